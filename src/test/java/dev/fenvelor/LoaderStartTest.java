/*
 * Starts the mod under each supported loader through Scripted and checks what start-up leaves in
 * place: the four key mappings in the mod's category, the client and server payload channels, and
 * the travel hook that gives the player a controller. Each test builds its own game, and Scripted
 * calls FenvelorClient.resetForTesting before every start.
 */
package dev.fenvelor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.fenvelor.client.FenvelorClient;
import dev.fenvelor.client.FenvelorConfigScreen;
import dev.fenvelor.client.ParkourController;
import dev.fenvelor.network.ParkourStatePayload;
import dev.fenvelor.network.ParkourSyncPayload;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class LoaderStartTest {

    @ParameterizedTest
    @ValueSource(strings = {"fabric", "neoforge"})
    void eachLoaderRegistersThePayloadsTheKeysAndTheTickHook(String loader) {
        Scripted game = Scripted.start(loader);
        // The filter compares categories by identity with FenvelorClient.CATEGORY, so only
        // mappings registered with that exact category object count. The list keeps registration
        // order, which the next two assertions depend on.
        List<KeyMapping> keys = game.game.minecraft.options.keyMappings.stream()
                .filter(key -> key.getCategory() == FenvelorClient.CATEGORY).toList();
        assertEquals(List.of("key.fenvelor.quick_turn", "key.fenvelor.front_flip", "key.fenvelor.grab", "key.fenvelor.settings"),
                keys.stream().map(KeyMapping::getName).toList());
        assertEquals(List.of(13, 28, 5, -1), keys.stream().map(key -> key.getDefaultKey().getValue()).toList());

        assertTrue(game.game.minecraft.getConnection().hasChannel(ParkourStatePayload.TYPE));
        assertTrue(game.game.serverPlayer().connection.hasChannel(ParkourSyncPayload.TYPE));

        // The settings key only opens the config screen once a tick has run, so the screen is read
        // after "tick".
        game.run("press settings", "tick");
        assertInstanceOf(FenvelorConfigScreen.class, game.game.minecraft.gui.screen());
    }

    @Test
    void theMixinsHandThePlayersTravelToTheController() {
        Scripted game = Scripted.start("neoforge");
        ParkourController before = FenvelorClient.currentController();
        // A controller may be left over from an earlier game or be absent, but it must not already
        // belong to this player before travel runs.
        assertTrue(before == null || before.player() != game.player());
        game.player().travel(Vec3.ZERO);
        assertSame(game.player(), FenvelorClient.currentController().player());
        assertNotSame(before, FenvelorClient.currentController());
    }
}
