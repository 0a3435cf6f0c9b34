// Stand-in for NeoForge's PayloadRegistrar: registers payload channels on the game's connection.
package net.neoforged.neoforge.network.registration;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Keeps no protocol version and negotiates nothing, unlike NeoForge; each registration goes
 * straight into Connection's static codec and receiver tables.
 */
public final class PayloadRegistrar {

    /** Peers without these channels may still connect; no peer is turned away here. */
    public PayloadRegistrar optional() {
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        Connection.registerCodec(true, type, codec);
        Connection.registerServerReceiver(type, (payload, player) -> handler.handle((T) payload, () -> player));
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        Connection.registerCodec(false, type, codec);
        Connection.registerClientReceiver(type, payload -> handler.handle((T) payload, () -> Minecraft.getInstance().player));
        return this;
    }
}
