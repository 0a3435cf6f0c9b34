// Stand-in for Minecraft's ChunkMap: which players have a chunk loaded.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

public final class ChunkMap {
    /** Chunks a player sees in each direction. */
    private static final int VIEW_DISTANCE = 10;

    private final ServerLevel level;

    ChunkMap(ServerLevel level) {
        this.level = level;
    }

    /** The players within view of the chunk; with {@code boundaryOnly}, only those who see it at their view's edge. */
    public List<ServerPlayer> getPlayers(ChunkPos pos, boolean boundaryOnly) {
        List<ServerPlayer> players = new ArrayList<>();
        for (ServerPlayer player : level.players()) {
            ChunkPos at = player.chunkPosition();
            int distance = Math.max(Math.abs(at.x() - pos.x()), Math.abs(at.z() - pos.z()));
            if (boundaryOnly ? distance == VIEW_DISTANCE : distance <= VIEW_DISTANCE) players.add(player);
        }
        return players;
    }
}
