package dev.fenvelor.fabric;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.fenvelor.client.FenvelorConfigScreen;

/** Mod Menu entry point: exposes the settings screen. */
public final class ModMenuIntegration implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Matches the factory's single parent-screen argument, so a new screen is built on each
        // open.
        return FenvelorConfigScreen::new;
    }
}
