package dev.fenvelor;

import dev.fenvelor.network.ParkourStatePayload;
import dev.fenvelor.network.ParkourSyncPayload;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/**
 * The server side of the mod: it takes each runner's parkour state and relays it to everyone
 * who can see that runner.
 */
public final class Fenvelor {
    public static final String MOD_ID = "fenvelor";

    private Fenvelor() {
    }

    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }

    /**
     * A runner sent their new state: apply it to the entity and pass it on to everyone tracking them.
     */
    public static void onStateReceived(class_3222 player, ParkourStatePayload packet) {
        ((ParkourStateHolder) player).fenvelor$setState(
                packet.state(),
                packet.wall(),
                packet.variant()
        );

        // sendToTracking skips the runner, so only watchers get this. The entity id lets each
        // client find the runner.
        Platform.sendToTracking(player, new ParkourSyncPayload(
                player.method_5628(),
                packet.state(),
                packet.wall(),
                packet.variant()
        ));
    }

    /**
     * A watcher started tracking a runner who is mid-move, so send them the runner's current state.
     */
    public static void onStartTracking(class_1297 tracked, class_3222 watcher) {
        // Only players carry parkour state. Any other tracked entity is ignored.
        if (!(tracked instanceof class_1657 player)) return;
        ParkourStateHolder holder = (ParkourStateHolder) player;
        // A runner in NONE sends nothing, so a new watcher is only sent state for a move in
        // progress.
        if (holder.fenvelor$getState() == ParkourState.NONE) return;

        Platform.sendToPlayer(watcher, new ParkourSyncPayload(
                player.method_5628(),
                holder.fenvelor$getState(),
                holder.fenvelor$getWall(),
                holder.fenvelor$getVariant()
        ));
    }
}
