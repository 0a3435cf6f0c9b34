/*
 * Client-side setup that initializes FenvelorClient, registers each key binding in its KEYS, runs
 * onEndTick at the end of every client tick and passes each incoming sync payload to onSync.
 */
package dev.fenvelor.fabric;

import dev.fenvelor.client.FenvelorClient;
import dev.fenvelor.network.ParkourSyncPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public final class FenvelorFabricClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // init is called before KEYS is read and before any callback is registered.
        FenvelorClient.init();
        FenvelorClient.KEYS.forEach(KeyBindingHelper::registerKeyBinding);
        // The client instance passed to the tick callback is not used.
        ClientTickEvents.END_CLIENT_TICK.register(client -> FenvelorClient.onEndTick());
        ClientPlayNetworking.registerGlobalReceiver(ParkourSyncPayload.TYPE, (payload, context) ->
                FenvelorClient.onSync(payload));
    }
}
