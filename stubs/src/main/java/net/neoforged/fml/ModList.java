// Stand-in for FML's ModList: the mods the game loaded (one list, whichever loader stand-in runs).
package net.neoforged.fml;

import java.util.List;

import net.neoforged.neoforgespi.language.IModInfo;

public final class ModList {
    private static ModList instance = new ModList(List.of());

    private final List<IModInfo> mods;

    private ModList(List<IModInfo> mods) {
        this.mods = List.copyOf(mods);
    }

    /** Set by the loader once it knows what it loads. */
    public static void of(List<IModInfo> mods) {
        instance = new ModList(mods);
    }

    public static ModList get() {
        return instance;
    }

    public boolean isLoaded(String modId) {
        return mods.stream().anyMatch(mod -> mod.getModId().equals(modId));
    }

    public List<IModInfo> getMods() {
        return mods;
    }
}
