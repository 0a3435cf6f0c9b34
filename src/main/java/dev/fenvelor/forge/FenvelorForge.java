/*
 * Forge entry point that sets the mod up when it is constructed. It registers the network
 * messages, forwards the server's start-tracking events to the shared Fenvelor logic, and, on the
 * physical client only, passes the mod event bus to the client setup.
 */
package dev.fenvelor.forge;

import dev.fenvelor.Fenvelor;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("fenvelor")
public final class FenvelorForge {

    public FenvelorForge() {
        ForgeNetwork.register();
        MinecraftForge.EVENT_BUS.addListener(FenvelorForge::onStartTracking);
        // The nested supplier means FenvelorForgeClient is only loaded on a client, so a dedicated
        // server never touches client classes.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> FenvelorForgeClient.init(FMLJavaModLoadingContext.get().getModEventBus()));
    }

    private static void onStartTracking(PlayerEvent.StartTracking event) {
        // The pattern match drops any watcher that is not a ServerPlayer, so
        // Fenvelor.onStartTracking only ever receives a server-side player.
        if (event.getEntity() instanceof ServerPlayer watcher) {
            Fenvelor.onStartTracking(event.getTarget(), watcher);
        }
    }
}
