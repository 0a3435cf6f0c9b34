/*
 * Exercises wall runs, wall jumps, wall climbs, wall flips and wall slides in scripted NeoForge
 * sessions, checking state, wall face, position and velocity tick by tick. play() starts a fresh
 * session with a floor and stores it in g, which every helper and assertion reads, so play must
 * come first in each test. The reported face is the side the wall lies on from the player: the
 * column at x 2 beside a player at x 1.6 is EAST.
 */
package dev.fenvelor.client;

import static dev.fenvelor.ParkourState.*;
import static net.minecraft.core.Direction.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.fenvelor.ParkourState;
import dev.fenvelor.Scripted;
import dev.fenvelor.api.FenvelorApi;

import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class WallMovesTest {
    /**
     * The current test's session, replaced by each call to play.
     */
    private Scripted g;

    private void play(String... commands) {
        g = Scripted.start("neoforge");
        g.run("fill -10 0 -10 10 0 30");
        g.run(commands);
    }

    private void wallRun(String keys) {
        // The wall is the column at x 2 along z 0 to 30. Starting at x 1.6 turned 5 degrees toward
        // it, ten ticks of running and then a jump must put the player on an EAST wall run within
        // two ticks.
        play("fill 2 1 0 2 6 30", "player 1.6 1 2 -5", "hold forward " + keys, "tick 10", "hold forward jump " + keys, "tick 2");
        assertOn(WALL_RUN, EAST);
    }

    private void climb() {
        // The wall is a ten-wide, eight-high sheet at z 5 across the player's path. Sprinting at
        // it and jumping starts a climb on its north face, which lies south of the player.
        play("fill -5 1 5 5 8 5", "player 0.5 1 2 0", "hold forward sprint", "tick 6", "hold forward sprint jump", "tick 5");
        assertOn(WALL_CLIMB, SOUTH);
    }

    private void assertOn(ParkourState state, Direction wall) {
        assertEquals(state, g.state());
        assertEquals(wall, FenvelorApi.wall(g.player()));
    }

    private Vec3 v() {
        return g.player().getDeltaMovement();
    }

    /**
     * Returns how much vertical speed one tick takes away. For example, vy 0.2 before and 0.1
     * after gives 0.1.
     */
    private double sink() {
        double vy = v().y;
        g.run("tick");
        return vy - v().y;
    }

    @Test
    void aWalkedWallRunRunsAlongTheWallUntilItFalls() {
        wallRun("");
        g.run("tick 10");
        assertOn(WALL_RUN, EAST);
        // The run holds the player at x 1.7, which keeps the player's 0.3 half-width flush against
        // the wall face at x 2.
        assertEquals(1.7, g.player().getX(), 1e-3);
        assertTrue(g.player().getZ() > 6.4 && v().y > 0);
        assertTrue(g.tickUntil(30, () -> g.state() == NONE));
        // Without sprint the run ends within 30 ticks and the fall speed passes 0.25.
        assertTrue(v().y < -0.25);
    }

    @Test
    void aFastRunRidesTheWallHoldingItsHeight() {
        wallRun("sprint");
        double y = g.player().getY();
        g.run("tick 40");
        assertOn(WALL_RUN, EAST);
        // While sprinting, the height stays within 0.9 of its start across 40 ticks, and the
        // forward speed stays above 0.4.
        assertEquals(y, g.player().getY(), 0.9);
        assertTrue(v().z > 0.4);
    }

    @Test
    void jumpingOffTheRunPushesUpAndAway() {
        wallRun("sprint");
        g.run("hold forward sprint", "tick", "hold forward sprint jump", "tick");
        assertEquals(NONE, g.state());
        // x below -0.1 pushes away from the east wall and y above 0.3 goes up, while z above 0.4
        // keeps the run's forward speed.
        assertTrue(v().x < -0.1 && v().y > 0.3 && v().z > 0.4);
    }

    @Test
    void quickTurnOnTheRunFacesOutAndTheJumpGoesStraightOut() {
        wallRun("sprint");
        g.run("press quick_turn", "tick 4");
        assertOn(WALL_RUN, EAST);
        // Yaw 90 faces -x, straight away from the wall, so the jump goes out along -x with almost
        // no z speed.
        assertEquals(90, g.player().getYRot(), 0.01);
        g.run("hold forward sprint", "tick", "hold forward sprint jump", "tick");
        assertTrue(v().x < -0.3 && Math.abs(v().z) < 0.1);
    }

    @Test
    void aSecondWallInTheSameAirSinksFaster() {
        // Walls at x 2 and x -1 bracket the player. Facing south, left strafes toward the east
        // wall, and right later strafes toward the west one.
        play("fill 2 1 0 2 6 30", "fill -1 1 0 -1 6 30", "player 0.5 1 0 10", "hold forward left", "tick 4",
            "hold forward left jump", "tick 8", "hold forward right");
        assertOn(WALL_RUN, EAST);
        double first = sink();
        g.run("hold forward right jump");
        assertTrue(g.tickUntil(8, () -> g.state() == WALL_RUN));
        assertOn(WALL_RUN, WEST);
        // The second wall in one airtime takes 1.35 times the first wall's vertical speed per
        // tick. For example, a sink of 0.05 becomes 0.0675.
        assertEquals(first * 1.35, sink(), 1e-3);
    }

    @Test
    void theSameWallFaceIsRefusedUntilLanding() {
        wallRun("");
        // After jumping off, heading back to the same east face must not start a run before the
        // player lands. Once landed, a new run must start within four ticks.
        g.run("tick 2", "hold jump", "tick", "hold forward jump");
        assertTrue(g.tickUntil(20, () -> g.state() == WALL_RUN || g.player().onGround()));
        assertEquals(NONE, g.state());
        assertTrue(g.tickUntil(4, () -> g.state() == WALL_RUN));
    }

    @Test
    void theWallJumpCooldownKeepsTheNearWallOpposite() {
        play("fill 2 1 0 2 6 30", "fill 0 1 0 0 6 30", "player 1.6 1 2 -5", "hold forward", "tick 10",
            "hold forward jump", "tick 6", "hold forward", "tick", "hold forward jump", "tick");
        // The jump carries the player toward the wall at x 0 with upward speed, yet no state may
        // start within four ticks.
        assertTrue(v().x < 0 && v().y > 0.3);
        assertFalse(g.tickUntil(4, () -> g.state() != NONE));
    }

    @Test
    void aWallClimbRisesHoldsThenSlipsOff() {
        climb();
        double y = g.player().getY();
        assertTrue(v().y > 0.3);
        g.run("tick 8");
        assertEquals(0, v().y);
        // After eight more ticks the climb has stopped dead at vy 0, more than a block above its
        // start.
        assertTrue(g.player().getY() > y + 1);
        assertTrue(g.tickUntil(20, () -> g.state() == NONE));
        assertTrue(v().y < -0.1);
    }

    @Test
    void turningOnTheClimbThenJumpingKicksOff() {
        climb();
        // Four ticks into the quick turn the yaw reads 90. Holding forward for a tick still keeps
        // the climb.
        g.run("press quick_turn", "tick 4", "hold forward sprint", "tick");
        assertOn(WALL_CLIMB, SOUTH);
        assertEquals(90, g.player().getYRot(), 0.01);
        g.run("hold forward sprint jump", "tick");
        assertEquals(NONE, g.state());
        // wrapDegrees folds the yaw into the -180 to 180 range, so facing north passes as either
        // 180 or -180.
        assertEquals(180, Math.abs(Mth.wrapDegrees(g.player().getYRot())), 0.01);
        assertTrue(v().y > 0.4 && v().z < -0.3);
    }

    @Test
    void theFlipKeyOnTheClimbIsAWallFlip() {
        climb();
        g.run("press front_flip", "tick");
        assertOn(FLIP, SOUTH);
        // A flip started from a climb reports variant 5 and moves up and away from the wall along
        // -z.
        assertEquals(5, FenvelorApi.variant(g.player()));
        assertTrue(v().y > 0.5 && v().z < -0.1);
    }

    @Test
    void oneClimbPerAirtime() {
        climb();
        // Shift with jump lets go of the wall, and a second forward jump in the same airtime must
        // not start another climb.
        g.run("hold forward sprint jump shift", "tick", "hold forward sprint jump");
        assertEquals(NONE, g.state());
        assertFalse(g.tickUntil(4, () -> g.state() != NONE));
    }

    @Test
    void fallingAlongATallWallWithForwardHeldSlidesDownIt() {
        // The wall at z 5 is twenty high. Falling from y 15 at z 4 with forward held, the player
        // stays in NONE for seven ticks and slides from the eighth.
        play("fill -5 1 5 5 20 5", "player 0.5 15 4 0", "hold forward", "tick 7");
        assertEquals(NONE, g.state());
        g.run("tick");
        assertOn(WALL_SLIDE, SOUTH);
        g.run("tick 20");
        // After twenty ticks the slide holds a fall speed of 0.3.
        assertEquals(-0.3, v().y, 0.01);
    }

    @Test
    void theWallSlideSwitchTurnsItOff() {
        play("fill -5 1 5 5 20 5", "player 0.5 15 4 0", "hold forward");
        // The switch goes off after setup but before any tick, so the fall never starts a slide.
        FenvelorClient.config().wallSlide = false;
        assertFalse(g.tickUntil(15, () -> g.state() != NONE));
    }
}
