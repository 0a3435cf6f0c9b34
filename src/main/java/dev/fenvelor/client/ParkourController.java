package dev.fenvelor.client;

import dev.fenvelor.FlipType;
import dev.fenvelor.ParkourState;
import dev.fenvelor.ParkourStateHolder;
import dev.fenvelor.api.FenvelorApi;
import dev.fenvelor.network.ParkourStatePayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1313;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_5134;
import net.minecraft.class_746;

import org.jspecify.annotations.Nullable;

/** The client-side engine: reads input, simulates the parkour moves and the momentum system. */
public final class ParkourController {

    // momentum
    private static final float FLOW_SPRINT_MAX = 160f; // reached by sustained sprinting; only flow moves climb past this
    public static final float FLOW_MAX = 220f;       // reached by flow moves
    private static final float[] FLOW_POINTS = {0, 20, 70, 160, 220};
    private static final float[] FLOW_MULTIPLIERS = {1.0f, 1.06f, 1.17f, 1.33f, 1.50f};
    private static final float FLOW_JUMP = 8f;
    private static final float FLOW_CHAIN_JUMP = 22f;
    private static final float FLOW_WALL_JUMP = 20f;
    private static final float FLOW_VAULT = 14f;
    private static final float FLOW_SPRINGBOARD = 25f;
    private static final int CHAIN_JUMP_WINDOW = 3; // ticks after landing

    // wall run
    private static final double WALL_RUN_MIN_SPEED = 0.10;
    private static final double WALL_RUN_PLAIN_SPEED = 0.30;
    private static final double WALL_RUN_MIN_INTO = 0.06;
    private static final double WALL_RUN_MAX_INTO = 0.84;
    private static final double WALL_RUN_LIFT = 1.7;
    private static final double WALL_RUN_GRAVITY = 0.0205;
    private static final double WALL_RUN_END_FALL = -0.25;
    private static final int WALL_RUN_MAX_TICKS = 32;
    private static final int WALL_RUNS_PER_JUMP = 4;
    // wall riding: fast runs hold their height instead of ending. Units are blocks per tick.
    private static final double WALL_RIDE_SPEED = 0.335;   // speed at which the wall stops dropping you
    private static final double WALL_RIDE_DECAY = 0.996;   // horizontal bleed-off per tick while riding
    private static final int WALL_RIDE_MAX_TICKS = 110;    // riding cap (wall runs normally end at WALL_RUN_MAX_TICKS)
    private static final float WALL_RUN_TILT = 12f;
    // climb
    private static final double CLIMB_FACING = 0.84;
    private static final double CLIMB_BOOST = 1.30;
    private static final double CLIMB_RUN_UP_BOOST = 0.60;
    private static final double CLIMB_FLOW_BOOST = 0.50;
    private static final double CLIMB_MAX_SPEED = 0.32;
    private static final double CLIMB_DECELERATION = 0.04;
    private static final int CLIMB_HOLD_TICKS = 4;
    private static final int CLIMB_SLIP_TICKS = 14;
    private static final int CLIMB_TURN_TICKS = 8;
    private static final int KICK_WINDOW = 16;
    private static final double KICK_LIFT = 0.55;
    private static final double KICK_SPEED = 0.32;
    // ledge grab + hang
    private static final double GRAB_MIN = 1.0;
    private static final double GRAB_MIN_RISING = 1.5;
    private static final double GRAB_MAX = 2.3;
    private static final double HANG_DEPTH = 1.5;
    private static final double SHIMMY_SPEED = 0.05;
    private static final int SHIMMY_LOCK_TICKS = 6;
    private static final int HANG_CLIMB_LOCK_TICKS = 5;
    private static final int HEAVE_RISE_TICKS = 8;
    private static final int HEAVE_FORWARD_TICKS = 5;
    // free-hang: grab-key ledge range and drop-to-hang timing
    private static final double GRAB_KEY_MIN = 0.9;
    private static final double GRAB_KEY_MAX = 2.4;
    private static final double GRAB_KEY_REACH = 0.5;
    private static final double HANG_SETTLE_SPEED = 0.35;
    private static final double DROP_OUT_SPEED = 0.20;
    private static final double DROP_DOWN_SPEED = 0.40;
    private static final int DROP_TURN_TICKS = 6;
    // vault
    private static final double VAULT_MIN = 0.55;
    private static final double VAULT_MAX = 1.5;
    private static final double VAULT_HIGH_MAX = 1.95;
    private static final double VAULT_CLEARANCE = 0.06;
    private static final double SPRINGBOARD_LIFT = 0.62;
    // slide
    private static final double SLIDE_MIN_SPEED = 0.175;
    private static final double SLIDE_FRICTION = 0.965;
    private static final double SLIDE_END_SPEED = 0.125;
    private static final int SLIDE_STAND_LOCK_TICKS = 10;
    private static final int SLIDE_MAX_TICKS = 45;
    // roll + landing absorption
    private static final int ROLL_WINDOW = 7;
    private static final int ROLL_PRESS_COOLDOWN = 12;
    private static final int ROLL_TICKS = 12;
    private static final double ROLL_MIN_FALL = 2.0;
    private static final double ROLL_BRAKE = 0.60;
    private static final double ROLL_STOP_SPEED = 0.06;
    private static final double ROLL_AIR_SPEED = 0.15;
    private static final double HARD_LANDING_FALL = 5.3;
    private static final int HARD_LANDING_TICKS = 16;
    // air
    private static final int COYOTE_TICKS = 4;
    private static final double WALL_SLIDE_START_FALL = -0.30;
    private static final double WALL_SLIDE_SPEED = 0.3;   // blocks per tick the wall slows your fall to
    private static final double WALL_SLIDE_GRIP = 0.25;   // how fast a faster fall eases toward that speed
    private static final double DOUBLE_JUMP_LIFT = 0.48;
    private static final double FLIP_JUMP_LIFT = 0.52;
    private static final int FLIP_TICKS = 12;
    private static final int SPIN_TICKS = 10;
    private static final float FLOW_STYLE = 8f; // flow a cleanly landed flip gives back

    // wall flip — straight off a vertical wall
    private static final double WALL_FLIP_LIFT = 0.60;
    private static final double WALL_FLIP_PUSH = 0.17;

    private final class_746 player;

    // frame state
    private ParkourState state = ParkourState.NONE;
    private int stateTicks;
    private Keys keys = Keys.EMPTY;
    private boolean jumpPressed;      // rising edge of jump
    private boolean sneakPressed;     // rising edge of sneak
    private boolean turnPressed;      // click of the quick-turn key
    private boolean flipPressed;      // click of the front-flip key
    private boolean grabPressed;      // click of the quick ledge-grab key

    // momentum + movement timers
    private float flow;
    private int hardLandingTicks;
    private boolean wasOnGround = true;
    private int ticksSinceGround;
    private int ticksOnGround;
    private boolean landedFromAir;
    private boolean jumpedSinceGround;
    private int launchTicks = -1;     // ticks since the last launch (-1 = on the ground)
    private boolean doubleJumped;
    private boolean flippedThisAir;
    private double peakY;
    private double takeoffY;
    private double lastSpeed;
    private double recentSpeed;
    private class_243 lastMoveDir = class_243.field_1353;
    private boolean climbedThisAir;
    private int wallRunsThisAir;
    @Nullable private class_2350 lastWallRunSide;
    private double lastWallRunPlane;
    private int wallRunCooldown;
    private int grabCooldown;
    private int slideCooldown;
    private int rollPressCooldown;
    private int vaultCooldown;

    // active-state data
    @Nullable private class_2350 wall;
    private class_243 moveDir = class_243.field_1353;
    private double moveSpeed;
    private double ledgeTop;
    private double targetY;
    private double gravityScale = 1.0; // gravity multiplier for later wall runs in the same airtime
    private int phase;
    private int phaseTicks;
    private double traveled;
    private double vaultFaceDistance;
    private double vaultPassDistance;
    private boolean vaultOnto;
    private double vaultVy;
    private double vaultGravity; // used only after the planned arc ends
    // vault flight path: an arc that starts at the take-off height, clears the obstacle top,
    // then falls to the landing
    private double arcStartY, arcPeakY, arcEndY, arcPeakTick, arcEndTick, arcRiseGravity, arcFallGravity;
    private boolean vaultSprinting;
    private int climbTurnTicks = -1;
    private double shimmyDistance;
    private boolean freeHang;      // grabbed where there's no wall below the ledge
    @Nullable private class_243 dropTarget; // drop-to-hang: the hang spot the player eases into

    // camera + view effects
    private float turnRemaining;
    private float turnStep;
    private float wallTilt;
    private float bank;
    private float cameraRoll;
    private float cameraRollO;
    private float yawVelocity;
    private float lastYaw;
    private float dip;
    private float dipO;
    private float dipVelocity;
    private float flipProgress = -1f;  // -1 = idle; 0→1 over a flip's length
    private float flipProgressO = -1f;
    private float flipRate;            // progress per tick
    private FlipType flipType = FlipType.FRONT;
    private int variant; // body variant for the client model (0 default, 1 kong vault / free hang)
    private boolean vaultKong; // this vault is a kong vault (set at start, read by the model)

    // audio
    @Nullable private WindSound wind;

    public ParkourController(class_746 player) {
        this.player = player;
        this.peakY = player.method_23318();
        this.takeoffY = player.method_23318();
        this.lastYaw = player.method_36454();
    }

    public class_746 player() {
        return player;
    }

    public ParkourState state() {
        return state;
    }

    public int stateTicks() {
        return stateTicks;
    }

    public float flow() {
        return flow;
    }

    /** Test-support only: set the momentum meter directly. */
    public void setFlowForTesting(float flow) {
        // Flow is clamped to 0 to FLOW_MAX.
        this.flow = class_3532.method_15363(flow, 0f, FLOW_MAX);
    }

    /**
     * Runs before vanilla travel(). Returning true means the controller moved the player itself this tick.
     */
    public boolean travel() {
        if (FenvelorClient.disabled()) return false;

        try {
            return travelUnguarded();
        } catch (RuntimeException | LinkageError e) {
            FenvelorClient.fail("movement", e);
            return false;
        }
    }

    private boolean travelUnguarded() {
        readInput();
        tickTimers();

        if (FenvelorApi.isTakenOver(player)) {
            setState(ParkourState.NONE);
            tickCamera();
            return false;
        }

        if (!canParkour()) {
            setState(ParkourState.NONE);
            // Leaving parkour conditions also clears flow.
            flow = 0f;
            tickCamera();
            return false;
        }

        boolean handled = switch (state) {
            case WALL_RUN -> tickWallRun();
            case WALL_CLIMB -> tickWallClimb();
            case LEDGE_HANG -> tickHang();
            case MANTLE -> tickMantle();
            case VAULT -> tickVault();
            case SLIDE -> tickSlide();
            case ROLL -> tickRoll();
            case WALL_SLIDE -> tickWallSlide();
            case ROLL_READY -> {
                // ROLL_READY expires after ROLL_WINDOW ticks only while airborne. Touching the
                // ground is handled by land.
                if (stateTicks > ROLL_WINDOW && !player.method_24828()) setState(ParkourState.NONE);
                yield false;
            }
            case FLIP -> {
                if (stateTicks >= flipTicks()) setState(ParkourState.NONE);
                yield false;
            }
            case HARD_LANDING -> {
                if (stateTicks >= HARD_LANDING_TICKS) setState(ParkourState.NONE);
                yield false;
            }
            case NONE -> false;
        };

        // These states let a new move start over them.
        boolean free = state == ParkourState.NONE
            || state == ParkourState.ROLL_READY
            || state == ParkourState.FLIP
            || state == ParkourState.HARD_LANDING;
        if (!handled && free) {
            handled = tryStartMove();
        }

        if (handled) afterMove();

        tickCamera();
        // The counter rises after the handlers, so the first tick of a new state reads 0.
        stateTicks++;
        return handled;
    }

    /** Runs after vanilla travel(). */
    public void afterVanillaTravel() {
        if (FenvelorClient.disabled()) return;

        try {
            afterVanillaTravelUnguarded();
        } catch (RuntimeException | LinkageError e) {
            FenvelorClient.fail("movement", e);
        }
    }

    /** Drop everything back to vanilla movement. */
    public void stop() {
        flow = 0f;
        turnRemaining = 0f;
        flipProgress = flipProgressO = -1f;
        setState(ParkourState.NONE);
    }

    private void afterVanillaTravelUnguarded() {
        if (!FenvelorApi.isTakenOver(player)) {
            afterMove();
        }
    }

    private boolean tryStartMove() {
        boolean onGround = player.method_24828();
        class_243 velocity = player.method_18798();

        // quick turn
        if (turnPressed && turnRemaining == 0f) {
            // The turn is 180 degrees over 4 ticks on the ground (45 per tick), or over 6 in the
            // air.
            startTurn(180f, onGround ? 4 : 6);
        }

        // flip key: off a wall ahead, as a jump from the ground, or once per airtime
        if (flipPressed && state != ParkourState.FLIP) {
            class_2350 facing = player.method_5735();
            if (keys.forward() && facingAlignment(facing) > 0.8
                && wallAhead(facing, 0.3) && tallWall(facing)) {
                wallFlip(facing); // straight off the wall, whatever the air state
                // launchNow applies the new velocity as this tick's move and returns true, so
                // vanilla travel does not run on top of it.
                return launchNow();
            }
            FlipType type = chosenFlip(keys.shift());
            if (onGround) {
                class_243 push = flipPush(type);
                // A ground flip replaces the vertical speed with its own lift. Every type except
                // the front flip gets 0.55.
                double lift = type == FlipType.FRONT ? FLIP_JUMP_LIFT : 0.55;
                player.method_18800(velocity.field_1352 + push.field_1352, lift, velocity.field_1350 + push.field_1350);
                startFlip(type);
                return launchNow();
            } else if (!flippedThisAir) {
                startFlip(type);
            }
        }

        // quick ledge grab — latch onto a ledge in reach while airborne, or drop over the edge you stand on
        if (grabPressed && grabCooldown == 0 && (!onGround && tryCatchLedge(velocity) || tryDropToHang())) {
            return tickHang();
        }

        // vault / slide from the ground
        if (onGround || ticksSinceGround <= 1) {
            // chain vault: holding jump keeps the vault available after a moment on the ground
            boolean wantsVault = jumpPressed || (keys.jump() && ticksOnGround > 2);
            if (wantsVault && keys.forward() && vaultCooldown == 0) {
                if (tryStartVault(VAULT_MIN, VAULT_MAX, false)) return true;
            }
            if (onGround && sneakPressed && slideCooldown == 0) {
                if (tryStartSlide()) return true;
            }
        }

        if (onGround) return false;

        // high vault — jump into a vaultable obstacle
        boolean running = keys.jump() || (jumpedSinceGround && lastSpeed > 0.15);
        if (running && keys.forward() && velocity.field_1351 > -0.9 && vaultCooldown == 0) {
            // When falling, the obstacle top may lie up to 0.6 below the feet. When rising, the
            // taller VAULT_HIGH_MAX is allowed.
            double minHeight = velocity.field_1351 < 0 ? -0.6 : 0.05;
            double maxHeight = velocity.field_1351 > 0 ? VAULT_HIGH_MAX : VAULT_MAX;
            if (tryStartVault(minHeight, maxHeight, true)) return true;
        }

        class_2350 facing = player.method_5735();

        // ledge grab: airborne, moving into a ledge at chest height. Grabbing a ledge you're
        // still rising into with forward held goes straight into the heave.
        // Off with autoGrab=false; the grab key (tryCatchLedge) still works.
        if (FenvelorClient.config().autoGrab
            && (keys.forward() || keys.jump()) && grabCooldown == 0 && facingAlignment(facing) > 0.5
            && wallAhead(facing, 0.35)) {
            boolean rising = velocity.field_1351 > 0;
            // falling with solid ground right below isn't a grab
            boolean airBelow = !blocked(player.method_5829().method_989(0, -0.6, 0));
            // Rising into a ledge needs it at least 1.5 above the feet. Falling needs only 1.0,
            // but only with air 0.6 below.
            Double top = rising || airBelow
                ? findLedgeTop(player.method_5829(), facing, 0.35, rising ? GRAB_MIN_RISING : GRAB_MIN, GRAB_MAX)
                : null;
            if (top != null) {
                wall = facing;
                ledgeTop = top;
                // Rising with only jump held starts nothing here; the tick falls through to the
                // climb and wall run checks.
                if (velocity.field_1351 > 0 && keys.forward()) {
                    startHeave();
                    return tickMantle();
                }
                if (velocity.field_1351 <= 0) {
                    startHang(facing, top);
                    playStep(0.9f);
                    return tickHang();
                }
            }
        }

        // wall climb: holding forward + jump while facing a tall wall scales it
        if (facingAlignment(facing) >= CLIMB_FACING && keys.forward() && keys.jump() && !climbedThisAir
            && velocity.field_1351 > -0.1 && wallAhead(facing, 0.2) && tallWall(facing)) {
            startWallClimb(facing);
            return tickWallClimb();
        }

        // wall run
        if (keys.forward() && keys.jump() && wallRunCooldown == 0
            && wallRunsThisAir < WALL_RUNS_PER_JUMP && velocity.field_1351 > -0.6) {
            if (tryStartWallRun(velocity)) return tickWallRun();
        }

        // wall slide — falling along a tall wall with forward held
        if (FenvelorClient.config().wallSlide
            && keys.forward() && velocity.field_1351 < WALL_SLIDE_START_FALL && facingAlignment(facing) > 0.7
            && wallAhead(facing, 0.3) && tallWall(facing)
            // a floor close below means a normal fall, not a slide
            && !blocked(player.method_5829().method_989(0, -2, 0))) {
            wall = facing;
            setState(ParkourState.WALL_SLIDE);
            playStep(0.8f);
            return tickWallSlide();
        }

        // double (air) jump inside the configured window after a launch
        if (jumpPressed && canDoubleJump()) {
            doubleJump(velocity);
            return false;
        }

        // roll: press sneak shortly before landing to soften the fall
        if (sneakPressed && rollPressCooldown == 0 && velocity.field_1351 < -0.1) {
            rollPressCooldown = ROLL_PRESS_COOLDOWN;
            setState(ParkourState.ROLL_READY);
            return false;
        }
        // Auto roll is armed only from NONE or FLIP, so it never replaces a state that is already
        // running.
        if (state == ParkourState.NONE || state == ParkourState.FLIP) {
            armAutoRoll(velocity);
        }

        // coyote jump — a late jump shortly after walking off an edge, once per airtime
        if (jumpPressed && !jumpedSinceGround && ticksSinceGround <= COYOTE_TICKS && velocity.field_1351 <= 0) {
            jumpedSinceGround = true;
            player.method_18800(velocity.field_1352, jumpPower(), velocity.field_1350);
            markLaunch();
        }
        return false;
    }

    /** Auto roll: when the ground is close below and the fall is in the configured range, arm the roll. */
    private void armAutoRoll(class_243 velocity) {
        FenvelorConfig config = FenvelorClient.config();
        if (!config.autoRoll || velocity.field_1351 > -0.15) return;
        // The look-ahead is twice the fall speed plus 0.3. At -0.5 per tick that is 1.3 blocks.
        double lookAhead = -2 * velocity.field_1351 + 0.3;
        if (!blocked(player.method_5829().method_989(0, -lookAhead, 0))) return; // no ground within reach yet
        // Subtracting the vertical speed adds one more tick of fall, estimating the drop at
        // touchdown.
        double drop = takeoffY - player.method_23318() - velocity.field_1351;
        // widened a little for sub-tick timing
        if (drop >= config.autoRollMinFall - 0.25 && drop <= config.autoRollMaxFall + 0.5) {
            setState(ParkourState.ROLL_READY);
        }
    }

    // ---- air actions ----

    /** The double jump is allowed inside its [delay; window] band after a launch. */
    private boolean canDoubleJump() {
        FenvelorConfig config = FenvelorClient.config();
        // The config values are seconds and a tick is 1/20 s. Example: 0.15 s becomes 3 ticks.
        // Both ends of the window are inclusive.
        int minTicks = (int) Math.round(config.doubleJumpMinDelay * 20);
        int maxTicks = (int) Math.round(config.doubleJumpWindow * 20);
        return config.doubleJump && !doubleJumped
            && launchTicks >= minTicks && launchTicks <= maxTicks;
    }

    private void doubleJump(class_243 velocity) {
        FlipType type = chosenFlip(false); // the double jump never spins
        // A front flip without forward held adds no horizontal push. Other flips add half their
        // ground push.
        class_243 push = type == FlipType.FRONT && !keys.forward() ? class_243.field_1353 : flipPush(type).method_1021(0.5);
        player.method_18800(velocity.field_1352 + push.field_1352, DOUBLE_JUMP_LIFT, velocity.field_1350 + push.field_1350);
        doubleJumped = true;
        // Resetting peakY makes the landing height count from the air jump, not from the earlier
        // peak.
        peakY = player.method_23318(); // fall height counts from the air jump
        playSound(class_3417.field_14706, 0.25f, 1.5f);
        startFlip(type);
    }

    /** The held direction picks the flip; shift picks the spin. */
    private FlipType chosenFlip(boolean spin) {
        if (spin) return FlipType.SPIN;
        if (keys.backward() && !keys.forward()) return FlipType.BACK;
        if (keys.left() != keys.right()) return keys.left() ? FlipType.SIDE_LEFT : FlipType.SIDE_RIGHT;
        return FlipType.FRONT;
    }

    /** Little extra momentum per flip variant (world space). */
    private class_243 flipPush(FlipType type) {
        float yaw = player.method_36454();
        return switch (type) {
            case FRONT -> lookVector(yaw).method_1021(keys.forward() ? 0.10 : 0.06);
            case BACK -> lookVector(yaw).method_1021(-0.12);
            case SIDE_LEFT -> rightVector(yaw).method_1021(-0.15);
            case SIDE_RIGHT -> rightVector(yaw).method_1021(0.15);
            case SPIN, WALL -> class_243.field_1353;
        };
    }

    /** Apply the launch velocity as this tick's move right away. */
    private boolean launchNow() {
        moveTo(player.method_18798());
        return true;
    }

    private void wallFlip(class_2350 facing) {
        class_243 away = normal(facing.method_10153());
        player.method_18800(away.field_1352 * WALL_FLIP_PUSH, WALL_FLIP_LIFT, away.field_1350 * WALL_FLIP_PUSH);
        wall = facing; // keeps the wall for the synced state through the flip
        climbedThisAir = true; // no climb after a wall flip this airtime
        doubleJumped = false;  // a wall flip gives the double jump back
        markLaunch();
        playStep(1f);
        startFlip(FlipType.WALL);
    }

    private void startFlip(FlipType type) {
        flippedThisAir = true;
        flipType = type;
        // the camera flip is optional; the movement stays the same
        if (FenvelorClient.config().rollCameraFlip) {
            flipProgress = flipProgressO = 0f;
            // Without the camera flip, progress stays at -1. The FLIP state and its timing still
            // run.
            flipRate = 1f / (type == FlipType.SPIN ? SPIN_TICKS : FLIP_TICKS);
        }
        // Only the wall flip keeps wall, because setState sends it along with the FLIP state.
        if (type != FlipType.WALL) wall = null;
        // The flip type's ordinal is sent as the variant.
        setState(ParkourState.FLIP, type.ordinal());
    }

    private int flipTicks() {
        return flipType == FlipType.SPIN ? SPIN_TICKS : FLIP_TICKS;
    }

    /** Start the post-launch tick counter the double jump window reads. */
    private void markLaunch() {
        launchTicks = 0;
    }

    /**
     * Sneak while running starts a slide that keeps the run speed.
     */
    private boolean tryStartSlide() {
        class_243 look = lookVector(player.method_36454());

        if (!FenvelorClient.config().slides
            || lastSpeed * Math.max(0, lastMoveDir.method_1026(look)) < SLIDE_MIN_SPEED) return false;

        moveDir = lastMoveDir; // the slide keeps the run direction
        moveSpeed = lastSpeed * 1.05;
        wall = null;
        setState(ParkourState.SLIDE);
        playSound(class_3417.field_14778, 0.4f, 0.7f);
        return tickSlide();
    }

    // ---- wall runs ----

    private boolean tryStartWallRun(class_243 velocity) {
        // the player has to be moving fast enough, now or a moment ago
        if (lastSpeed < WALL_RUN_MIN_SPEED && recentSpeed < WALL_RUN_MIN_SPEED * 1.5) return false;

        class_243 look = lookVector(player.method_36454());
        // This is the velocity direction plus the last move direction. It is near zero when the
        // two oppose, and then the look picks the run direction.
        class_243 moving = horizontalNormal(velocity).method_1019(lastMoveDir);

        // The first side that passes every check wins, so the order of the sides breaks ties.
        for (class_2350 side : class_2350.class_2353.field_11062) {
            if (!wallBeside(side, 0.3) || !tallWall(side)) continue;

            class_243 normal = normal(side);
            // The larger of the look and move components toward the wall must lie within 0.06 to
            // 0.84. Heading straight into the wall does not start a run.
            double into = Math.max(look.method_1026(normal), lastMoveDir.method_1026(normal));

            // must be moving or looking partly, but not straight, into the wall
            if (into < WALL_RUN_MIN_INTO || into > WALL_RUN_MAX_INTO) continue;

            double plane = side.method_10166() == class_2350.class_2351.field_11048 ? player.method_23317() : player.method_23321();
            // The same side within 0.6 blocks of the last run's plane is refused. That wall face
            // cannot be run again until landing or a kick-off clears lastWallRunSide.
            if (side == lastWallRunSide && Math.abs(plane - lastWallRunPlane) < 0.6) continue;
            // falling with a floor right below isn't a wall run approach
            if (velocity.field_1351 < 0 && blocked(player.method_5829().method_989(0, -0.7, 0))) continue;

            // run direction = the wall's axis that matches where you're going; without a clear
            // horizontal move, the look direction decides
            class_243 along = normal(side.method_10170());
            double alongDot = along.method_1026(moving.method_1027() > 1.0E-4 ? moving : look);
            // Heading almost straight at the wall gives no clear run direction, so this side is
            // skipped.
            if (Math.abs(alongDot) < 0.2) continue;
            if (alongDot < 0) along = along.method_1021(-1);
            wall = side;
            moveDir = along;
            moveSpeed = Math.max(lastSpeed, recentSpeed * 0.95);
            // Without momentum the run is capped at 0.30. That is below WALL_RIDE_SPEED, so
            // riding needs momentum on.
            if (!FenvelorClient.config().momentum) moveSpeed = Math.min(moveSpeed, WALL_RUN_PLAIN_SPEED);
            lastWallRunSide = side;
            lastWallRunPlane = plane;

            double vy;
            if (wallRunsThisAir == 0) {
                // first wall — a short rise toward WALL_RUN_LIFT above the takeoff
                double rise = Math.max(0, takeoffY + WALL_RUN_LIFT - player.method_23318());
                // This is the speed that carries the player up to WALL_RUN_LIFT above takeoff
                // under WALL_RUN_GRAVITY. It is capped at 0.32 and never lower than the
                // current vertical speed. Example: a rise of 1.7 gives sqrt(2 * 0.0205 * 1.7)
                // ≈ 0.26.
                vy = Math.max(velocity.field_1351, Math.min(0.32, Math.sqrt(2 * WALL_RUN_GRAVITY * rise)));
                gravityScale = 1.0;
            } else {
                // later wall runs sink faster
                vy = Math.min(velocity.field_1351, 0.05);
                gravityScale = 1.0 + 0.35 * wallRunsThisAir;
            }
            wallRunsThisAir++;

            player.method_18800(velocity.field_1352, vy, velocity.field_1350);
            setState(ParkourState.WALL_RUN);
            playStep(1f);
            return true;
        }
        return false;
    }

    // ---- wall climb ----

    private void startWallClimb(class_2350 facing) {
        wall = facing;
        climbedThisAir = true;
        // climb height: a base height, plus more for a run-up and for flow
        double runUp = class_3532.method_15350(recentSpeed / 0.36, 0.0, 1.0);
        // Climb height is 1.3, plus up to 0.6 for a run-up of 0.36 or more, plus up to 0.5 at full
        // flow: at most 2.4 blocks. Example: recentSpeed 0.18 with no flow gives 1.6.
        double flowBoost = flow / FLOW_MAX;
        targetY = player.method_23318() + CLIMB_BOOST + runUp * CLIMB_RUN_UP_BOOST + flowBoost * CLIMB_FLOW_BOOST;
        phase = 0;
        phaseTicks = 0;
        climbTurnTicks = -1;
        setState(ParkourState.WALL_CLIMB);
        playStep(1f);
    }

    // ---- vaults / springboards ----

    private boolean tryStartVault(double minHeight, double maxHeight, boolean airborne) {
        if (!FenvelorClient.config().vaults) return false;

        class_2350 facing = player.method_5735();
        if (facingAlignment(facing) < 0.6 || recentSpeed < 0.08) return false;
        double speed = Math.max(lastSpeed, 0.12);
        double vy = player.method_18798().field_1351;

        // how far ahead the obstacle face may be; faster approaches reach further
        double reach = airborne
            ? class_3532.method_15350(0.25 + speed * 3.0, 0.4, 1.4)
            : class_3532.method_15350(0.4 + speed * 5.0, 0.6, 2.2);

        class_238 box = player.method_5829();
        double feet = box.field_1322;
        class_243 dir = normal(facing);
        double startFloor = airborne && vy < 0
            ? feet + vy * 2.5
            : feet + 0.1;
        class_238 slice = new class_238(box.field_1323, startFloor, box.field_1321, box.field_1320, feet + maxHeight, box.field_1324);
        double face = -1;
        for (double distance = 0.02; distance <= reach + 1.0E-3; distance += 0.04) {
            if (blocked(slice.method_997(dir.method_1021(distance)))) {
                face = Math.max(0, distance - 0.04);
                break;
            }
        }
        if (face < 0) return false;

        Double top = findLedgeTop(box.method_997(dir.method_1021(face)), facing, 0.3, minHeight, maxHeight);
        if (top == null) return false;

        double clear = Math.max(top + VAULT_CLEARANCE - feet, 0);
        if (blocked(box.method_1012(0, clear + 0.05, 0))) return false;

        // how far the obstacle runs along the path, measured just under its top
        class_238 topSlice = new class_238(box.field_1323, Math.min(feet + 0.1, top - 0.4), box.field_1321, box.field_1320, top - 0.05, box.field_1324);
        double pass = -1;
        for (double distance = face + 0.05; distance <= face + 3.5; distance += 0.05) {
            if (!blocked(topSlice.method_997(dir.method_1021(distance)))) {
                pass = distance;
                break;
            }
        }
        double thickness = pass < 0 ? Double.MAX_VALUE : pass - face - box.method_17939();

        boolean over = thickness <= Math.max(1.05, speed * 4.5)
            && !blocked(box.method_989(0, clear, 0).method_18804(dir.method_1021(pass)))
            && !blocked(new class_238(box.field_1323, top + 0.05, box.field_1321, box.field_1320, top + 1.8, box.field_1324).method_997(dir.method_1021(pass)));
        if (!over) {
            // a vault onto the obstacle: it must be above the feet and have room on top
            if (top < feet + 0.05) return false;
            double onto = face + box.method_17939() * 0.5 + 0.35;
            if (blocked(box.method_989(0, clear, 0).method_18804(dir.method_1021(onto)))
                || blocked(box.method_989(0, clear, 0).method_997(dir.method_1021(onto)))) return false;
            pass = onto;
        }

        wall = facing;
        ledgeTop = top;
        moveDir = dir;
        moveSpeed = Math.max(speed, Math.min(recentSpeed, 0.45));
        vaultFaceDistance = face;
        vaultPassDistance = pass;
        vaultOnto = !over;
        // kong: high flow, a thick obstacle cleared, or a tall step onto one
        vaultKong = flow >= 100 || (thickness > 1.1 && over) || (!over && top - feet > 1.0);
        vaultSprinting = player.method_5624();
        traveled = 0;
        phaseTicks = 0;
        planVaultArc(feet, top + VAULT_CLEARANCE);
        setState(ParkourState.VAULT);
        playStep(0.8f);
        return tickVault();
    }

    // ---- mantle ----

    private void startHeave() {
        phase = 0;
        phaseTicks = 0;
        setState(ParkourState.MANTLE);
    }

    // ---- phase handlers ----

    private boolean tickWallRun() {
        class_2350 side = wall;
        if (side == null || player.method_24828() || sneakPressed || (!keys.forward() && turnRemaining == 0)) {
            endWallRun();
            return false;
        }

        // wall jump — gives the double jump back
        if (jumpPressed) {
            wallJump(side);
            return false;
        }

        if (turnPressed && turnRemaining == 0f) {
            float outYaw = yawOf(normal(side.method_10153()));
            startTurn(class_3532.method_15393(outYaw - player.method_36454()), 3);
        }

        // fast wall runs: above the riding threshold the wall barely pulls you down,
        // and the run slowly loses speed instead
        boolean riding = moveSpeed >= WALL_RIDE_SPEED;
        double gravity = WALL_RUN_GRAVITY * gravityScale;
        double vy = player.method_18798().field_1351;
        if (riding) {
            // rideStrength is 0 at WALL_RIDE_SPEED and 1 at 0.08 above it. Example: 0.375 gives
            // 0.5. Gravity then drops to about 0.30 of normal, and the fall stops at about -0.035
            // per tick.
            double rideStrength = class_3532.method_15350((moveSpeed - WALL_RIDE_SPEED) / 0.08, 0.0, 1.0);
            gravity *= class_3532.method_16436(rideStrength, 0.45, 0.15);
            // Upward speed is damped to 0.8 before gravity applies. The result never drops below
            // the ride floor, which lies between -0.05 and -0.02.
            vy = Math.max((vy > 0 ? vy * 0.8 : vy) - gravity, class_3532.method_16436(rideStrength, -0.05, -0.02));
            // At 0.996 per tick, a ride starting at 0.40 falls under WALL_RIDE_SPEED after about
            // 45 ticks. Normal wall run gravity then resumes.
            moveSpeed *= WALL_RIDE_DECAY;
            addFlow(0.4f, FLOW_MAX);
        } else {
            vy -= gravity;
        }
        int maxTicks = riding ? WALL_RIDE_MAX_TICKS : WALL_RUN_MAX_TICKS;
        // While riding, the tick limit is WALL_RIDE_MAX_TICKS instead of WALL_RUN_MAX_TICKS.
        if (vy < WALL_RUN_END_FALL || stateTicks > maxTicks) {
            endWallRun();
            return false;
        }

        // pull a little toward the wall so the run doesn't lose it
        class_243 toWall = normal(side).method_1021(0.04);
        moveTo(moveDir.method_1021(moveSpeed).method_1031(toWall.field_1352, vy, toWall.field_1350));

        if (stateTicks % (riding ? 3 : 4) == 0) playStep(0.6f);

        // Ending the run needs both a horizontal collision and solids 0.1 ahead along the run. The
        // inward pull rubbing against the wall alone does not end it.
        boolean blockedAhead = player.field_5976
            && blocked(player.method_5829().method_997(moveDir.method_1021(0.1)));
        // ends at the wall's end or when running into something
        if (blockedAhead || !wallBeside(side, 0.3)) {
            endWallRun();
        }
        return true;
    }

    private void endWallRun() {
        // The run speed carries over into vanilla movement; the vertical speed is left as it is.
        class_243 v = moveDir.method_1021(moveSpeed);
        player.method_18800(v.field_1352, player.method_18798().field_1351, v.field_1350);
        wallRunCooldown = 4;
        setState(ParkourState.NONE);
    }

    /**
     * The wall jump: the push always carries you off the wall, and the more you look away from it,
     * the less of the run speed is kept and the harder the push. out: 0 = looking along the wall,
     * 1 = looking straight away from it.
     */
    private void wallJump(class_2350 side) {
        class_243 away = normal(side.method_10153());
        double out = class_3532.method_15350(lookVector(player.method_36454()).method_1026(away), 0.0, 1.0);
        // Example: out = 0.5 keeps 0.775 of the run speed, pushes out by 0.27, and gives 0.46
        // vertical.
        double keep = 1.0 - 0.9 * out * out; // along the wall: full run speed; straight out: a tenth of it
        double push = 0.16 + 0.22 * out;
        class_243 horizontal = moveDir.method_1021(moveSpeed * keep).method_1019(away.method_1021(push));
        player.method_18800(horizontal.field_1352, 0.42 + 0.08 * out, horizontal.field_1350);
        // a jump that carries on along the wall gives more flow than a push straight out
        addFlow(out < 0.5 ? FLOW_WALL_JUMP : 4f, FLOW_MAX);
        wallRunCooldown = 4;
        markLaunch();
        doubleJumped = false; // a wall jump gives the double jump back
        playStep(1f);
        setState(ParkourState.NONE);
    }

    private boolean tickWallClimb() {
        class_2350 side = wall;
        if (side == null || !wallAhead(side, 0.35)) {
            setState(ParkourState.NONE);
            return false;
        }

        phaseTicks++;
        class_243 toWall = normal(side).method_1021(0.05);

        if (climbTurnTicks >= 0) {
            climbTurnTicks++;
            boolean facingAway = facingAlignment(side) < -0.3;
            // jumping during the turn kicks off once you face away or the turn is nearly done
            if (jumpPressed && (facingAway || Math.abs(turnRemaining) < 60f)) {
                kickOff(side);
                return false;
            }
            // The player keeps holding the wall for up to three turn lengths, 24 ticks, before
            // letting go.
            if (climbTurnTicks <= CLIMB_TURN_TICKS * 3 && !sneakPressed) {
                // hold on to the wall while turning
                moveTo(new class_243(toWall.field_1352, -0.01, toWall.field_1350));
                return true;
            }
            // turn spent (or sneaked): let go, with a grab cooldown so the wall isn't grabbed again at once
            grabCooldown = 6;
            setState(ParkourState.NONE);
            return false;
        }

        if (flipPressed) { // mid-climb flip — straight off the wall
            wallFlip(side);
            return false;
        }

        if (turnPressed) {
            // turn on the wall; jump pushes off, sneak lets go
            startTurn(180f, CLIMB_TURN_TICKS);
            climbTurnTicks = 0;
            moveTo(new class_243(toWall.field_1352, 0, toWall.field_1350)); // hold still while turning
            return true;
        }

        if (jumpPressed && facingAlignment(side) < -0.3) {
            kickOff(side);
            return false;
        }

        if (sneakPressed) {
            grabCooldown = 6;
            setState(ParkourState.NONE);
            return false;
        }

        // a ledge in reach ends the climb: heave up with forward held, otherwise hang
        Double top = findLedgeTop(player.method_5829(), side, 0.35, 0.6, GRAB_MAX);
        if (top != null) {
            ledgeTop = top;
            if (keys.forward()) {
                startHeave();
                return tickMantle();
            }
            startHang(side, top);
            return tickHang();
        }

        // ascent: decelerate toward the climb target, then hold briefly and slip down
        double remaining = targetY - player.method_23318();
        double vy;
        if (phase == 0 && remaining > 0.02) {
            // This is the speed that would brake to zero at targetY under CLIMB_DECELERATION, kept
            // within 0.06 to 0.32. Example: 1.28 left gives 0.32; 0.5 left gives 0.2.
            vy = Math.max(0.06, Math.min(CLIMB_MAX_SPEED, Math.sqrt(2 * CLIMB_DECELERATION * remaining)));
        } else {
            if (phase == 0) {
                phase = 1;
                phaseTicks = 0;
            }
            int slipTicks = phaseTicks - CLIMB_HOLD_TICKS;
            if (slipTicks > CLIMB_SLIP_TICKS) {
                setState(ParkourState.NONE);
                return false;
            }
            // The climb first holds for CLIMB_HOLD_TICKS. It then slips 0.02 faster each tick up
            // to 0.12, and lets go after more than CLIMB_SLIP_TICKS of slipping.
            vy = slipTicks <= 0 ? 0.0 : Math.max(-0.12, -0.02 * slipTicks);
        }

        moveTo(new class_243(toWall.field_1352, vy, toWall.field_1350));
        // running into the ceiling mid-climb ends the ascent
        if (player.field_5992 && vy > 0) {
            phase = 1;
            phaseTicks = 0;
        }

        if (phase == 0 && stateTicks % 4 == 0) playStep(0.7f);
        return true;
    }

    /**
     * Jump off the wall, turning the view to face away from it.
     */
    private void kickOff(class_2350 fromWall) {
        class_243 away = normal(fromWall.method_10153());
        player.method_18800(away.field_1352 * KICK_SPEED, KICK_LIFT, away.field_1350 * KICK_SPEED);
        // face the kick direction at once instead of finishing the turn
        turnRemaining = 0f;
        // The view snaps at once by the wrapped angle to the away direction.
        turnBy(class_3532.method_15393(yawOf(away) - player.method_36454()));
        // A kick-off resets the per-airtime limits like a fresh jump. takeoffY is reset too, so
        // the fall height counts from the kick.
        climbedThisAir = false;
        wallRunsThisAir = 0;
        lastWallRunSide = null;
        takeoffY = player.method_23318();
        grabCooldown = 6;
        markLaunch();
        doubleJumped = false; // a kick off a wall is a real jump
        addFlow(10f, FLOW_MAX);
        playStep(1f);
        setState(ParkourState.NONE);
    }

    // ---- ledge hang ----

    private boolean tickHang() {
        class_2350 side = wall;
        // During a drop-in, wall and ledge are already set but the ledge is not yet in front of
        // the hands. So the drop-in must run before the ledgeAhead check.
        if (side != null && dropTarget != null) return tickDropIn();
        if (side == null || !ledgeAhead(side)) {
            setState(ParkourState.NONE);
            return false;
        }

        // sneak or the grab key lets go, but not on the tick the hang started
        if ((sneakPressed || grabPressed) && stateTicks > 0) {
            grabCooldown = 10;
            setState(ParkourState.NONE);
            return false;
        }

        boolean facingAway = facingAlignment(side) < -0.2;
        if (turnPressed && turnRemaining == 0f) startTurn(180f, 8);

        // jump kicks off when facing away from the wall, or once a started turn is well under way
        if (jumpPressed && (facingAway || turnRemaining != 0f && Math.abs(turnRemaining) < 60f)) {
            kickOff(side);
            return false;
        }

        // forward or jump while facing the wall heaves up, if there's room on top
        if (stateTicks >= HANG_CLIMB_LOCK_TICKS && (keys.forward() || keys.jump()) && facingAlignment(side) > 0.3
            && roomToClimb(side)) {
            startHeave();
            return tickMantle();
        }

        // ease toward hang height and shimmy sideways along the ledge
        double slide = class_3532.method_15350(ledgeTop - HANG_DEPTH - player.method_23318(), -HANG_SETTLE_SPEED, HANG_SETTLE_SPEED);
        class_243 dir = class_243.field_1353;
        int strafe = (keys.right() ? 1 : 0) - (keys.left() ? 1 : 0);
        if (strafe != 0 && stateTicks >= SHIMMY_LOCK_TICKS && facingAlignment(side) > 0) {
            class_243 step = normal(side.method_10170()).method_1021(strafe * SHIMMY_SPEED);
            class_238 next = player.method_5829().method_997(step);
            // The probe uses the next box with the same vertical ease applied. It expects the
            // ledge 1.4 to 1.6 above that box's feet.
            Double top = ledgeTopAhead(next.method_989(0, slide, 0), side, 0.35, 1.4, 1.6);
            // the ledge must continue at the same height and the body must fit
            if (top != null && Math.abs(top - ledgeTop) < 0.1 && !blocked(next)) {
                dir = step;
                shimmyDistance += strafe * SHIMMY_SPEED;
            }
        }
        // stronger pull toward the wall during the first ticks of the hang
        class_243 toWall = normal(side).method_1021(stateTicks < 8 ? 0.08 : 0.01);
        moveTo(new class_243(dir.field_1352 + toWall.field_1352, slide, dir.field_1350 + toWall.field_1350));
        // Velocity is cleared after the move, so the hang builds no fall speed between ticks.
        player.method_18799(class_243.field_1353);
        return true;
    }

    private void startHang(class_2350 side, double top) {
        wall = side;
        ledgeTop = top;
        dropTarget = null;
        freeHang = noWallBelowLedge(player.method_5829(), side, top);
        setState(ParkourState.LEDGE_HANG);
    }

    /**
     * Grab key in the air: latches onto a ledge within reach on any side, preferring the one
     * you're facing most. The reach is 2.4 blocks plus the current fall speed.
     */
    private boolean tryCatchLedge(class_243 velocity) {
        // Fall speed stretches the reach upward. At 0.6 per tick, ledges up to 3.0 above the feet
        // count.
        double fall = Math.max(0, -velocity.field_1351);
        class_2350 best = null;
        double bestTop = 0;
        // Starting at -0.3 skips sides the player faces away from by more than that. Only a
        // strictly better alignment replaces the current choice.
        double bestAlignment = -0.3;
        for (class_2350 side : class_2350.class_2353.field_11062) {
            double alignment = facingAlignment(side);
            if (alignment <= bestAlignment) continue;
            Double top = ledgeTopAhead(player.method_5829(), side, GRAB_KEY_REACH,
                GRAB_KEY_MIN, GRAB_KEY_MAX + fall);
            if (top == null) continue;
            // the body must fit at hang height
            if (blocked(player.method_5829().method_989(0, top - HANG_DEPTH - player.method_23318(), 0))) continue;
            best = side;
            bestTop = top;
            bestAlignment = alignment;
        }
        if (best == null) return false;
        startHang(best, bestTop);
        kickDip(0.12f);
        playStep(1f);
        return true;
    }

    /**
     * Grab key on the ground: drop over a nearby edge into a hang on it.
     */
    private boolean tryDropToHang() {
        // This also passes in the air within the coyote window. A grab just after stepping off an
        // edge can therefore still drop into a hang.
        if (!player.method_24828() && ticksSinceGround > COYOTE_TICKS) return false;

        class_238 box = player.method_5829();
        double feet = box.field_1322;
        class_243 look = lookVector(player.method_36454());
        class_243 moving = lastMoveDir.method_1027() > 1.0E-4 ? lastMoveDir.method_1029() : class_243.field_1353;
        class_243 bestTarget = null;
        class_2350 bestDir = null;
        double bestTop = 0;
        double bestScore = Double.NEGATIVE_INFINITY;

        for (class_2350 dir : class_2350.class_2353.field_11062) {
            class_243 n = normal(dir);
            // the ground under the feet, stretched back against this direction
            class_238 support = new class_238(box.field_1323, feet - 0.6, box.field_1321, box.field_1320, feet - 0.001, box.field_1324)
                .method_18804(n.method_1021(-0.7));
            List<class_238> ground = new ArrayList<>();
            double top = Double.NEGATIVE_INFINITY;
            for (class_265 shape : player.method_37908().method_20812(player, support)) {
                if (shape.method_1110()) continue;
                ground.add(shape.method_1107());
                top = Math.max(top, shape.method_1105(class_2350.class_2351.field_11052));
            }
            // there must be a floor close under the feet
            if (top == Double.NEGATIVE_INFINITY || top < feet - 0.6 || top > feet + 0.01) continue;

            // the far edge of that floor along this direction
            double edge = Double.NEGATIVE_INFINITY;
            for (class_238 b : ground) {
                if (b.field_1325 < top - 0.01) continue; // lower than the floor top
                edge = Math.max(edge, along(b, dir));
            }

            double centre = player.method_19538().method_1026(n);
            // centre - edge is how far the player's centre is past the floor's far edge. Anything
            // from 0.95 before it to 0.7 past it counts as standing at the edge.
            if (centre - edge < -0.95 || centre - edge > 0.7) continue; // not near the edge

            // hang spot just past the edge, at hang height
            class_243 pos = player.method_19538();
            // The hang spot is 0.31 past the edge and HANG_DEPTH below the floor top. The
            // coordinate along the other horizontal axis is kept.
            class_243 target = pos.method_1019(n.method_1021(edge + 0.31 - centre)).method_38499(class_2350.class_2351.field_11052, top - HANG_DEPTH);

            // free space past the edge, just below its top
            class_238 beyond = new class_238(box.field_1323 + 0.05, top - 0.6, box.field_1321 + 0.05,
                box.field_1320 - 0.05, top - 0.001, box.field_1324 - 0.05).method_997(n.method_1021(edge + 0.31 - centre));
            // the body at floor level above the hang spot
            class_238 out = box.method_989(target.field_1352 - pos.field_1352, top + 0.02 - feet, target.field_1350 - pos.field_1350);
            // the body at the hang spot, and a little room below it
            class_238 hang = box.method_997(target.method_1020(pos));
            class_238 below = new class_238(hang.field_1323, hang.field_1322 - 0.3, hang.field_1321, hang.field_1320, hang.field_1322, hang.field_1324);
            if (blocked(beyond) || blocked(out) || blocked(hang) || blocked(below)) continue;

            // travel direction first, look second
            double score = moving.method_1026(n) + look.method_1026(n) * 0.5;
            if (score > bestScore) {
                bestScore = score;
                bestTarget = target;
                bestDir = dir;
                bestTop = top;
            }
        }
        if (bestDir == null) return false;

        class_2350 wallSide = bestDir.method_10153();
        wall = wallSide;
        ledgeTop = bestTop;
        dropTarget = bestTarget;
        class_238 hang = box.method_997(bestTarget.method_1020(player.method_19538()));
        freeHang = noWallBelowLedge(hang, wallSide, bestTop);
        setState(ParkourState.LEDGE_HANG);
        startTurn(class_3532.method_15393(wallSide.method_10144() - player.method_36454()), DROP_TURN_TICKS);
        playStep(0.8f);
        return true;
    }

    /** Move step by step toward the drop-to-hang target: out over the edge first, then down. */
    private boolean tickDropIn() {
        class_243 pos = player.method_19538();
        class_243 to = dropTarget.method_1020(pos);
        double horizontal = Math.sqrt(to.field_1352 * to.field_1352 + to.field_1350 * to.field_1350);
        class_243 step;
        // The drop first moves out at up to 0.20 per tick while rising at up to 0.30 to just above
        // the ledge top. Once within 0.01 horizontally, it descends at up to 0.40 per tick.
        if (horizontal > 0.01) {
            double s = Math.min(horizontal, DROP_OUT_SPEED);
            step = new class_243(to.field_1352 / horizontal * s, 0, to.field_1350 / horizontal * s);
            // rise to just above the ledge top while moving out
            double lift = ledgeTop + 0.02 - pos.field_1351;
            if (lift > 0) step = step.method_1031(0, Math.min(lift, 0.30), 0);
        } else {
            step = new class_243(to.field_1352, Math.max(to.field_1351, -DROP_DOWN_SPEED), to.field_1350);
        }
        // Each step is checked against solids before it is taken. A blocked step abandons the drop
        // and hands back to vanilla movement.
        if (blocked(player.method_5829().method_997(step))) { // something solid in the way
            dropTarget = null;
            setState(ParkourState.NONE);
            return false;
        }
        player.method_33574(pos.method_1019(step));
        player.method_18799(class_243.field_1353);
        player.method_24830(false);

        // A squared distance under 1.0E-4 means within 0.01 blocks. From then on, tickHang runs
        // the normal hang.
        if (dropTarget.method_1025(player.method_19538()) < 1.0E-4) {
            dropTarget = null; // arrived; wall and ledge were set when the drop started
            playStep(1f);
            kickDip(0.10f);
        }
        return true;
    }

    /** Something solid at hand height just below the ledge top, in front of the player. */
    private boolean ledgeAhead(class_2350 side) {
        class_238 box = player.method_5829();
        // The hands band runs from 0.45 to 0.02 below the ledge top, probed 0.55 ahead.
        class_238 hands = new class_238(box.field_1323, ledgeTop - 0.45, box.field_1321, box.field_1320, ledgeTop - 0.02, box.field_1324);
        return blocked(hands.method_997(normal(side).method_1021(0.55)));
    }

    /** True when there's no wall in front of the legs at hang height. */
    private boolean noWallBelowLedge(class_238 box, class_2350 side, double top) {
        double feet = top - HANG_DEPTH;
        // The legs band runs from 0.05 to 0.45 above the hang feet height, probed 0.35 toward the
        // wall.
        class_238 legs = new class_238(box.field_1323, feet + 0.05, box.field_1321, box.field_1320, feet + 0.45, box.field_1324);
        return !blocked(legs.method_997(normal(side).method_1021(0.35)));
    }

    /**
     * The ledge is still found with room to stand on top of it.
     */
    private boolean roomToClimb(class_2350 side) {
        double rise = ledgeTop - player.method_23318();
        // The ledge must still be found within ±0.05 of its current height above the feet.
        return findLedgeTop(player.method_5829(), side, 0.35, rise - 0.05, rise + 0.05) != null;
    }

    /** Position of a box's far face along the direction. */
    private static double along(class_238 box, class_2350 dir) {
        // East and south return the maximum coordinate; west and north return the negated minimum.
        // A larger value therefore always lies farther along dir. This matches centre, which is
        // the position dotted with the same signed normal.
        return switch (dir) {
            case field_11034 -> box.field_1320;
            case field_11039 -> -box.field_1323;
            case field_11035 -> box.field_1324;
            case field_11043 -> -box.field_1321;
            default -> Double.NEGATIVE_INFINITY;
        };
    }

    /** True while the hands are holding on to something. */
    public boolean handsBusy() {
        if (FenvelorClient.disabled()) return false;
        return state == ParkourState.LEDGE_HANG
            || state == ParkourState.MANTLE
            || state == ParkourState.WALL_SLIDE;
    }

    private boolean tickMantle() {
        class_2350 side = wall;
        if (side == null) {
            setState(ParkourState.NONE);
            return false;
        }

        phaseTicks++;
        class_243 forward = normal(side);
        double y = player.method_23318();

        if (phase == 0) {
            // rise to just above the ledge top within HEAVE_RISE_TICKS, barely moving forward
            double remaining = ledgeTop + 0.02 - y;
            // Spreading the rest of the rise over the ticks left, times 1.6, front-loads the
            // heave. Example: 1.6 to go on the first tick gives 8 ticks left and 0.32 per tick.
            // Each step is capped at 0.45 and is at least min(remaining, 0.08).
            int ticksLeft = Math.max(1, HEAVE_RISE_TICKS - phaseTicks + 1);
            double vy = Math.min(0.45, Math.max(remaining / ticksLeft * 1.6, Math.min(remaining, 0.08)));
            moveTo(new class_243(forward.field_1352 * 0.01, Math.max(0, Math.min(vy, remaining)), forward.field_1350 * 0.01));
            // If the top is never reached, the step forward still starts after 20 ticks.
            if (player.method_23318() >= ledgeTop + 0.01 || phaseTicks > HEAVE_RISE_TICKS + 12) {
                phase = 1;
                phaseTicks = 0;
            }
            return true;
        }

        // forward: move onto the ledge
        moveTo(forward.method_1021(0.15).method_1031(0, -0.02, 0));
        // The step forward moves 0.15 per tick for at most 5 ticks, which is 0.75 blocks unless a
        // wall ends it sooner.
        if (player.field_5976 || phaseTicks >= HEAVE_FORWARD_TICKS) {
            exitWithSpeed(forward, 0.1);
            grabCooldown = 6;
            setState(ParkourState.NONE);
        }
        return true;
    }

    /** Mantle progress from 0 to 1: the rise covers the first 0.7, the step forward the rest. */
    public float mantleProgress(float partialTick) {
        if (state != ParkourState.MANTLE) return 0f;
        float t = phaseTicks + partialTick;
        return phase == 0 ? class_3532.method_15363(t / HEAVE_RISE_TICKS, 0f, 1f) * 0.7f
                          : 0.7f + class_3532.method_15363(t / HEAVE_FORWARD_TICKS, 0f, 1f) * 0.3f;
    }

    private boolean tickVault() {
        phaseTicks++;

        // springboard: jump again once above the obstacle top to launch off it
        if (jumpPressed && phaseTicks > 1 && player.method_23318() >= ledgeTop) {
            player.method_18800(moveDir.field_1352 * moveSpeed * 1.06, SPRINGBOARD_LIFT, moveDir.field_1350 * moveSpeed * 1.06);
            addFlow(FLOW_SPRINGBOARD, FLOW_MAX);
            vaultCooldown = 6;
            markLaunch();
            playStep(1f);
            setState(ParkourState.NONE);
            return false;
        }

        // keep sprinting through the vault if the player was sprinting at its start
        if (vaultSprinting) player.method_5728(true);

        // follow the planned arc: vy is the exact height step to this tick's arc point
        double tick = phaseTicks;
        class_243 before = player.method_19538();
        double vy;
        if (tick <= arcEndTick) {
            // The step is measured against the current position, not added to the last step. A
            // collision or rounding on one tick therefore never makes the flight drift off the
            // arc.
            vy = arcHeight(tick) - before.field_1351;
            vaultVy = arcHeight(tick + 1) - arcHeight(tick);
        } else {
            vy = vaultVy; // past the arc: keep falling
            // Past the planned arc, the fall speeds up by at least 0.08 per tick and is capped at
            // 0.9 blocks per tick.
            vaultVy = Math.max(vy - Math.max(vaultGravity, 0.08), -0.9);
        }
        moveTo(moveDir.method_1021(moveSpeed).method_1031(0, vy, 0));

        class_243 moved = player.method_19538().method_1020(before);
        traveled += moved.field_1352 * moveDir.field_1352 + moved.field_1350 * moveDir.field_1350;

        // touching down on the obstacle itself doesn't end a vault over it
        boolean onTopOfObstacle = !vaultOnto && traveled < vaultPassDistance - 0.05;
        boolean landed = player.method_24828() && vy <= 0 && !onTopOfObstacle;
        // bumping into a wall ends the vault
        boolean blocked = phaseTicks > 2 && player.field_5976 && !player.field_34927;
        // The 40-tick cap ends the vault even if neither a landing nor a wall hit is ever
        // detected.
        if (landed || blocked || phaseTicks > 40) {
            exitWithSpeed(moveDir, moveSpeed);
            addFlow(FLOW_VAULT, FLOW_MAX);
            vaultCooldown = 4;
            setState(ParkourState.NONE);
        }
        return true;
    }

    /** Vault progress from 0 to 1 along the distance to the far side. */
    public float vaultProgress(float partialTick) {
        if (state != ParkourState.VAULT || vaultPassDistance <= 0) return 0f;
        return (float) class_3532.method_15350((traveled + moveSpeed * partialTick) / vaultPassDistance, 0, 1);
    }

    /**
     * Plans the vault's flight path in ticks: rise to a peak just past the obstacle face,
     * high enough above the clearance height, then fall to the landing height.
     */
    private void planVaultArc(double startY, double clearY) {
        double speed = moveSpeed;
        // These are the ticks needed to reach the face and to clear the far side. moveSpeed is at
        // least 0.12 here, so the divisions stay finite. Example: face 1.0, pass 2.0 and speed
        // 0.25 give reachFace 4 and clearFar 4 + 1.25 / 0.25 = 9. toPeak is then min(2, 2.4) = 2
        // and the peak tick is 6.
        double reachFace = Math.max(vaultFaceDistance / speed, 1.0);
        double clearFar = reachFace + Math.max(vaultPassDistance - vaultFaceDistance + 0.25, 0.40) / speed;
        double toPeak = Math.min(0.4 * (clearFar - reachFace), Math.max(0.6, reachFace * 0.6));
        double peakTick = reachFace + toPeak;
        double extra = 0.12;
        double rise = 0;
        // Each pass raises the peak by the height the arc loses between the face tick and the peak
        // tick. That keeps the arc at least 0.02 above clearY when it reaches the obstacle face.
        // Four passes let the extra height settle.
        for (int i = 0; i < 4; i++) { // iterate so the arc still clears the top at the face
            double peak = Math.max(clearY + extra, startY);
            // This rise gravity brings the player from startY to the peak exactly at peakTick,
            // treating the rise as a fall run backwards from the peak.
            rise = 2 * (peak - startY) / (peakTick * peakTick);
            extra = Math.max(0.12, rise * toPeak * toPeak / 2 + 0.02);
        }
        arcStartY = startY;
        arcPeakY = Math.max(clearY + extra, startY);
        arcPeakTick = peakTick;
        arcEndTick = clearFar;
        arcEndY = vaultOnto ? ledgeTop : clearY;
        arcRiseGravity = rise;
        double fall = arcEndTick - peakTick;
        // The 0.005 floor keeps the descent from going flat when the peak sits barely above the
        // landing height.
        arcFallGravity = Math.max(0.005, 2 * (arcPeakY - arcEndY) / (fall * fall));
        vaultVy = 0;
        vaultGravity = arcFallGravity;
    }

    /** Height of the vault arc at the given tick. */
    private double arcHeight(double tick) {
        // Two half-parabolas share the peak point, so height is continuous at arcPeakTick and
        // vertical speed there is zero.
        if (tick <= arcPeakTick) {
            double left = arcPeakTick - tick;
            return arcPeakY - arcRiseGravity * left * left / 2;
        }
        double after = tick - arcPeakTick;
        return arcPeakY - arcFallGravity * after * after / 2;
    }

    private boolean tickSlide() {
        // jump out of a slide
        if (jumpPressed && player.method_24828()) {
            player.method_18800(moveDir.field_1352 * moveSpeed, jumpPower(), moveDir.field_1350 * moveSpeed);
            addFlow(FLOW_JUMP, FLOW_MAX);
            endSlide();
            return false;
        }

        boolean canStand = !blocked(standingBox());
        // letting go of sneak ends the slide after a short lock, if there's room to stand
        boolean released = stateTicks > SLIDE_STAND_LOCK_TICKS && !keys.shift() && canStand;
        boolean braking = keys.backward() && stateTicks > 2; // a backpedal brakes the slide into a stop
        // A slide more than 6 ticks off the ground also ends here.
        if (released || braking
            || moveSpeed < SLIDE_END_SPEED
            || stateTicks > SLIDE_MAX_TICKS || player.field_5976 && stateTicks > 0
            || ticksSinceGround > 6) {
            // The exit keeps 85% of the slide speed, or 40% after a backpedal brake.
            exitWithSpeed(moveDir, moveSpeed * (braking ? 0.4 : 0.85));
            endSlide();
            return false;
        }
        if (player.method_24828() && dropAhead(moveDir, moveSpeed * 2)) {
            exitWithSpeed(moveDir, Math.min(moveSpeed, 0.05));
            endSlide();
            return false;
        }

        class_243 look = lookVector(player.method_36454());
        // Steering turns 3% toward the look per tick; a held strafe key adds 1.2 degrees per tick.
        class_243 dir = horizontalNormal(moveDir.method_1021(0.97).method_1019(look.method_1021(0.03)));
        int strafe = (keys.right() ? 1 : 0) - (keys.left() ? 1 : 0);
        if (strafe != 0) dir = rotateY(dir, strafe * 1.2f);
        moveDir = dir;

        // On the ground, -0.1 keeps the slide pressed to slopes; in the air, it falls 0.08 per
        // tick faster.
        double vy = player.method_24828() ? -0.1 : player.method_18798().field_1351 - 0.08;
        double startY = player.method_23318();
        moveTo(moveDir.method_1021(moveSpeed).method_1031(0, vy, 0));

        // going downhill builds speed; otherwise friction bleeds it
        if (player.method_23318() < startY - 0.05) {
            moveSpeed = Math.min(0.48, moveSpeed + 0.012);
        } else {
            moveSpeed *= SLIDE_FRICTION;
        }
        return true;
    }

    private void endSlide() {
        slideCooldown = 8;
        setState(ParkourState.NONE);
    }

    private boolean tickRoll() {
        // Not holding forward counts as braking.
        boolean braking = !keys.forward() || keys.backward();
        // the roll ends after ROLL_TICKS, on hitting a wall, or when braked to a stop with room to stand
        if (stateTicks >= ROLL_TICKS || player.field_5976 && stateTicks > 1
            || braking && moveSpeed < ROLL_STOP_SPEED && !blocked(standingBox())) {
            exitWithSpeed(moveDir, moveSpeed);
            setState(ParkourState.NONE);
            return false;
        }
        if (player.method_24828() && dropAhead(moveDir, moveSpeed * 2)) {
            exitWithSpeed(moveDir, Math.min(moveSpeed, 0.05));
            setState(ParkourState.NONE);
            return false;
        }
        // Leaving the ground after the first tick ends the roll, keeping at most ROLL_AIR_SPEED.
        if (!player.method_24828() && stateTicks > 1) {
            exitWithSpeed(moveDir, Math.min(moveSpeed, ROLL_AIR_SPEED));
            setState(ParkourState.NONE);
            return false;
        }

        // Braking at 0.6 per tick takes 0.2 under ROLL_STOP_SPEED in 3 ticks: 0.12, 0.072, 0.043.
        moveSpeed *= braking ? ROLL_BRAKE : 0.985;
        double vy = player.method_24828() ? -0.1 : player.method_18798().field_1351 - 0.08;
        moveTo(moveDir.method_1021(moveSpeed).method_1031(0, vy, 0));
        return true;
    }

    private boolean tickWallSlide() {
        class_2350 side = wall;
        if (side == null || player.method_24828() || !keys.forward() || sneakPressed
            || facingAlignment(side) < 0.3 || !wallAhead(side, 0.35)) {
            setState(ParkourState.NONE);
            return false;
        }

        // friction: a faster fall eases toward WALL_SLIDE_SPEED instead of snapping to it
        double vy = player.method_18798().field_1351;
        // Example: -0.7 becomes -0.6. A slower fall gains 0.04 per tick but stops at -0.3.
        vy = vy < -WALL_SLIDE_SPEED ? class_3532.method_16436(WALL_SLIDE_GRIP, vy, -WALL_SLIDE_SPEED) : Math.max(vy - 0.04, -WALL_SLIDE_SPEED);
        class_243 toWall = normal(side).method_1021(0.05);
        moveTo(new class_243(toWall.field_1352, vy, toWall.field_1350));
        if (stateTicks % 4 == 0) playStep(0.6f);
        return true;
    }

    private void startRoll(double fallHeight) {
        class_243 look = lookVector(player.method_36454());
        moveDir = lastSpeed > 0.05 ? lastMoveDir : look;
        // Example: lastSpeed 0.1 with forward held and a 4-block fall gives 0.2 + 0.02 = 0.22. The
        // fall bonus caps at 0.04 from 8 blocks.
        moveSpeed = Math.max(lastSpeed, keys.forward() ? 0.2 : 0.12) + Math.min(0.04, fallHeight * 0.005);
        // the camera shows the roll as a front flip
        if (FenvelorClient.config().rollCameraFlip && flipProgress < 0f) { // don't restart a flip already playing
            flipType = FlipType.FRONT;
            flipProgress = flipProgressO = 0f;
            flipRate = 1f / ROLL_TICKS;
        }
        wall = null;
        setState(ParkourState.ROLL);
        playSound(class_3417.field_14778, 0.6f, 0.8f);
    }

    // ---- per-tick plumbing ----

    private void readInput() {
        Keys previous = keys;
        keys = Keys.read(player);
        // Edges compare against the previous tick's keys, so a held key fires only once.
        jumpPressed = keys.jump() && !previous.jump();
        sneakPressed = keys.shift() && !previous.shift();
        turnPressed = FenvelorClient.QUICK_TURN.method_1436();
        flipPressed = FenvelorClient.FRONT_FLIP.method_1436();
        grabPressed = FenvelorClient.GRAB.method_1436();
    }

    private void tickTimers() {
        if (wallRunCooldown > 0) wallRunCooldown--;
        if (grabCooldown > 0) grabCooldown--;
        if (slideCooldown > 0) slideCooldown--;
        if (rollPressCooldown > 0) rollPressCooldown--;
        if (vaultCooldown > 0) vaultCooldown--;
        if (hardLandingTicks > 0) hardLandingTicks--;
        if (launchTicks >= 0) launchTicks++;

        if (turnRemaining != 0f) {
            // The last step is cut to the remainder, so the turn ends exactly on its angle.
            // Example: 180 degrees over 8 ticks turns 22.5 per tick.
            float step = Math.abs(turnRemaining) <= Math.abs(turnStep) ? turnRemaining : turnStep;
            turnBy(step);
            turnRemaining -= step;
        }
    }

    /** All of our view rotation goes through here, so third-person mods can follow. */
    private void turnBy(float degrees) {
        player.method_36456(player.method_36454() + degrees);
        ShoulderSurfingCompat.playerTurned(degrees);
    }

    private void startTurn(float degrees, int ticks) {
        turnRemaining = degrees;
        turnStep = degrees / Math.max(1, ticks);
    }

    private void afterMove() {
        boolean onGround = player.method_24828();
        double y = player.method_23318();
        // teleports jump the position — that is not movement
        double dx = player.method_23317() - player.field_6014;
        double dz = player.method_23321() - player.field_5969;
        double jump = dx * dx + dz * dz + class_3532.method_33723(y - player.field_6036);
        // More than 4 blocks in one tick (16 squared) counts as no movement and restarts the fall
        // tracking.
        if (jump > 16.0) {
            peakY = takeoffY = y;
            dx = dz = 0;
        }
        lastSpeed = Math.sqrt(dx * dx + dz * dz);
        if (lastSpeed > 0.02) {
            lastMoveDir = new class_243(dx / lastSpeed, 0, dz / lastSpeed);
        }
        // running into a wall kills lastSpeed in a single tick; recentSpeed remembers the run-up
        recentSpeed = Math.max(lastSpeed, recentSpeed * 0.9);

        // fall height accounting
        if (state.gripsWall()) { // holding on resets the fall height
            peakY = takeoffY = y;
        } else if (state == ParkourState.WALL_SLIDE) { // a wall slide only counts part of the descent
            // A wall slide adds 40% of its descent to the fall height: sliding 5 blocks adds 2.
            double slid = Math.max(0, player.field_6036 - y) * 0.4;
            peakY -= slid;
            takeoffY -= slid;
        } else if (!onGround) {
            peakY = Math.max(peakY, y);
        }

        // land reads peakY before the ground branch below resets it.
        if (onGround && !wasOnGround) land(peakY - y);
        if (!onGround && wasOnGround) takeoff();

        // landing refreshes every per-airtime allowance
        if (onGround) {
            ticksSinceGround = 0;
            ticksOnGround++;
            jumpedSinceGround = false;
            climbedThisAir = false;
            wallRunsThisAir = 0;
            lastWallRunSide = null;
            peakY = y;
            launchTicks = -1;
            doubleJumped = false; // the air charge refills on landing
            flippedThisAir = false;
        } else {
            ticksSinceGround++;
        }

        tickFlow(onGround);
        wasOnGround = onGround;
    }

    private void takeoff() {
        takeoffY = player.method_23318();
        class_243 velocity = player.method_18798();

        // running off an edge without jumping: carry most of the run speed off it
        boolean rose = player.method_23318() > player.field_6036;
        // Only walking off an edge from NONE, at above 0.10, keeps 94% of the run speed.
        if (velocity.field_1351 <= 0 && !rose && state == ParkourState.NONE && lastSpeed > 0.10) {
            class_243 run = lastMoveDir.method_1021(lastSpeed * 0.94);
            player.method_18800(run.field_1352, velocity.field_1351, run.field_1350);
        }

        // an upward takeoff counts as a jump
        if (player.method_18798().field_1351 > 0 || rose) {
            jumpedSinceGround = true;
            markLaunch();
            // sprint jumps build flow; a jump right after landing counts as a chain
            if (player.method_5624() && keys.forward()) {
                // A chain jump is a sprint jump within 3 ticks of landing from the air.
                boolean chained = landedFromAir && ticksOnGround <= CHAIN_JUMP_WINDOW;
                addFlow(chained ? FLOW_CHAIN_JUMP : FLOW_JUMP, FLOW_MAX);
            }
        }

        landedFromAir = false;
        ticksOnGround = 0;
    }

    private void land(double fallHeight) {
        landedFromAir = true;
        ticksOnGround = 0;

        // a flip still playing on landing finishes within a few ticks
        if (flipProgress >= 0f) flipRate = Math.max(flipRate, (1f - flipProgress) / 3f);

        if (state == ParkourState.FLIP) {
            float done = stateTicks / (float) flipTicks();
            // With FLIP_TICKS at 12, landing at stateTicks 7 or earlier is a stumble.
            if (done < 0.6f) { // landed early in the flip: a stumble
                hardLandingTicks = 8;
                flow *= 0.5f;
                kickDip(0.18f);
            }
            setState(ParkourState.NONE);
        } else if (flippedThisAir && state == ParkourState.NONE && flipProgress < 0f) {
            addFlow(FLOW_STYLE, FLOW_MAX); // clean landing after a flip
        }

        // ROLL_READY with a fall under ROLL_MIN_FALL starts no roll and simply returns to NONE
        // below.
        if (state == ParkourState.ROLL_READY && fallHeight >= ROLL_MIN_FALL) {
            startRoll(fallHeight);
            return;
        }

        boolean softened = state.absorbsFall() || state == ParkourState.ROLL;
        if (state == ParkourState.ROLL_READY) setState(ParkourState.NONE);

        // An unsoftened fall of 5.3 blocks or more clears flow and slows movement for
        // HARD_LANDING_TICKS.
        if (fallHeight >= HARD_LANDING_FALL && !softened) {
            flow = 0;
            hardLandingTicks = HARD_LANDING_TICKS;
            kickDip(0.32f);
            setState(ParkourState.HARD_LANDING);
        } else if (fallHeight > 0.6 && state == ParkourState.NONE) {
            kickDip((float) Math.min(0.14, fallHeight * 0.035));
        }
    }

    private void tickFlow(boolean onGround) {
        if (!FenvelorClient.config().momentum) {
            flow = 0f;
            return;
        }

        if (onGround && state == ParkourState.NONE) {
            boolean running = player.method_5624() && keys.forward() && lastSpeed > 0.18;
            if (!running) {
                flow = Math.max(0, flow - 8.0f);
                return;
            }

            // sprinting alone only builds flow up to FLOW_SPRINT_MAX; above it, flow drifts back down on the ground
            if (flow < FLOW_SPRINT_MAX) {
                // From zero, sprinting alone reaches FLOW_SPRINT_MAX after 160 ticks (8 seconds).
                flow = Math.min(FLOW_SPRINT_MAX, flow + 1.0f);
            } else if (ticksOnGround > 6) {
                flow = Math.max(FLOW_SPRINT_MAX, flow - 0.5f);
            }

            // A dot product under 0.64 is roughly 50 degrees between move and look. It costs 3
            // flow per tick.
            if (lastMoveDir.method_1026(lookVector(player.method_36454())) < 0.64) {
                flow = Math.max(0, flow - 3.0f);
            }

            // Bumping into a wall keeps only 30% of flow.
            if (player.field_5976 && !player.field_34927) {
                flow *= 0.3f;
            }
        }
    }

    private void addFlow(float amount, float cap) {
        // Flow already at or above the cap is never lowered here.
        if (FenvelorClient.config().momentum && flow < cap) {
            flow = Math.min(cap, flow + amount);
        }
    }

    /**
     * No parkour while flying, riding, in water or lava, gliding, swimming, climbing, spectating or sleeping.
     */
    private boolean canParkour() {
        return !player.method_31549().field_7479
            && !player.method_5765()
            && !player.method_5799()
            && !player.method_5771()
            && !player.method_6128()
            && !player.method_5681()
            && !player.method_6101()
            && !player.method_7325()
            && !player.method_6113();
    }

    private void setState(ParkourState next) {
        // variant 1: kong vault or free hang, everything else 0
        int variant = next == ParkourState.VAULT && vaultKong ? 1
            : next == ParkourState.LEDGE_HANG && freeHang ? 1 : 0;
        setState(next, variant);
    }

    private void setState(ParkourState next, int variant) {
        // Repeating the current state and variant neither resets stateTicks nor sends a packet.
        // Per-tick calls such as setState(NONE) therefore leave running timers alone.
        if (next == state && variant == this.variant) return;
        // Leaving LEDGE_HANG for any reason clears dropTarget, so a later hang never resumes a
        // stale drop.
        if (next != ParkourState.LEDGE_HANG) dropTarget = null; // any exit cancels an in-progress drop
        state = next;
        this.variant = variant;
        stateTicks = 0;

        // Only wall-bound states and the wall flip carry the wall. Callers must set wall before
        // calling setState, because its value at this moment is what gets sent.
        class_2350 synced = next == ParkourState.WALL_RUN || next == ParkourState.WALL_CLIMB
            || next == ParkourState.LEDGE_HANG || next == ParkourState.WALL_SLIDE || next == ParkourState.MANTLE
            || next == ParkourState.VAULT || (next == ParkourState.FLIP && flipType == FlipType.WALL) ? wall : null;
        ((ParkourStateHolder) player).fenvelor$setState(next, synced, variant);
        ClientPlatform.sendToServer(new ParkourStatePayload(next, synced, variant));
    }

    private void tickCamera() {
        FenvelorConfig config = FenvelorClient.config();

        float targetTilt = 0f;
        if (state == ParkourState.WALL_RUN && wall != null) {
            class_243 right = rightVector(player.method_36454());
            // tilt further while riding the wall
            float riding = moveSpeed >= WALL_RIDE_SPEED ? 1.35f : 1f;
            targetTilt = -(float) right.method_1026(normal(wall)) * WALL_RUN_TILT * riding;
        }
        // Tilt eases 25% toward its target per tick. Riding scales it to up to about 16.2 degrees.
        wallTilt += (targetTilt - wallTilt) * 0.25f;

        float yaw = player.method_36454();
        float yawDelta = class_3532.method_15393(yaw - lastYaw);
        lastYaw = yaw;
        // the view banks a little while cornering
        yawVelocity += (yawDelta - yawVelocity) * 0.30f;
        boolean banks = state == ParkourState.NONE || state == ParkourState.SLIDE
            || state == ParkourState.ROLL_READY;
        // scales with how fast you move
        float speedFactor = (float) class_3532.method_15350(lastSpeed / 0.28, 0.0, 1.5);
        // Bank is 0.15 degree per degree-per-tick of smoothed yaw change, times a speed factor
        // within ±6 degrees. It is held level during quick turns. The speed factor reaches 1 at
        // 0.28 and caps at 1.5.
        float targetBank = banks && turnRemaining == 0
            ? class_3532.method_15363(yawVelocity * 0.15f * speedFactor, -6f, 6f) : 0f;
        bank += (targetBank - bank) * 0.35f;

        cameraRollO = cameraRoll;
        cameraRoll = (wallTilt + bank) * config.cameraTilt;

        // spring back to level with a little overshoot
        dipO = dip;
        // The dip is a damped spring: velocity is pulled back by 30% of dip, then keeps 62%.
        // kickDip adds to the velocity.
        dipVelocity += -dip * 0.30f;
        dipVelocity *= 0.62f;
        dip += dipVelocity;

        flipProgressO = flipProgress;
        if (flipProgress >= 0f) {
            flipProgress += flipRate;
            // Reaching 1 returns progress to idle at -1. flipSpin treats that tick's end as 1, so
            // the last frame completes the full turn.
            if (flipProgress >= 1f) flipProgress = -1f;
        }

        if (config.windVolume > 0 && (wind == null || wind.method_4793()) && windSpeed() > 0.3f) {
            wind = new WindSound(player, this);
            class_310.method_1551().method_1483().method_4873(wind);
        }
    }

    /** Speed for the wind sound: horizontal speed plus falling speed (not while holding a wall). */
    public float windSpeed() {
        double vy = state.gripsWall() ? 0 : Math.min(0, player.method_18798().field_1351);
        return (float) Math.sqrt(lastSpeed * lastSpeed + vy * vy);
    }

    private void kickDip(float amount) {
        if (FenvelorClient.config().cameraDip) dipVelocity += amount;
    }

    /** Multiplier for the horizontal movement speed. */
    public float speedMultiplier() {
        if (FenvelorClient.disabled()) return 1f;
        float multiplier = flowMultiplier(flow);
        // Example: flow 45 gives 1.115. A hard landing multiplies that by 0.35.
        return hardLandingTicks > 0 ? multiplier * 0.35f : multiplier;
    }

    /** Multiplier for the FOV. */
    public float fovMultiplier() {
        if (FenvelorClient.disabled()) return 1f;
        // Full flow adds 0.15, and a wall run adds 0.04 more. Both are scaled by fovEffect.
        float extra = (flowMultiplier(flow) - 1f) * 0.3f;
        if (state == ParkourState.WALL_RUN) extra += 0.04f;
        return 1f + extra * FenvelorClient.config().fovEffect;
    }

    /** Camera roll for this frame, in degrees. */
    public float cameraRoll(float partialTick) {
        if (FenvelorClient.disabled()) return 0f;
        return class_3532.method_16439(partialTick, cameraRollO, cameraRoll);
    }

    /** How far the view is currently dipped. */
    public float cameraDip(float partialTick) {
        if (FenvelorClient.disabled()) return 0f;
        // Negative dip from the spring's overshoot is clamped to 0.
        return Math.max(0, class_3532.method_16439(partialTick, dipO, dip));
    }

    /** Camera pitch spin for this frame — front and back flips. */
    public float cameraPitchSpin(float partialTick) {
        if (FenvelorClient.disabled()) return 0f;
        if (flipType.sideways() || flipType == FlipType.SPIN) return 0f;
        return (flipType.backwards() ? -flipSpin(partialTick) : flipSpin(partialTick));
    }

    /** Camera roll spin for this frame — sideways flips only. */
    public float cameraRollSpin(float partialTick) {
        if (FenvelorClient.disabled()) return 0f;
        if (!flipType.sideways()) return 0f;
        return flipType == FlipType.SIDE_RIGHT ? flipSpin(partialTick) : -flipSpin(partialTick);
    }

    /** Camera yaw spin — the spin flip, the only one that rotates around the vertical. */
    public float cameraYawSpin(float partialTick) {
        if (FenvelorClient.disabled()) return 0f;
        return flipType == FlipType.SPIN ? flipSpin(partialTick) : 0f;
    }

    /** This vault is a kong vault. */
    public boolean vaultKong() {
        return vaultKong;
    }

    private float flipSpin(float partialTick) {
        if (flipProgress < 0f && flipProgressO < 0f) return 0f;
        float from = Math.max(flipProgressO, 0f);
        float to = flipProgress < 0f ? 1f : flipProgress;
        float progress = class_3532.method_15363(class_3532.method_16439(partialTick, from, to), 0f, 1f);
        // Halfway through a flip, the smoothstep gives 180 degrees.
        return 360f * (progress * progress * (3f - 2f * progress)); // smoothstep
    }

    /** Total sideways shimmy distance, for the arm animation. */
    public double shimmyDistance() {
        return shimmyDistance;
    }

    /** True once a 180° turn on the climbing wall has started. */
    public boolean climbTurning() {
        return climbTurnTicks >= 0;
    }

    // ---- physics + small helpers ----

    /** Carry speed out of a move — with ground friction when on the ground. */
    private void exitWithSpeed(class_243 dir, double speed) {
        double vy = player.method_18798().field_1351;
        if (player.method_24828()) {
            class_2680 below = player.method_37908().method_8320(player.method_23314());
            double friction = below.method_26204().method_9499() * 0.91;
            // The exit speed is scaled by the below-block factor times 0.91.
            class_243 v = dir.method_1021(speed * friction);
            // The vertical speed is made at least 0.0784 downward.
            player.method_18800(v.field_1352, Math.min(vy, -0.0784), v.field_1350);
        } else {
            player.method_18800(dir.field_1352 * speed, vy, dir.field_1350 * speed);
        }
    }

    /** Set the velocity and move the player by it. */
    private void moveTo(class_243 velocity) {
        player.method_18799(velocity);
        player.method_5784(class_1313.field_6308, velocity);
    }

    private boolean blocked(class_238 box) {
        return !player.method_37908().method_52569(player, box);
    }

    private class_238 standingBox() {
        class_243 pos = player.method_19538();
        return new class_238(pos.field_1352 - 0.3, pos.field_1351, pos.field_1350 - 0.3, pos.field_1352 + 0.3, pos.field_1351 + 1.8, pos.field_1350 + 0.3);
    }

    /** True when there's no floor within about a block below the spot ahead. */
    private boolean dropAhead(class_243 dir, double distance) {
        // The spot checked is at least 0.3 ahead, with a 1.1-deep floor probe inset 0.05 on each
        // side.
        class_238 ahead = player.method_5829().method_997(dir.method_1021(Math.max(distance, 0.3)));
        class_238 below = new class_238(ahead.field_1323 + 0.05, ahead.field_1322 - 1.1, ahead.field_1321 + 0.05,
            ahead.field_1320 - 0.05, ahead.field_1322, ahead.field_1324 - 0.05);
        return !blocked(below);
    }

    /** Something solid right next to the player on this side, at body height. */
    private boolean wallBeside(class_2350 side, double reach) {
        class_238 box = player.method_5829();
        // The body band runs from 0.5 above the feet to 0.2 below the top of the box.
        class_238 body = new class_238(box.field_1323, box.field_1322 + 0.5, box.field_1321, box.field_1320, box.field_1325 - 0.2, box.field_1324);
        return blocked(body.method_997(normal(side).method_1021(reach)));
    }

    private boolean wallAhead(class_2350 facing, double reach) {
        return wallBeside(facing, reach);
    }

    /** The wall must be solid both at leg and at head height. */
    private boolean tallWall(class_2350 side) {
        class_238 box = player.method_5829();
        class_243 offset = normal(side).method_1021(0.3);
        // The two probes cover 0.3 to 0.9 and 1.1 to 1.7 above the feet, both 0.3 out. Both must
        // be blocked.
        class_238 low = new class_238(box.field_1323, box.field_1322 + 0.3, box.field_1321, box.field_1320, box.field_1322 + 0.9, box.field_1324).method_997(offset);
        class_238 high = new class_238(box.field_1323, box.field_1322 + 1.1, box.field_1321, box.field_1320, box.field_1322 + 1.7, box.field_1324).method_997(offset);
        return blocked(low) && blocked(high);
    }

    /**
     * A ledge top ahead in the height range, with room for the body to rise above it and
     * to stand on the other side.
     */
    @Nullable
    private Double findLedgeTop(class_238 box, class_2350 side, double reach, double minHeight, double maxHeight) {
        Double found = ledgeTopAhead(box, side, reach, minHeight, maxHeight);
        if (found == null) return null;
        double top = found;
        // The body lifted to 0.05 above the top, and at least 0.05, must fit in place.
        double rise = Math.max(top - box.field_1322 + 0.05, 0.05);
        if (blocked(box.method_1012(0, rise, 0))) return null;
        // The lifted body, moved reach + 0.3 forward, must also fit.
        class_238 standing = box.method_989(0, rise, 0).method_997(normal(side).method_1021(reach + 0.3));
        return blocked(standing) ? null : top;
    }

    /** The highest collision top in the probe ahead, if it lies in the height range — no clearance checks. */
    @Nullable
    private Double ledgeTopAhead(class_238 box, class_2350 side, double reach, double minHeight, double maxHeight) {
        double feet = box.field_1322;
        // The probe starts at most 0.3 above the feet, so a ledge's own lower face never sets the
        // bottom bound above minHeight.
        double low = feet + Math.min(0.3, minHeight - 0.05);
        double high = feet + maxHeight + 0.01;
        class_238 probe = switch (side) {
            // The probe is inset 0.1 across the side, so a block only diagonal to the box does not
            // count.
            case field_11034 -> new class_238(box.field_1320, low, box.field_1321 + 0.1, box.field_1320 + reach, high, box.field_1324 - 0.1);
            case field_11039 -> new class_238(box.field_1323 - reach, low, box.field_1321 + 0.1, box.field_1323, high, box.field_1324 - 0.1);
            case field_11035 -> new class_238(box.field_1323 + 0.1, low, box.field_1324, box.field_1320 - 0.1, high, box.field_1324 + reach);
            case field_11043 -> new class_238(box.field_1323 + 0.1, low, box.field_1321 - reach, box.field_1320 - 0.1, high, box.field_1321);
            // Vertical directions give no probe and never a ledge.
            default -> null;
        };
        if (probe == null) return null;

        double top = Double.NEGATIVE_INFINITY;
        for (class_265 shape : player.method_37908().method_20812(player, probe)) {
            if (!shape.method_1110()) top = Math.max(top, shape.method_1105(class_2350.class_2351.field_11052));
        }
        // Only the highest top in the probe is tested against the height range.
        if (top < feet + minHeight || top > feet + maxHeight) return null;
        return top;
    }

    private double facingAlignment(class_2350 dir) {
        return lookVector(player.method_36454()).method_1026(normal(dir));
    }

    private float jumpPower() {
        return (float) player.method_45325(class_5134.field_23728) + player.method_37416();
    }

    /** Footstep of the wall you're on (or of the ground). */
    private void playStep(float volume) {
        class_2680 surface = null;
        if (wall != null) {
            class_2338 pos = class_2338.method_49638(player.method_19538().method_1019(normal(wall).method_1021(0.6)).method_1031(0, 0.5, 0));
            surface = player.method_37908().method_8320(pos);
        }
        if (surface == null || surface.method_26215()) {
            surface = player.method_37908().method_8320(player.method_24515().method_10074());
        }
        if (!surface.method_26215()) {
            player.method_5783(surface.method_26231().method_10594(), 0.15f * volume, 1f);
        }
    }

    private void playSound(class_3414 sound, float volume, float pitch) {
        player.method_5783(sound, volume, pitch);
    }

    private static class_243 normal(class_2350 dir) {
        return new class_243(dir.method_10148(), 0, dir.method_10165());
    }

    static class_243 lookVector(float yRot) {
        // The factor converts degrees to radians.
        float rad = yRot * 0.017453292F;
        return new class_243(-class_3532.method_15374(rad), 0, class_3532.method_15362(rad));
    }

    private static class_243 rightVector(float yRot) {
        float rad = yRot * 0.017453292F;
        return new class_243(-class_3532.method_15362(rad), 0, -class_3532.method_15374(rad));
    }

    private static float yawOf(class_243 dir) {
        return (float) (class_3532.method_15349(-dir.field_1352, dir.field_1350) * 57.2957763671875);
    }

    /** Rotate a horizontal direction around the vertical axis (degrees). */
    private static class_243 rotateY(class_243 dir, float degrees) {
        float rad = degrees * 0.017453292F;
        float cos = class_3532.method_15362(rad);
        float sin = class_3532.method_15374(rad);
        return new class_243(dir.field_1352 * cos - dir.field_1350 * sin, 0, dir.field_1352 * sin + dir.field_1350 * cos);
    }

    private static double horizontalLength(class_243 v) {
        return Math.sqrt(v.field_1352 * v.field_1352 + v.field_1350 * v.field_1350);
    }

    private static class_243 horizontalNormal(class_243 v) {
        double length = horizontalLength(v);
        // A near-zero length gives the zero vector instead of a division by almost nothing.
        return length < 1.0E-4 ? class_243.field_1353 : new class_243(v.field_1352 / length, 0, v.field_1350 / length);
    }

    /** The speed bonus tiers, interpolated between thresholds. */
    private static float flowMultiplier(float flow) {
        for (int i = 1; i < FLOW_POINTS.length; i++) {
            if (flow <= FLOW_POINTS[i]) {
                // Example: flow 45 lies between 20 and 70, t = 0.5, giving 1.06 + 0.5 * 0.11 =
                // 1.115. Above 220 the last multiplier holds.
                float t = (flow - FLOW_POINTS[i - 1]) / (FLOW_POINTS[i] - FLOW_POINTS[i - 1]);
                return class_3532.method_16439(t, FLOW_MULTIPLIERS[i - 1], FLOW_MULTIPLIERS[i]);
            }
        }
        return FLOW_MULTIPLIERS[FLOW_MULTIPLIERS.length - 1];
    }
}
