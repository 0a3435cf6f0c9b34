/*
 * Server-side setup that registers the client-to-server state payload and server-to-client sync
 * payload codecs, hands each incoming state payload to Fenvelor.onStateReceived along with the
 * sending player, and forwards start-tracking events to Fenvelor.onStartTracking.
 */
package dev.fenvelor.fabric;

import dev.fenvelor.Fenvelor;
import dev.fenvelor.network.ParkourStatePayload;
import dev.fenvelor.network.ParkourSyncPayload;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

public final class FenvelorFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        // Both payload types are registered before the receiver below, because registering a
        // receiver requires its type to be known to the registry already.
        PayloadTypeRegistry.playC2S().register(ParkourStatePayload.TYPE, ParkourStatePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ParkourSyncPayload.TYPE, ParkourSyncPayload.CODEC);

        ServerPlayNetworking.registerGlobalReceiver(ParkourStatePayload.TYPE,
                (payload, context) -> Fenvelor.onStateReceived(context.player(), payload));

        EntityTrackingEvents.START_TRACKING.register(Fenvelor::onStartTracking);
    }
}
