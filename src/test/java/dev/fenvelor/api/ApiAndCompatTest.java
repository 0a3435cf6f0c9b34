/*
 * Checks the public FenvelorApi and FenvelorClientApi read-outs against the controller and a
 * remote player. It then checks how the mod behaves with shouldersurfing, firstperson and
 * entity_model_features loaded. Rendering is judged from the lines the "render" command prints,
 * such as the camera roll, arm angles and each other mod's flags. Takeover tests turn the takeover
 * off again in a finally block, so it is off even when an assertion fails.
 */
package dev.fenvelor.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.exopandora.shouldersurfing.client.ShoulderSurfingImpl;

import dev.fenvelor.ParkourState;
import dev.fenvelor.Scripted;
import dev.fenvelor.api.client.FenvelorClientApi;
import dev.fenvelor.client.FenvelorClient;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.core.Direction;

import org.junit.jupiter.api.Test;

class ApiAndCompatTest {
    private static final String[] MODS = {"shouldersurfing", "firstperson", "entity_model_features"};
    /**
     * The same wall run as in the other tests, but with six ticks after the jump instead of three.
     */
    private static final String[] WALL_RUN = {"fill -10 0 -10 10 0 30", "fill 2 1 0 2 6 30", "player 1.6 1 2 -5",
        "hold forward sprint", "tick 10", "hold forward sprint jump", "tick 6"};
    /**
     * A wall 3 blocks high at x=2, with the player just above its top facing yaw -90 and walking
     * forward. Hanging from it shows the right arm raised to -3.05 in the rendered pose.
     */
    private static final String[] HANG = {"fill -10 0 -10 10 0 30", "fill 2 1 0 2 4 10", "player 1.6 4.5 5 -90", "hold forward", "tick 8"};

    private static boolean has(List<String> lines, String line) {
        return lines.contains(line);
    }

    @Test
    void theApiReadsEachPlayersMoveAndTheClientsMomentum() {
        Scripted game = Scripted.start("neoforge");
        game.run("other -3 1 5", "other-state WALL_CLIMB south 0");
        game.run(WALL_RUN);
        assertEquals(ParkourState.WALL_RUN, FenvelorApi.state(game.player()));
        assertEquals(Direction.EAST, FenvelorApi.wall(game.player()));
        assertEquals(0, FenvelorApi.variant(game.player()));
        // The start tick is derived from stateTicks: with tickCount 100 and stateTicks 5 the state
        // began on tick 96, so stateTicks counts the current tick.
        assertEquals(game.player().tickCount - game.controller().stateTicks() + 1, FenvelorApi.stateStartTick(game.player()));
        assertEquals(ParkourState.WALL_CLIMB, FenvelorApi.state(game.game.otherRemote()));
        assertEquals(Direction.SOUTH, FenvelorApi.wall(game.game.otherRemote()));
        // Momentum is flow divided by 220, so a flow of 22 reads as 0.1.
        assertEquals(game.controller().flow() / 220f, FenvelorClientApi.momentum());
        assertEquals(game.controller().speedMultiplier(), FenvelorClientApi.speedMultiplier());
        assertTrue(FenvelorClientApi.momentum() > 0);
    }

    @Test
    void aTakeoverLeavesThePlayerToTheOtherMod() {
        Scripted game = Scripted.start("neoforge", MODS);
        game.run(WALL_RUN);
        try {
            // After 20 ticks of takeover the state is NONE, the camera roll is zero, and ground
            // speed at friction 0.6 is plain vanilla: 0.13 while sprinting, 0.1 otherwise.
            game.run("takeover on", "tick 20");
            assertEquals(ParkourState.NONE, game.state());
            String camera = game.run("render").get(0);
            assertTrue(camera.matches("camera .* roll -?0\\.0 .*"), camera);
            assertEquals(game.player().isSprinting() ? 0.13 : 0.1, game.player().getFrictionInfluencedSpeed(0.6F), 1.0E-6);

            game.run("takeover off");
            Scripted hanging = Scripted.start("neoforge", MODS);
            hanging.run(HANG);
            // Turning the takeover on removes the raised-arm hang pose at the next render, and
            // entity_model_features reports its vanilla-model flag as false.
            assertTrue(hanging.run("render").stream().anyMatch(line -> line.contains("right_arm -3.05")));
            hanging.run("takeover on");
            List<String> frame = hanging.run("render");
            assertTrue(frame.stream().noneMatch(line -> line.contains("right_arm -3.05")));
            assertTrue(has(frame, "emf player vanilla model false"));
        } finally {
            game.run("takeover off");
        }
    }

    @Test
    void firstPersonModelHidesTheBodyInFlipsAndEntityModelFeaturesKeepsVanillaInMoves() {
        Scripted game = Scripted.start("neoforge", MODS);
        game.run("fill -10 0 -10 10 0 30", "player 0 1 0 0", "tick");
        List<String> rest = game.run("render");
        // Standing still, firstperson shows the body and the flag is false. Two ticks into a front
        // flip the body is hidden.
        assertTrue(has(rest, "firstperson body shown") && has(rest, "emf player vanilla model false"));
        game.run("press front_flip", "tick 2");
        assertTrue(has(game.run("render"), "firstperson body hidden"));

        Scripted hanging = Scripted.start("neoforge", MODS);
        hanging.run(HANG);
        // While hanging the flag is true. Turning modelAnimations off in the config sets it back
        // to false at the next render.
        assertTrue(has(hanging.run("render"), "emf player vanilla model true"));
        FenvelorClient.config().modelAnimations = false;
        assertTrue(has(hanging.run("render"), "emf player vanilla model false"));
    }

    @Test
    void shoulderSurfingsCameraTurnsWithTheModCoupledOrDecoupledAndIsLeftAloneOnceItFails() throws Exception {
        Scripted game = Scripted.start("neoforge", MODS);
        // A quick turn over five ticks brings the shouldersurfing camera to yaw 180 along with the
        // player.
        game.run("fill -10 0 -10 10 0 30", "player 0 1 0 0", "press quick_turn", "tick 5");
        assertEquals(180f, ShoulderSurfingImpl.getInstance().getCamera().getYRot());

        // Writes decouple_camera into shouldersurfing's config and reruns its init. After the next
        // turn the camera's yaw reads 0 while lastMovedYRot reads 180.
        Files.writeString(Files.createDirectories(game.gameDir.resolve("config")).resolve("shouldersurfing-client.toml"),
                "decouple_camera = true\n");
        ShoulderSurfingImpl.init();
        game.run("press quick_turn", "tick 5");
        assertEquals(0f, ShoulderSurfingImpl.getInstance().getCamera().getYRot());
        assertEquals(180f, ShoulderSurfingImpl.getInstance().getCamera().lastMovedYRot());

        // Clearing shouldersurfing's private static instance by reflection makes the next turn
        // fail inside that mod. After init restores the instance, the following turn leaves
        // lastMovedYRot at 0, because the mod no longer touches a camera once it has failed.
        Field instance = ShoulderSurfingImpl.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        game.run("press quick_turn", "tick 5");
        ShoulderSurfingImpl.init();
        game.run("press quick_turn", "tick 5");
        assertEquals(0f, ShoulderSurfingImpl.getInstance().getCamera().lastMovedYRot());
    }
}
