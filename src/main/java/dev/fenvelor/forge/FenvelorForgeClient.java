/*
 * Client-only setup, run once from the mod constructor. It initialises the shared client code and
 * registers every entry of FenvelorClient.KEYS as a key mapping when the mod bus fires that event.
 * It also calls FenvelorClient.onEndTick once per client tick and installs the mod's config
 * screen.
 */
package dev.fenvelor.forge;

import dev.fenvelor.client.FenvelorClient;
import dev.fenvelor.client.FenvelorConfigScreen;

import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;

final class FenvelorForgeClient {

    private FenvelorForgeClient() {}

    static void init(IEventBus modBus) {
        FenvelorClient.init();
        modBus.addListener((RegisterKeyMappingsEvent event) -> FenvelorClient.KEYS.forEach(event::register));
        MinecraftForge.EVENT_BUS.addListener((TickEvent.ClientTickEvent event) -> {
            // ClientTickEvent fires in both the START and END phases of each tick, so without this
            // check onEndTick would run twice per tick.
            if (event.phase == TickEvent.Phase.END) FenvelorClient.onEndTick();
        });

        ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory((minecraft, parent) -> new FenvelorConfigScreen(parent)));
    }
}
