// Stand-in for Minecraft's client end of the connection to the server.
package net.minecraft.client.multiplayer;

import java.util.function.Consumer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ClientPacketListener {
    private final Connection connection;
    private final ServerPlayer serverPlayer;
    private final Consumer<Runnable> server;

    /**
     * @param serverPlayer the server's copy of this client's player
     * @param server       queues work on the server thread
     */
    public ClientPacketListener(Connection connection, ServerPlayer serverPlayer, Consumer<Runnable> server) {
        this.connection = connection;
        this.serverPlayer = serverPlayer;
        this.server = server;
    }

    /** Whether the server reads this channel. */
    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return connection.serverHasChannel(type);
    }

    public void send(CustomPacketPayload payload) {
        connection.sendToServer(payload, serverPlayer);
    }

    /** The move and sneak packets: the server's copy of the player follows this client's. */
    public void sendPosition(LocalPlayer player) {
        double x = player.getX();
        double y = player.getY();
        double z = player.getZ();
        float yRot = player.getYRot();
        boolean onGround = player.onGround();
        boolean sneaking = player.isShiftKeyDown();
        server.accept(() -> {
            serverPlayer.setShiftKeyDown(sneaking);
            serverPlayer.doCheckFallDamage(x, y, z, yRot, onGround);
        });
    }
}
