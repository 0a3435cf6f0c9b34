// Stand-in for Minecraft's server end of a player's connection.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ServerGamePacketListenerImpl {
    private final Connection connection;

    public ServerGamePacketListenerImpl(Connection connection) {
        this.connection = connection;
    }

    /** Whether the player's client reads this channel. */
    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return connection.clientHasChannel(type);
    }

    public void send(CustomPacketPayload payload) {
        connection.sendToClient(payload);
    }
}
