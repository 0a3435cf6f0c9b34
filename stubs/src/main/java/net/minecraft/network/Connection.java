// Stand-in for Minecraft's network connection between one client and the integrated server. Custom
// payloads cross it as bytes, written and read with the codec the loader registered for their
// channel; the loaders (both stand-ins) register codecs and receivers here.
package net.minecraft.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public final class Connection {
    private static final Map<Identifier, StreamCodec<? super FriendlyByteBuf, ? extends CustomPacketPayload>> TO_SERVER_CODECS = new HashMap<>();
    private static final Map<Identifier, StreamCodec<? super FriendlyByteBuf, ? extends CustomPacketPayload>> TO_CLIENT_CODECS = new HashMap<>();
    private static final Map<Identifier, BiConsumer<CustomPacketPayload, ServerPlayer>> SERVER_RECEIVERS = new HashMap<>();
    private static final Map<Identifier, Consumer<CustomPacketPayload>> CLIENT_RECEIVERS = new HashMap<>();

    private final boolean moddedClient;
    private final Consumer<Runnable> server;
    private final Consumer<CustomPacketPayload> client;

    /**
     * @param moddedClient whether the client runs the mods, and so opens their channels
     * @param server       queues work on the server thread
     * @param client       what the client does with a payload it received
     */
    public Connection(boolean moddedClient, Consumer<Runnable> server, Consumer<CustomPacketPayload> client) {
        this.moddedClient = moddedClient;
        this.server = server;
        this.client = client;
    }

    /** Forgets every channel, for a new game. */
    public static void reset() {
        TO_SERVER_CODECS.clear();
        TO_CLIENT_CODECS.clear();
        SERVER_RECEIVERS.clear();
        CLIENT_RECEIVERS.clear();
    }

    public static void registerCodec(boolean toServer, CustomPacketPayload.Type<?> type,
                                     StreamCodec<? super FriendlyByteBuf, ? extends CustomPacketPayload> codec) {
        (toServer ? TO_SERVER_CODECS : TO_CLIENT_CODECS).put(type.id(), codec);
    }

    public static void registerServerReceiver(CustomPacketPayload.Type<?> type, BiConsumer<CustomPacketPayload, ServerPlayer> receiver) {
        SERVER_RECEIVERS.put(type.id(), receiver);
    }

    public static void registerClientReceiver(CustomPacketPayload.Type<?> type, Consumer<CustomPacketPayload> receiver) {
        CLIENT_RECEIVERS.put(type.id(), receiver);
    }

    /** The server reads this channel. */
    public boolean serverHasChannel(CustomPacketPayload.Type<?> type) {
        return TO_SERVER_CODECS.containsKey(type.id()) && SERVER_RECEIVERS.containsKey(type.id());
    }

    /** The client reads this channel. */
    public boolean clientHasChannel(CustomPacketPayload.Type<?> type) {
        return moddedClient && TO_CLIENT_CODECS.containsKey(type.id()) && CLIENT_RECEIVERS.containsKey(type.id());
    }

    /** Client to server: the bytes are read and handled on the server's next tick. */
    public void sendToServer(CustomPacketPayload payload, ServerPlayer sender) {
        byte[] bytes = encode(TO_SERVER_CODECS, payload);
        server.accept(() -> {
            CustomPacketPayload read = decode(TO_SERVER_CODECS, payload.type().id(), bytes);
            BiConsumer<CustomPacketPayload, ServerPlayer> receiver = SERVER_RECEIVERS.get(read.type().id());
            if (receiver != null) receiver.accept(read, sender);
        });
    }

    /** Server to client: the client reads the bytes and hands the payload on. */
    public void sendToClient(CustomPacketPayload payload) {
        byte[] bytes = encode(TO_CLIENT_CODECS, payload);
        client.accept(decode(TO_CLIENT_CODECS, payload.type().id(), bytes));
    }

    /** The receiver the client's mods registered for this payload's channel. */
    public static void receive(CustomPacketPayload payload) {
        Consumer<CustomPacketPayload> receiver = CLIENT_RECEIVERS.get(payload.type().id());
        if (receiver != null) receiver.accept(payload);
    }

    @SuppressWarnings("unchecked")
    private static byte[] encode(Map<Identifier, StreamCodec<? super FriendlyByteBuf, ? extends CustomPacketPayload>> codecs,
                                 CustomPacketPayload payload) {
        StreamCodec<FriendlyByteBuf, CustomPacketPayload> codec =
                (StreamCodec<FriendlyByteBuf, CustomPacketPayload>) codecs.get(payload.type().id());
        if (codec == null) throw new IllegalStateException("Unknown custom packet payload: " + payload.type().id());
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        codec.encode(buffer, payload);
        return buffer.toByteArray();
    }

    private static CustomPacketPayload decode(Map<Identifier, StreamCodec<? super FriendlyByteBuf, ? extends CustomPacketPayload>> codecs,
                                              Identifier id, byte[] bytes) {
        return codecs.get(id).decode(new FriendlyByteBuf(bytes));
    }
}
