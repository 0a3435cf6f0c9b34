/*
 * Drives scripted NeoForge sessions through ledge grabs, hangs, mantles, shimmies, let-gos,
 * kick-offs and vaults, then checks the parkour state, the wall face and the variant that
 * FenvelorApi reports, and where the player ends up. Each test builds a fresh session with the
 * hang or vault helper or with Scripted.start. It then feeds text commands that lay blocks, place
 * the player, set held keys and advance ticks. Config switches go on FenvelorClient.config() after
 * the session starts and before the commands that should see them.
 */
package dev.fenvelor.client;

import static dev.fenvelor.ParkourState.LEDGE_HANG;
import static dev.fenvelor.ParkourState.MANTLE;
import static dev.fenvelor.ParkourState.NONE;
import static dev.fenvelor.ParkourState.VAULT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.fenvelor.ParkourState;
import dev.fenvelor.Scripted;
import dev.fenvelor.api.FenvelorApi;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.Test;

class LedgeAndVaultMovesTest {
    /**
     * WALL fills y 1 to 5, so its top face at y 6 is a ledge above a solid face. OVERHANG is only
     * the y 5 layer over the same footprint, which leaves open air below it. The tests expect
     * hangs on WALL to report variant 0 and hangs on OVERHANG to report variant 1.
     */
    private static final String FLOOR = "fill -10 0 -10 10 0 30", WALL = "fill -3 1 3 3 5 5", OVERHANG = "fill -3 5 3 3 5 5";

    private static Scripted hang(String ledge) {
        return hang(ledge, 0);
    }

    /**
     * Starts the player above the floor just north of the ledge at z 3 and holds forward for six
     * ticks so the fall carries them into a grab. A bare hold then clears the keys, which is why
     * later tests must hold forward again to mantle.
     */
    private static Scripted hang(String ledge, int yaw) {
        Scripted s = Scripted.start("neoforge");
        s.run(FLOOR, ledge, "player 0.5 5.5 2.6 " + yaw, "hold forward", "tick 6", "hold");
        return s;
    }

    /**
     * Obstacles go down after the floor. The player starts at z 0 facing yaw 0, sprints for 22
     * ticks and jumps on the next tick, which the tests expect to turn into VAULT at an obstacle
     * at z 8.
     */
    private static Scripted vault(String... obstacles) {
        Scripted s = Scripted.start("neoforge");
        s.run(FLOOR);
        s.run(obstacles);
        s.run("player 0.5 1 0 0", "hold forward sprint", "tick 22", "hold forward sprint jump", "tick");
        return s;
    }

    /**
     * Checks the session's state together with the wall face and variant that FenvelorApi reads
     * off the player.
     */
    private static void assertIn(Scripted s, ParkourState state, Direction wall, int variant) {
        Player p = s.player();
        assertEquals(state, s.state());
        assertEquals(wall, FenvelorApi.wall(p));
        assertEquals(variant, FenvelorApi.variant(p));
    }

    /**
     * Waits up to 30 ticks for the move to end with the player on the ground, then checks the
     * exact feet height and that the player got past minZ. For example, y 6 with z beyond 3.3
     * means the player is standing on top of WALL.
     */
    private static void assertStandsAt(Scripted s, double y, double minZ) {
        assertTrue(s.tickUntil(30, () -> s.state() == NONE && s.player().onGround()));
        assertEquals(y, s.player().getY(), 1e-6);
        assertTrue(s.player().getZ() > minZ, "z " + s.player().getZ());
    }

    /**
     * True when any logged line holds "state NAME " with a space after the name.
     */
    private static boolean shows(java.util.List<String> lines, ParkourState state) {
        return lines.stream().anyMatch(l -> l.contains("state " + state + " "));
    }

    @Test
    void fallingWithForwardGrabsAFreeHangingLedgeAndHolds() {
        Scripted s = hang(OVERHANG);
        s.run("tick 5");
        assertIn(s, LEDGE_HANG, Direction.SOUTH, 1);
        // The hang under OVERHANG puts the feet at 4.5, one and a half blocks below its top face
        // at 6.
        assertEquals(4.5, s.player().getY(), 1e-6);
    }

    @Test
    void forwardFromAHangMantlesOntoTheLedge() {
        Scripted s = hang(WALL);
        assertIn(s, LEDGE_HANG, Direction.SOUTH, 0);
        s.run("hold forward");
        // Holding forward again from the hang has to start the mantle within six ticks.
        assertTrue(s.tickUntil(6, () -> s.state() == MANTLE));
        assertIn(s, MANTLE, Direction.SOUTH, 0);
        assertStandsAt(s, 6, 3.3);
    }

    @Test
    void risingIntoALedgeWithForwardHeavesStraightUp() {
        Scripted s = Scripted.start("neoforge");
        // This wall tops out at y 4. Jumping from y 1, the state is still NONE after two ticks and
        // turns to MANTLE on the third, even with the player turned to yaw 40.
        s.run(FLOOR, "fill -3 1 3 3 3 5", "player 0.5 1 2.6 40", "hold forward jump", "tick 2");
        assertEquals(NONE, s.state());
        s.run("tick");
        assertIn(s, MANTLE, Direction.SOUTH, 0);
        assertStandsAt(s, 4, 3.3);
    }

    @Test
    void grabKeyCatchesALedgeInTheAirAlsoWithAutoGrabOff() {
        Scripted s = Scripted.start("neoforge");
        // Auto grab is off before the fall starts, so only the grab key can start this hang.
        FenvelorClient.config().autoGrab = false;
        s.run(FLOOR, WALL, "player 0.5 6.5 2.65 0", "tick 7", "press grab", "tick");
        assertIn(s, LEDGE_HANG, Direction.SOUTH, 0);
    }

    @Test
    void grabKeyAtAnEdgeDropsIntoAHangFacingTheWall() {
        Scripted s = Scripted.start("neoforge");
        // The block spans z 0 to 4 with its top at y 5. Grabbing from z 3.4 drops the player over
        // the south edge into a hang at z 4.3 and y 3.5, turned to face back at the block. That
        // wall lies north of the player, so it reports NORTH.
        s.run(FLOOR, "fill -3 1 0 3 4 3", "player 0.5 5 3.4 0", "tick", "press grab", "tick 12");
        assertIn(s, LEDGE_HANG, Direction.NORTH, 0);
        assertEquals(3.5, s.player().getY(), 1e-6);
        assertEquals(4.3, s.player().getZ(), 1e-6);
        assertEquals(180, Math.abs(s.player().getYRot()), 1e-3);
    }

    @Test
    void shimmyFollowsTheLedgeAndStopsAtItsEnd() {
        // This ledge covers only x 0 to 2. Facing south, right is toward -x, so 20 ticks of right
        // stop at x -0.2, and four ticks of left bring the player back to exactly x 0.
        Scripted s = hang("fill 0 5 3 1 5 5");
        s.run("hold right", "tick 20");
        assertEquals(-0.2, s.player().getX(), 1e-6);
        s.run("hold left", "tick 4");
        assertEquals(0, s.player().getX(), 1e-6);
        assertIn(s, LEDGE_HANG, Direction.SOUTH, 1);
    }

    @Test
    void sneakOrGrabLetsGoAndTheCooldownKeepsForwardFromRegrabbing() {
        // Each way of letting go gets its own fresh hang, and its text is the assertion message so
        // a failure names it.
        for (String letGo : new String[] {"hold forward shift", "press grab"}) {
            Scripted s = hang(WALL);
            s.run(letGo, "tick");
            assertEquals(NONE, s.state());
            assertFalse(shows(s.run("hold forward", "tick 6"), LEDGE_HANG), letGo);
            // Ending below y 3.5 shows the player fell away instead of staying at the ledge.
            assertTrue(s.player().getY() < 3.5);
        }
    }

    @Test
    void jumpKicksOffOnceTurnedAwayFromTheWall() {
        // Whether the jump comes 6 or 9 ticks after the quick turn starts, the player must face
        // yaw 180, away from the wall, and kick off upward and north along -z.
        for (int turnTicks : new int[] {6, 9}) {
            Scripted s = hang(WALL, -40);
            assertEquals(LEDGE_HANG, s.state());
            s.run("press quick_turn", "tick " + turnTicks, "hold jump", "tick");
            assertEquals(NONE, s.state());
            assertTrue(s.player().getDeltaMovement().y > 0.4);
            assertTrue(s.player().getDeltaMovement().z < -0.25);
            assertEquals(180, Math.abs(s.player().getYRot()), 1e-3);
        }
    }

    @Test
    void jumpFromARunSideVaultsOverALowObstacle() {
        // The one-block obstacle at z 8 is vaulted, and the landing is at floor height y 1 past
        // its far side at z 9.
        Scripted s = vault("fill -3 1 8 3 1 8");
        assertIn(s, VAULT, Direction.SOUTH, 0);
        assertStandsAt(s, 1, 9.3);
    }

    @Test
    void jumpAgainAboveTheObstacleSpringboardsOffIt() {
        Scripted s = vault("fill -3 1 8 3 1 8");
        // Jumping four ticks into the vault ends it at once with an upward push above 0.5, which
        // lifts the player past y 4.4 six ticks later.
        s.run("hold forward sprint", "tick 4", "hold forward sprint jump", "tick");
        assertEquals(NONE, s.state());
        assertTrue(s.player().getDeltaMovement().y > 0.5);
        s.run("tick 6");
        assertTrue(s.player().getY() > 4.4);
    }

    @Test
    void atHighFlowTheVaultIsAKong() {
        Scripted s = Scripted.start("neoforge");
        // The floor here runs to z 40 and jump is held from the start, so flow builds before the
        // obstacle at z 24. The kong reports variant 1, where the plain vault reports 0.
        s.run("fill -3 0 -5 3 0 40", "fill -3 1 24 3 1 24", "player 0.5 1 0 0", "hold forward sprint jump");
        assertTrue(s.tickUntil(80, () -> s.state() == VAULT));
        assertTrue(s.controller().flow() >= 100);
        assertIn(s, VAULT, Direction.SOUTH, 1);
        assertStandsAt(s, 1, 25.3);
    }

    @Test
    void aTallerObstacleIsVaultedOnto() {
        // This obstacle is two high and spans z 8 to 10, so the vault ends on its top face at y 3
        // rather than past it.
        Scripted s = vault("fill -3 1 8 3 2 10");
        assertTrue(s.tickUntil(4, () -> s.state() == VAULT));
        assertStandsAt(s, 3, 8.3);
    }

    @Test
    void theVaultCooldownStopsASecondVaultRightAfterLanding() {
        // The second obstacle sits five blocks past the first. In the four ticks after the first
        // vault ends, no second vault may be logged.
        Scripted s = vault("fill -3 1 8 3 1 8", "fill -3 1 13 3 1 13");
        assertTrue(s.tickUntil(20, () -> s.state() == NONE));
        assertFalse(shows(s.run("tick 4"), VAULT));
    }

    @Test
    void theSwitchesTurnAutoGrabAndVaultsOff() {
        // Each switch gets its own session. The switch is set before any ticks run, so the first
        // setup can never grab and the second run-up, the same as the vault helper's, can never
        // vault.
        Scripted s = Scripted.start("neoforge");
        FenvelorClient.config().autoGrab = false;
        s.run(FLOOR, WALL, "player 0.5 5.5 2.6 0", "hold forward");
        assertFalse(shows(s.run("tick 8"), LEDGE_HANG));
        s = Scripted.start("neoforge");
        FenvelorClient.config().vaults = false;
        s.run(FLOOR, "fill -3 1 8 3 1 8", "player 0.5 1 0 0", "hold forward sprint", "tick 22", "hold forward sprint jump");
        assertFalse(shows(s.run("tick 10"), VAULT));
    }
}
