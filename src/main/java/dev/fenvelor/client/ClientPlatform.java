package dev.fenvelor.client;

import dev.fenvelor.network.ParkourStatePayload;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforgespi.language.IModInfo;

/**
 * The only place loader-specific client code lives in {@code common}: sending our own predicted
 * state to the server, mod lookups and the config directory.
 */
public final class ClientPlatform {
    private ClientPlatform() {}

    /** Send our own predicted state to the server, only if it can read it. */
    public static void sendToServer(ParkourStatePayload payload) {
        // There is no connection outside a world, for example on the title screen, and then the
        // payload is dropped.
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        // A server without the channel gets nothing, so the state stays local to this client.
        if (connection != null && connection.hasChannel(ParkourStatePayload.TYPE)) {
            PacketDistributor.sendToServer(payload);
        }
    }

    /** Whether the mod with the given id is installed, for optional compatibility hooks. */
    public static boolean isModLoaded(String id) {
        return ModList.get().isLoaded(id);
    }

    /** The installed mods with their versions, one per line — appended to the error report. */
    public static String modList() {
        StringBuilder list = new StringBuilder();
        for (IModInfo mod : ModList.get().getMods()) {
            // Every line, including the last, is written as "id version" and ends with a newline.
            list.append(mod.getModId()).append(' ').append(mod.getVersion()).append('\n');
        }
        return list.toString();
    }

    /** The platform's config directory. */
    public static Path configDir() {
        return FMLPaths.CONFIGDIR.get();
    }
}
