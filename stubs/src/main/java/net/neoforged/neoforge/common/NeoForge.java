// Stand-in for NeoForge's NeoForge: the game event bus (a real bus; the loader sets a fresh one
// for each game it starts).
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
    public static IEventBus EVENT_BUS = BusBuilder.builder().build();

    private NeoForge() {
    }
}
