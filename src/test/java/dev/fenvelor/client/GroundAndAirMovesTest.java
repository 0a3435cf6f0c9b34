/*
 * Drives single-player games through ./play commands to check the ground and air moves: slides,
 * rolls, flips, double jumps, hard landings, coyote jumps, quick turns, cooldowns, config
 * switches, flow and takeover. The helpers build a floor, walk the player off a tower or start a
 * slide. Tests then read position, velocity and the state the API reports after exact tick counts,
 * so changing a move's timing shifts these numbers.
 */
package dev.fenvelor.client;

import static dev.fenvelor.ParkourState.FLIP;
import static dev.fenvelor.ParkourState.HARD_LANDING;
import static dev.fenvelor.ParkourState.NONE;
import static dev.fenvelor.ParkourState.ROLL;
import static dev.fenvelor.ParkourState.ROLL_READY;
import static dev.fenvelor.ParkourState.SLIDE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.fenvelor.Scripted;
import dev.fenvelor.api.FenvelorApi;

import java.util.List;

import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class GroundAndAirMovesTest {

    /**
     * Every game starts with a floor at y 0 spanning z from -10 to 40.
     */
    private static Scripted game(String... commands) {
        Scripted game = Scripted.start("neoforge");
        game.run("fill -10 0 -10 10 0 40");
        game.run(commands);
        return game;
    }

    /** Walks off a tower of the given height; returns on the first tick in the air. */
    private static Scripted offTower(int height) {
        // The tower fills y 1 up to height and ends at z 5. The player starts on top at z 4
        // walking forward, so it leaves the edge within a few ticks.
        Scripted game = game("fill -10 1 -10 10 " + height + " 5", "player 0 " + (height + 1) + " 4 0", "hold forward");
        assertTrue(game.tickUntil(20, () -> !game.player().onGround()));
        return game;
    }

    private static Scripted sliding(int y, String... world) {
        Scripted game = game(world);
        // Fifteen ticks of sprinting build speed before shift is added for one tick, which starts
        // the slide.
        game.run("player 0 " + y + " 0 0", "hold forward sprint", "tick 15", "hold forward sprint shift", "tick");
        assertEquals(SLIDE, game.state());
        return game;
    }

    private static Vec3 v(Scripted game) {
        return game.player().getDeltaMovement();
    }

    /**
     * At yaw 0, forward is +z, so this returns the forward distance covered over the given ticks.
     */
    private static double dz(Scripted game, int ticks) {
        double z = game.player().getZ();
        game.run("tick " + ticks);
        return game.player().getZ() - z;
    }

    @Test
    void sprintThenSneakSlidesJumpsOutBrakesAndStopsAtDropsAndWalls() {
        Scripted slide = sliding(1);
        // A slide covers more than 0.28 per tick, and jumping out of it ends the slide with over
        // 0.3 upward speed.
        assertTrue(dz(slide, 1) > 0.28);
        slide.run("hold forward sprint shift jump", "tick");
        assertEquals(NONE, slide.state());
        assertTrue(v(slide).y > 0.3 && !slide.player().onGround());

        Scripted brake = sliding(1);
        // Holding backward with shift brakes the slide: within 3 ticks it ends with z speed under
        // 0.05.
        brake.run("hold backward shift", "tick 3");
        assertEquals(NONE, brake.state());
        assertTrue(Math.abs(v(brake).z) < 0.05);

        // Sliding on a platform 2 blocks high that ends at z 7: the slide ends and the player
        // stays at y 3 instead of dropping off.
        Scripted drop = sliding(3, "fill -10 1 -10 10 2 7");
        drop.run("tick 25");
        assertEquals(NONE, drop.state());
        assertEquals(3.0, drop.player().getY());

        // A wall at z 6 ends the slide with the player at z 5.7. That is the wall face at 6 minus
        // half the player's 0.6-wide box.
        Scripted wall = sliding(1, "fill -10 1 6 10 3 6");
        wall.run("tick 8");
        assertEquals(NONE, wall.state());
        assertEquals(5.7, wall.player().getZ(), 1e-6);
    }

    @Test
    void sneakingInTheFallReadiesARollThatLandingStarts() {
        Scripted game = offTower(4);
        // Two more ticks into the fall, holding shift readies a roll. Landing turns it into ROLL,
        // which moves forward more than 0.15 in its next tick.
        game.run("tick 2", "hold forward shift", "tick");
        assertEquals(ROLL_READY, game.state());
        assertTrue(game.tickUntil(10, () -> game.player().onGround()));
        assertEquals(ROLL, game.state());
        assertTrue(dz(game, 1) > 0.15);
        assertEquals(ROLL, game.state());
    }

    @Test
    void aDropInTheAutoRollRangeRollsWithoutKeys() {
        Scripted game = offTower(4);
        // The 4-block drop lies in the auto-roll range, so the roll readies with no key once the
        // player is below y 2.5. The landing on the next tick starts it.
        assertTrue(game.tickUntil(10, () -> game.state() == ROLL_READY));
        assertTrue(game.player().getY() < 2.5);
        game.run("tick");
        assertEquals(ROLL, game.state());
    }

    @ParameterizedTest
    @CsvSource({"forward,0,0,1", "backward,1,0,-1", "left,2,1,0", "right,3,-1,0", "shift,4,0,0"})
    void theFlipKeyFlipsTheWayTheHeldKeysPick(String key, int variant, int x, int z) {
        Scripted game = game("player 0 1 0 0", "hold " + key, "tick 2", "press front_flip");
        double y = game.player().getY();
        game.run("tick");
        assertEquals(FLIP, game.state());
        assertEquals(variant, FenvelorApi.variant(game.player()));
        assertTrue(game.player().getY() - y > 0.5);
        assertEquals(x, Math.round(v(game).x * 5));
        assertEquals(z, Math.round(v(game).z * 5));
    }

    @Test
    void oneFlipPerAirtime() {
        // A flip started while already falling keeps the downward speed. Once it ends, a second
        // press in the same airtime starts nothing.
        Scripted game = offTower(12);
        game.run("hold right", "press front_flip", "tick");
        assertEquals(FLIP, game.state());
        assertEquals(3, FenvelorApi.variant(game.player()));
        assertTrue(v(game).y < -0.2);
        assertTrue(game.tickUntil(13, () -> game.state() == NONE));
        game.run("press front_flip", "tick");
        assertEquals(NONE, game.state());
        assertFalse(game.player().onGround());
    }

    @Test
    void doubleJumpOnceAndOnlyInsideItsWindow() {
        // A second jump one tick after the first is too early. After another tick it flips with
        // 0.392 upward. The third press adds nothing: two ticks of gravity, (v - 0.08) * 0.98
        // each, take 0.392 to 0.221.
        Scripted game = game("player 0 1 0 0", "hold jump", "tick", "hold", "tick", "hold jump", "tick");
        assertEquals(NONE, game.state());
        game.run("hold", "tick", "hold jump", "tick");
        assertEquals(FLIP, game.state());
        assertEquals(0.392, v(game).y, 1e-3);
        game.run("hold", "tick", "hold jump", "tick");
        assertEquals(0.221, v(game).y, 1e-3);

        game.run("hold", "tick 20");
        // With the window cut to 0.2, a second press five ticks after the first is too late and no
        // flip follows.
        FenvelorClient.config().doubleJumpWindow = 0.2;
        game.run("hold jump", "tick", "hold", "tick 4", "hold jump", "tick");
        assertEquals(NONE, game.state());
    }

    @Test
    void anUnsoftenedLongFallLandsHardAndCutsTheSpeedFor16Ticks() {
        // Sprinting off a 12-high tower with no roll lands as HARD_LANDING, clears flow and sets
        // the speed multiplier to 0.35.
        Scripted game = game("fill -10 1 -10 10 12 5", "player 0 13 4 0", "hold forward sprint");
        assertTrue(game.tickUntil(40, () -> game.player().getY() < 2 && game.player().onGround()));
        assertEquals(HARD_LANDING, game.state());
        assertEquals(0f, game.controller().flow());
        assertEquals(0.35f, game.controller().speedMultiplier(), 1e-6);
        game.run("tick 14");
        // The landing's 16th tick still moves 0.35 times 0.28, about 0.098, and the 17th is back
        // to a multiplier of 1.
        assertEquals(0.35 * 0.28, dz(game, 1), 0.005);
        game.run("tick");
        assertEquals(1f, game.controller().speedMultiplier());
    }

    @ParameterizedTest
    @CsvSource({"4,true", "5,false"})
    void coyoteJumpJustAfterWalkingOffAnEdge(int late, boolean jumps) {
        Scripted game = offTower(4);
        // offTower returns on the first airborne tick. With late 4 the jump is held on the fifth
        // airborne tick and still jumps; with late 5, the sixth, it does not.
        game.run("tick " + (late - 1), "hold forward jump", "tick");
        assertEquals(jumps, v(game).y > 0);
    }

    @Test
    void quickTurnTurnsHalfRoundOverFourTicksOnTheGround() {
        // Three ticks after the press the yaw is 90, and three more bring it to 180, half a turn
        // from the start.
        Scripted game = game("player 0 1 0 0", "tick", "press quick_turn", "tick 3");
        assertEquals(90f, game.player().getYRot());
        game.run("tick 3");
        assertEquals(180f, game.player().getYRot());
    }

    @Test
    void onceUsedSlideAndRollPressWaitForTheirCooldowns() {
        Scripted slide = sliding(1);
        // A second slide tried 13 ticks after the first one started is refused, and one tried 22
        // ticks after it is allowed.
        slide.run("tick 10", "hold forward sprint", "tick 2", "hold forward sprint shift", "tick");
        assertEquals(NONE, slide.state());
        slide.run("hold forward sprint", "tick 8", "hold forward sprint shift", "tick");
        assertEquals(SLIDE, slide.state());

        Scripted roll = offTower(16);
        roll.run("tick", "hold forward shift", "tick");
        assertEquals(ROLL_READY, roll.state());
        // After a roll was readied, a new shift press 10 ticks later is refused, and one 12 ticks
        // later readies a roll again.
        roll.run("tick 8", "hold forward", "tick", "hold forward shift", "tick");
        assertEquals(NONE, roll.state());
        roll.run("hold forward", "tick", "hold forward shift", "tick");
        assertEquals(ROLL_READY, roll.state());
    }

    @Test
    void eachSwitchTurnsItsMoveOff() {
        Scripted game = game("fill -10 1 -10 10 4 5", "player 0 5 -2 0");
        FenvelorConfig config = FenvelorClient.config();
        // With these four switches off, sprinting builds no flow and keeps the multiplier at 1,
        // shift does not slide, and two quick jumps do not flip. The player then walks off the
        // 4-high tower, and the state stays NONE on every tick down to the floor.
        config.slides = config.momentum = config.doubleJump = config.autoRoll = false;
        game.run("hold forward sprint", "tick 15");
        assertEquals(0f, game.controller().flow());
        assertEquals(1f, game.controller().speedMultiplier());
        game.run("hold forward sprint shift", "tick");
        assertEquals(NONE, game.state());
        game.run("hold", "tick 5", "hold jump", "tick", "hold", "tick 3", "hold jump", "tick", "hold forward");
        assertEquals(NONE, game.state());
        assertTrue(game.tickUntil(40, () -> {
            assertEquals(NONE, game.state());
            return game.player().getY() < 1.01;
        }));
    }

    @Test
    void flowBuildsFromSprintingAndFlowMovesAndDecaysOffTheRun() {
        // Twenty-one ticks of sprinting give a flow of 20 and a multiplier of 1.06. A sprint jump
        // raises flow to 28, printed as momentum 0.127 since 28 / 220 is 0.127. Jumping again
        // straight off the landing brings it to 51. Landing with no keys held and one more tick
        // drop it to 35.
        Scripted game = game("player 0 1 0 0", "hold forward sprint", "tick 21");
        ParkourController controller = game.controller();
        assertEquals(20f, controller.flow());
        assertEquals(1.06f, controller.speedMultiplier(), 1e-6);
        List<String> lines = game.run("hold forward sprint jump", "tick");
        assertEquals(28f, controller.flow());
        assertTrue(lines.get(0).contains(" momentum 0.127 "));
        assertTrue(game.tickUntil(20, () -> game.player().onGround()));
        assertTrue(game.tickUntil(3, () -> !game.player().onGround()));
        assertEquals(51f, controller.flow());
        game.run("hold");
        assertTrue(game.tickUntil(20, () -> game.player().onGround()));
        game.run("tick");
        assertEquals(35f, controller.flow());
    }

    @Test
    void anotherModsTakeoverHandsThePlayerBackToVanilla() {
        Scripted game = sliding(1);
        // The takeover ends the slide on its first tick, and the speed falls below 0.2. A front
        // flip pressed afterwards does nothing, and the player stays on the floor at y 1.
        game.run("takeover on", "tick");
        try {
            assertEquals(NONE, game.state());
            assertTrue(v(game).z < 0.2);
            game.run("hold", "tick 3", "press front_flip", "tick");
            assertEquals(NONE, game.state());
            assertEquals(1.0, game.player().getY());
        } finally {
            game.run("takeover off");
        }
    }
}
