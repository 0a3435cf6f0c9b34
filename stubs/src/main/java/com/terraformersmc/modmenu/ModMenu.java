// Stand-in for Mod Menu: keeps each mod's settings-screen factory from its "modmenu" entry point
// and opens the screen from the mods list.
package com.terraformersmc.modmenu;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.jspecify.annotations.Nullable;

public final class ModMenu {
    private static final Map<String, ConfigScreenFactory<?>> FACTORIES = new HashMap<>();

    private ModMenu() {
    }

    /** Fabric Loader hands over the "modmenu" entry points, by mod id. */
    public static void onInitializeClient(Map<String, ModMenuApi> entrypoints) {
        FACTORIES.clear();
        entrypoints.forEach((modId, api) -> FACTORIES.put(modId, api.getModConfigScreenFactory()));
    }

    /** The mod's settings button in the mods list: opens its screen over the current one. */
    public static boolean openConfigScreen(String modId) {
        ConfigScreenFactory<?> factory = FACTORIES.get(modId);
        Minecraft minecraft = Minecraft.getInstance();
        @Nullable Screen screen = factory == null ? null : factory.create(minecraft.gui.screen());
        if (screen == null) return false;
        minecraft.gui.setScreen(screen);
        return true;
    }
}
