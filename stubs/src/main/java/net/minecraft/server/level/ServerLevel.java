// Stand-in for Minecraft's ServerLevel: the integrated server's world and its players.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class ServerLevel extends Level {
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    public ServerLevel(Map<BlockPos, BlockState> blocks) {
        super(blocks);
    }

    @Override
    public boolean isClientSide() {
        return false;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    /**
     * Builds a new list on each call, where Minecraft returns the level's own live player list.
     */
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof ServerPlayer player) players.add(player);
        }
        return players;
    }
}
