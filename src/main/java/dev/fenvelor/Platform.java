package dev.fenvelor;

import dev.fenvelor.network.ParkourSyncPayload;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/** The few network operations the mod needs. */
public final class Platform {
    private Platform() {
    }

    /** Sends to one player, but never to one that has no channel. */
    public static void sendToPlayer(ServerPlayer player, ParkourSyncPayload payload) {
        // Players whose connection has no channel for this payload are skipped, not sent to.
        if (player.connection.hasChannel(ParkourSyncPayload.TYPE)) {
            PacketDistributor.sendToPlayer(player, payload);
        }
    }

    /** Sends to everyone but {@code except} who has that player's chunk loaded. */
    public static void sendToTracking(ServerPlayer except, ParkourSyncPayload payload) {
        ServerLevel level = except.level();
        // False asks for every player tracking the chunk, not only those at its edge. That list
        // can hold except itself, hence the check below.
        for (ServerPlayer tracking : level.getChunkSource().chunkMap.getPlayers(except.chunkPosition(), false)) {
            if (tracking != except) {
                sendToPlayer(tracking, payload);
            }
        }
    }
}
