// Stand-in for Minecraft's RemotePlayer: another player in the client's world, moved by the server.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;

public final class RemotePlayer extends AbstractClientPlayer {

    public RemotePlayer(ClientLevel level, String name) {
        super(level, name);
    }
}
