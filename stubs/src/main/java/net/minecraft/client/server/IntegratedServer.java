// Stand-in for Minecraft's integrated server: one level, the work clients send it, and a tick of
// each player. Players joining start tracking each other; the loaders hook in there.
package net.minecraft.client.server;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public final class IntegratedServer {
    private final ServerLevel level;
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    /** What the mod loaders run when a player begins to track an entity. */
    public final List<BiConsumer<Entity, ServerPlayer>> startTrackingHooks = new ArrayList<>();

    public IntegratedServer(Map<BlockPos, BlockState> blocks) {
        this.level = new ServerLevel(blocks);
    }

    public ServerLevel overworld() {
        return level;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** The new player and each one already here begin to track each other. */
    public void placeNewPlayer(ServerPlayer player) {
        List<ServerPlayer> others = level.players();
        level.addEntity(player);
        for (ServerPlayer other : others) {
            for (BiConsumer<Entity, ServerPlayer> hook : startTrackingHooks) {
                hook.accept(player, other);
                hook.accept(other, player);
            }
        }
    }

    public void tickServer() {
        while (!tasks.isEmpty()) tasks.poll().run();
        for (ServerPlayer player : level.players()) {
            player.setOldPos();
            player.tickCount++;
            player.tick();
        }
    }
}
