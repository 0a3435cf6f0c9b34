/*
 * Checks the camera roll, pitch, yaw and eye height, the field of view, the movement speed, the
 * wind sound and the blocking of clicks that parkour states drive. Each test runs scripted
 * NeoForge sessions and reads numbers from the lines that the render and tick commands log. The
 * script arrays set up a wall run, a front flip, a front flip with shift held, and a fall from y
 * 13. The helpers take the number after a keyword in a logged line, so the assertions rely on
 * words in those lines being separated by spaces.
 */
package dev.fenvelor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.fenvelor.Scripted;

import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

class ViewTest {
    private static final String[] WALL_RUN = {"fill -10 0 -10 10 0 30", "fill 2 1 0 2 6 30", "player 1.6 1 2 -5",
        "hold forward sprint", "tick 10", "hold forward sprint jump", "tick 6"};
    private static final String[] FRONT_FLIP = {"fill -10 0 -10 10 0 30", "player 0 1 0 0", "press front_flip", "tick 3"};
    private static final String[] SPIN_FLIP = {"fill -10 0 -10 10 0 30", "player 0 1 0 0", "hold shift", "press front_flip", "tick 3"};
    private static final String[] HARD_LANDING = {"fill -10 0 -10 10 0 30", "player 0 13 0 0", "tick 20"};

    /** The value after {@code word} in the first line of {@code lines} that starts with {@code prefix}. */
    private static double value(List<String> lines, String prefix, String word) {
        // Throws when no line starts with the prefix. For example, in the words "camera roll 7.5
        // pitch 0" with the word "roll", this returns 7.5.
        String line = lines.stream().filter(l -> l.startsWith(prefix)).findFirst().orElseThrow();
        List<String> words = List.of(line.split(" "));
        return Double.parseDouble(words.get(words.indexOf(word) + 1));
    }

    private static List<String> lastTick(List<String> lines) {
        // Keeps only the last line starting with "tick", as a list of zero or one lines that
        // value() can search.
        return lines.stream().filter(line -> line.startsWith("tick")).reduce((a, b) -> b).stream().toList();
    }

    /**
     * The settings consumer changes the live config after the session starts and before the script
     * runs, so the whole script plays with those switches.
     */
    private static List<String> render(Consumer<FenvelorConfig> settings, String... script) {
        Scripted game = Scripted.start("neoforge");
        settings.accept(FenvelorClient.config());
        game.run(script);
        return game.run("render");
    }

    @Test
    void theCameraRollsOnWallRunsSpinsInFlipsAndDipsOnHardLandingsUnlessSwitchedOff() {
        Consumer<FenvelorConfig> defaults = c -> { };
        // With the defaults each effect must clearly show. This proves the zero readings below
        // come from the switches being off.
        assertTrue(Math.abs(value(render(defaults, WALL_RUN), "camera", "roll")) > 5);
        assertTrue(value(render(defaults, FRONT_FLIP), "camera", "pitch") > 30);
        assertTrue(Math.abs(value(render(defaults, SPIN_FLIP), "camera", "yaw")) > 30);
        assertTrue(value(render(defaults, HARD_LANDING), "camera", "eye") < 1.55);

        assertEquals(0.0, value(render(c -> c.cameraTilt = 0, WALL_RUN), "camera", "roll"), 1.0E-6);
        assertEquals(0.0, value(render(c -> c.rollCameraFlip = false, FRONT_FLIP), "camera", "pitch"), 1.0E-6);
        assertEquals(0.0, value(render(c -> c.rollCameraFlip = false, SPIN_FLIP), "camera", "yaw"), 1.0E-6);
        // With the dip off, the eye stays at 1.62, the standing eye height of a vanilla player.
        assertEquals(1.62, value(render(c -> c.cameraDip = false, HARD_LANDING), "camera", "eye"), 1.0E-6);
    }

    @Test
    void flowWidensTheFieldOfViewAndSpeedsTheRunnerAndAHardLandingSlowsIt() {
        String[] run = {"fill -10 0 -10 10 0 200", "player 0 1 0 0", "hold forward sprint", "tick 150"};
        List<String> fast = render(c -> { }, run);
        // With fovEffect 0 the field of view is exactly 70 * 1.15, as the next line shows, so 150
        // ticks of flow must add more than 5 on top of it.
        assertTrue(value(fast, "fov", "fov") > 70 * 1.15 + 5);
        assertEquals(70 * 1.15, value(render(c -> c.fovEffect = 0, run), "fov", "fov"), 0.01);

        Scripted game = Scripted.start("neoforge");
        List<String> ticks = game.run(run);
        double speed = value(lastTick(ticks), "tick", "speed");
        assertTrue(speed > 1.2);
        double before = game.player().getZ();
        game.run("tick");
        assertTrue(game.player().getZ() - before > 0.28 * 1.2);
        // The friction speed on the ground is 0.13 times the logged speed factor. For example, a
        // factor of 1.3 gives 0.169.
        assertEquals(0.13 * speed, game.player().getFrictionInfluencedSpeed(0.6F), 1.0E-3);
        game.run("other 0 1 5");
        game.game.otherRemote().setOnGround(true);
        // A remote player standing on the ground keeps a plain 0.1, so the local factor is not
        // applied to it.
        assertEquals(0.1, game.game.otherRemote().getFrictionInfluencedSpeed(0.6F), 1.0E-6);

        Scripted landed = Scripted.start("neoforge");
        List<String> hard = landed.run(HARD_LANDING);
        // After a hard landing the factor is 0.35, and 0.035 is 0.1 times it.
        assertEquals(0.35, value(lastTick(hard), "tick", "speed"), 1.0E-3);
        assertEquals(0.035, landed.player().getFrictionInfluencedSpeed(0.6F), 1.0E-4);
    }

    /**
     * Falls from y 40 for twelve ticks with the given wind volume. When the wind plays, its line
     * is the last one logged.
     */
    private static List<String> wind(float volume) {
        Scripted game = Scripted.start("neoforge");
        FenvelorClient.config().windVolume = volume;
        return game.run("fill -10 0 -10 10 0 30", "player 0 40 0 0", "tick 12");
    }

    @Test
    void theWindRisesWithSpeedUnlessSilenced() {
        List<String> lines = wind(1);
        String last = lines.get(lines.size() - 1);
        assertTrue(last.startsWith("playing minecraft:item.elytra.flying"));
        // The word at index 3 of the playing line is the volume, which must be above 0.05 after
        // twelve ticks of falling.
        assertTrue(Double.parseDouble(last.split(" ")[3]) > 0.05);
        assertFalse(wind(0).stream().anyMatch(line -> line.contains("elytra")));
    }

    @Test
    void busyHandsSwallowAttackAndUseClicks() {
        Scripted game = Scripted.start("neoforge");
        // The wall at x 2 is four high, with its top at y 5. Facing yaw -90 toward +x from y 4.5
        // with forward held, the player reaches a hang within eight ticks.
        game.run("fill -10 0 -10 10 0 30", "fill 2 1 0 2 4 10", "player 1.6 4.5 5 -90", "hold forward", "tick 8");
        assertEquals(dev.fenvelor.ParkourState.LEDGE_HANG, game.state());
        // While hanging, neither an attack nor a use press gets through to the log.
        assertFalse(game.run("press attack", "press use", "tick").stream().anyMatch(l -> l.equals("attack") || l.equals("use")));
        game.run("hold shift", "tick 3");
        assertNotEquals(dev.fenvelor.ParkourState.LEDGE_HANG, game.state());
        assertTrue(game.run("press attack", "tick").contains("attack"));
        // Once the attack click has gone through, the attack key no longer reads as down.
        assertFalse(game.game.minecraft.options.keyAttack.isDown());
    }
}
