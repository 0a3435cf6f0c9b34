/*
 * Client-side wiring, called from the mod constructor only on the client. It first initializes
 * FenvelorClient, then registers its key mappings, its end-of-tick hook and a config screen
 * factory.
 */
package dev.fenvelor.neoforge;

import dev.fenvelor.client.FenvelorClient;
import dev.fenvelor.client.FenvelorConfigScreen;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

final class FenvelorNeoForgeClient {

	private FenvelorNeoForgeClient() {
	}

	static void init(IEventBus modBus, ModContainer container) {
		FenvelorClient.init();
		modBus.addListener((RegisterKeyMappingsEvent e) -> FenvelorClient.KEYS.forEach(e::register));
		// The Post phase means onEndTick runs after each client tick has been processed.
		NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post e) -> FenvelorClient.onEndTick());
		// Each request for the config screen builds a new FenvelorConfigScreen, with the calling
		// screen as its parent.
		container.registerExtensionPoint(IConfigScreenFactory.class,
				(IConfigScreenFactory) (mod, parent) -> new FenvelorConfigScreen(parent));
	}
}
