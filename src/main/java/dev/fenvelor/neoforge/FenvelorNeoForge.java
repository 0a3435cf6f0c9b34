/*
 * Connects the mod to NeoForge's event buses and network. The constructor registers payload
 * handlers on the mod bus and an entity-tracking listener on the game bus. On the client it also
 * hands setup to the client class. Incoming parkour state from clients goes to
 * Fenvelor.onStateReceived, and sync payloads from the server go to FenvelorClient.onSync.
 */
package dev.fenvelor.neoforge;

import dev.fenvelor.Fenvelor;
import dev.fenvelor.client.FenvelorClient;
import dev.fenvelor.network.ParkourStatePayload;
import dev.fenvelor.network.ParkourSyncPayload;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@Mod("fenvelor")
public final class FenvelorNeoForge {

	public FenvelorNeoForge(IEventBus modBus, ModContainer container, Dist dist) {
		modBus.addListener(FenvelorNeoForge::registerPayloads);
		NeoForge.EVENT_BUS.addListener(FenvelorNeoForge::onStartTracking);

		// Client-only setup runs only when the distribution reports itself as the client.
		if (dist.isClient())
			FenvelorNeoForgeClient.init(modBus, container);
	}

	private static void registerPayloads(RegisterPayloadHandlersEvent event) {
		// The payloads use network version "1". Because the registrar is optional, a connection
		// can still proceed when the other side does not have these payloads.
		PayloadRegistrar registrar = event.registrar("1").optional();

		registrar.playToServer(
			ParkourStatePayload.TYPE,
			ParkourStatePayload.CODEC,
			(payload, context) -> {
				Player player = context.player();
				// context.player() is typed as a plain Player, so the received state is forwarded
				// only when it is actually a ServerPlayer.
				if (player instanceof ServerPlayer serverPlayer)
					Fenvelor.onStateReceived(serverPlayer, payload);
			}
		);

		registrar.playToClient(
			ParkourSyncPayload.TYPE,
			ParkourSyncPayload.CODEC,
			(payload, context) -> FenvelorClient.onSync(payload)
		);
	}

	/**
	 * The event entity is the player who starts watching, and the target is the entity now being
	 * watched; both are passed to Fenvelor.
	 */
	private static void onStartTracking(PlayerEvent.StartTracking event) {
		if (event.getEntity() instanceof ServerPlayer watcher)
			Fenvelor.onStartTracking(event.getTarget(), watcher);
	}
}
