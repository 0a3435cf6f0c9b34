/*
 * Checks the failure path. An exception in the controller's tick, or a broken invariant found by
 * the self-test, switches the mod off, sends one chat message, stops the elytra sound and writes
 * fenvelor-error.txt. Later failures change neither the chat nor the report. The static block sets
 * the selftest property and registers a takeover check that throws once when armed, before any
 * test starts a game.
 */
package dev.fenvelor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.fenvelor.ParkourState;
import dev.fenvelor.ParkourStateHolder;
import dev.fenvelor.Scripted;
import dev.fenvelor.api.FenvelorApi;
import dev.fenvelor.api.client.FenvelorClientApi;

import java.util.List;

import org.junit.jupiter.api.Test;

class ErrorsTest {
    /**
     * Both values are read in the static block before any game exists, so they show what the
     * client API returns with no controller: momentum 0 and a speed multiplier of 1.
     */
    private static final float MOMENTUM_BEFORE_ANY_CONTROLLER;
    private static final float SPEED_BEFORE_ANY_CONTROLLER;
    private static boolean armed;

    static {
        System.setProperty("fenvelor.selftest", "true");
        MOMENTUM_BEFORE_ANY_CONTROLLER = FenvelorClientApi.momentum();
        SPEED_BEFORE_ANY_CONTROLLER = FenvelorClientApi.speedMultiplier();
        // The check returns false normally. When armed it disarms itself before throwing, so
        // arming causes exactly one failure.
        FenvelorApi.addTakeover(player -> {
            if (armed) {
                armed = false;
                throw new IllegalStateException("takeover check broke");
            }
            return false;
        });
    }

    @Test
    void anErrorInTheControllersTickSwitchesTheModOffReportsItOnceAndLeavesVanilla() {
        assertEquals(0f, MOMENTUM_BEFORE_ANY_CONTROLLER);
        assertEquals(1f, SPEED_BEFORE_ANY_CONTROLLER);
        Scripted game = Scripted.start("fabric");
        game.run("fill -10 0 -10 10 0 30", "fill 2 1 0 2 6 30", "player 1.6 1 2 -5", "hold forward sprint", "tick 10",
                "hold forward sprint jump", "tick 6");
        // Mid wall run the camera rolls and speed is above 1, so the values checked after the
        // failure show a real reset.
        assertTrue(game.controller().cameraRoll(1f) != 0 && game.controller().speedMultiplier() > 1);

        armed = true;
        assertFalse(game.controller().travel());
        assertTrue(FenvelorClient.disabled());
        assertEquals(ParkourState.NONE, game.state());
        assertEquals(0f, game.controller().cameraRoll(1f));
        assertEquals(1f, game.controller().speedMultiplier());
        assertEquals(1f, game.controller().fovMultiplier());
        List<String> after = game.run("tick");
        assertTrue(after.contains("chat: Fenvelor ran into an error and switched itself off until you restart the game."
                + " Please report it with the file fenvelor-error.txt from your game folder. (movement: IllegalStateException)"), after::toString);
        assertTrue(after.contains("stopped minecraft:item.elytra.flying"));
        String report = game.file("fenvelor-error.txt");
        assertTrue(report.contains("error in movement") && report.contains("takeover check broke")
                && report.contains("at dev.fenvelor.client.ParkourController") && report.contains("\nfenvelor 1.0.0\n"), report);

        // A second failure after the mod is off adds no chat line and leaves the report file byte
        // for byte as it was.
        FenvelorClient.fail("animations", new RuntimeException("later"));
        assertTrue(game.run("tick 20").stream().noneMatch(line -> line.startsWith("chat:")));
        assertEquals(report, game.file("fenvelor-error.txt"));
        assertEquals(ParkourState.NONE, game.state());
    }

    @Test
    void theSelfTestReportsABrokenInvariant() {
        Scripted game = Scripted.start("neoforge");
        game.run("fill -10 0 -10 10 0 30", "player 0 1 0 0", "tick 5");
        assertFalse(FenvelorClient.disabled());
        ((ParkourStateHolder) game.player()).fenvelor$setState(ParkourState.ROLL, null);
        List<String> lines = game.run("tick");
        assertTrue(FenvelorClient.disabled());
        assertTrue(lines.stream().anyMatch(line -> line.startsWith("chat: ") && line.endsWith("(self-test: IllegalStateException)")));
        assertTrue(game.file("fenvelor-error.txt").contains("differs from the controller's"));
    }
}
