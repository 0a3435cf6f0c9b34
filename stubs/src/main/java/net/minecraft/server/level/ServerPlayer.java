// Stand-in for Minecraft's ServerPlayer: the server's copy of a player, moved where its client says.
package net.minecraft.server.level;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    /** A move its client reported: follow it, building fall distance, and land with fall damage. */
    public void doCheckFallDamage(double x, double y, double z, float yRot, boolean onGround) {
        double dy = y - getY();
        setPos(x, y, z);
        setYRot(yRot);
        setOnGround(onGround);
        checkFallDamage(dy, onGround);
    }
}
