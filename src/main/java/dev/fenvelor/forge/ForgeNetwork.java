/*
 * Forge networking for the mod, built on one SimpleChannel with two messages: state payloads from
 * client to server (id 0) and sync payloads from server to client (id 1). register must run before
 * either send method is used. Each send first checks that the remote side has the channel, so a
 * peer without the mod is skipped silently instead of being sent packets it cannot read.
 */
package dev.fenvelor.forge;

import dev.fenvelor.Fenvelor;
import dev.fenvelor.client.FenvelorClient;
import dev.fenvelor.network.ParkourStatePayload;
import dev.fenvelor.network.ParkourSyncPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ForgeNetwork {

    private static final String VERSION = "1";

    /**
     * Both acceptMissingOr predicates let a peer that lacks this channel still connect, which is
     * why the send methods test isRemotePresent before sending.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(Fenvelor.id("main"),
            () -> VERSION,
            NetworkRegistry.acceptMissingOr(VERSION),
            NetworkRegistry.acceptMissingOr(VERSION));

    private ForgeNetwork() {}

    static void register() {
        CHANNEL.messageBuilder(ParkourStatePayload.class, 0, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ParkourStatePayload::write)
                .decoder(ParkourStatePayload::read)
                .consumerMainThread((payload, ctx) -> {
                    ServerPlayer player = ctx.get().getSender();
                    // When getSender returns null there is no server player to attach the state
                    // to, so the payload is dropped.
                    if (player != null) Fenvelor.onStateReceived(player, payload);
                })
                .add();
        CHANNEL.messageBuilder(ParkourSyncPayload.class, 1, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ParkourSyncPayload::write)
                .decoder(ParkourSyncPayload::read)
                .consumerMainThread((payload, ctx) -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                        () -> () -> FenvelorClient.onSync(payload)))
                .add();
    }

    public static void sendToServer(ParkourStatePayload payload) {
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        if (connection != null && CHANNEL.isRemotePresent(connection.m_104910_())) {
            CHANNEL.sendToServer(payload);
        }
    }

    public static void sendToPlayer(ServerPlayer player, ParkourSyncPayload payload) {
        if (CHANNEL.isRemotePresent(player.f_8906_.f_9742_)) {
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), payload);
        }
    }
}
