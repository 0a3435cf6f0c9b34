/*
 * Reads a player's parkour state, speeds and wall direction into a ParkourAnimData, then uses that
 * data in three later passes. replaceRotations may replace the body rotation for slides and rolls,
 * addRotations stacks extra pose-stack transforms after it, and poseLimbs moves model part angles
 * toward per-state targets. extract must run first, because the later passes read only fields on
 * the data. Each public entry point wraps an unguarded worker and reports any RuntimeException or
 * LinkageError through FenvelorClient.fail. extract also marks the data suppressed on failure, so
 * the later passes for that frame do nothing.
 */
package dev.fenvelor.client.anim;

import dev.fenvelor.FlipType;
import dev.fenvelor.ParkourState;
import dev.fenvelor.ParkourStateHolder;
import dev.fenvelor.api.FenvelorApi;
import dev.fenvelor.client.FenvelorClient;
import dev.fenvelor.client.ParkourController;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2350;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_7833;

/**
 * Extracts per-frame parkour animation state for players and turns it into pose adjustments.
 */
public final class ParkourAnimations {

    private static final float PI = (float) Math.PI;
    /**
     * Downward model offset used while hanging. MANTLE starts from the full offset and removes it
     * over the first 70% of progress, so moving from a blended-in hang to a mantle causes no jump.
     */
    private static final float HANG_MODEL_DROP = 0.4f;

    private ParkourAnimations() {
    }

    /**
     * On failure the data is set to state NONE, NaN bodyYaw and suppressed, so the model renders
     * without any parkour pose rather than with partly filled fields.
     */
    public static void extract(class_1297 entity, ParkourAnimData data, float bodyRot, float partialTicks) {
        try {
            extractUnguarded(entity, data, bodyRot, partialTicks);
        } catch (RuntimeException | LinkageError e) {
            data.state = ParkourState.NONE;
            data.bodyYaw = Float.NaN;
            data.suppressed = true;
            FenvelorClient.fail("animations", e);
        }
    }

    private static void extractUnguarded(class_1297 entity, ParkourAnimData data, float bodyRot, float partialTicks) {
        // Every field is reset first, so each early return below leaves the defaults: no state, no
        // motion, on ground, not crouching and NaN bodyYaw.
        data.state = ParkourState.NONE;
        data.time = 0f;
        data.progress = 0f;
        data.wallSide = 0f;
        data.shimmy = 0f;
        data.bodyYaw = Float.NaN;
        data.horizontalSpeed = 0f;
        data.verticalSpeed = 0f;
        data.onGround = true;
        data.crouching = false;
        data.suppressed = FenvelorClient.disabled();
        // A disabled client, the modelAnimations config flag being off, or an entity that is not a
        // class_1657 all stop here with those defaults.
        if (data.suppressed || !FenvelorClient.config().modelAnimations || !(entity instanceof class_1657 player)) {
            return;
        }
        // A player taken over through FenvelorApi is marked suppressed, so none of the later
        // passes touches its pose.
        if (FenvelorApi.isTakenOver(player)) {
            data.suppressed = true;
            return;
        }

        data.crouching = player.method_18276();
        // horizontalSpeed is the planar length of the differences from field_6014 and field_5969,
        // so dx 0.3 and dz 0.4 give 0.5. addRotations leans the body only above 0.22 of this.
        double dx = player.method_23317() - player.field_6014;
        double dz = player.method_23321() - player.field_5969;
        data.horizontalSpeed = (float) Math.sqrt(dx * dx + dz * dz);
        data.verticalSpeed = (float) (player.method_23318() - player.field_6036);
        data.onGround = player.method_24828();
        // Outside a parkour state, time is field_6012 plus partialTicks, which drives the falling
        // arm wave. Inside a state it is recomputed below from the state's start tick.
        data.time = player.field_6012 + partialTicks;

        ParkourStateHolder holder = (ParkourStateHolder) player;
        ParkourState state = holder.fenvelor$getState();
        // ROLL_READY is handled like NONE, so it gets the free-movement limbs and the running lean
        // instead of a parkour pose.
        if (state == ParkourState.NONE || state == ParkourState.ROLL_READY) {
            return;
        }
        data.state = state;
        data.variant = holder.fenvelor$getVariant();
        // Elapsed ticks since the state began, floored at 0 so a start tick ahead of field_6012
        // cannot give a negative time.
        data.time = Math.max(0f, player.field_6012 - holder.fenvelor$getStateStartTick() + partialTicks);

        // Only the local predictor knows the exact progress inside an action; everything else is
        // estimated from elapsed ticks.
        ParkourController controller = FenvelorClient.currentController();
        boolean local = controller != null && controller.player() == player;
        // For anyone but the local player, progress is elapsed time over a fixed length, passed
        // through method_15363 with bounds 0 and 1. The lengths are 13 ticks for a mantle, 9 for a
        // vault, 12 for a roll, 10 for a SPIN flip and 12 for other flips, and 16 for a hard
        // landing. For example, a vault 4.5 ticks in gives 0.5. Other states get 0.
        data.progress = switch (state) {
            case MANTLE -> local ? controller.mantleProgress(partialTicks)
                    : class_3532.method_15363(data.time / 13f, 0f, 1f);
            case VAULT -> local ? controller.vaultProgress(partialTicks)
                    : class_3532.method_15363(data.time / 9f, 0f, 1f);
            case ROLL -> class_3532.method_15363(data.time / 12f, 0f, 1f);
            case FLIP -> class_3532.method_15363(data.time
                    / (FlipType.byId(data.variant) == FlipType.SPIN ? 10f : 12f), 0f, 1f);
            case HARD_LANDING -> class_3532.method_15363(data.time / 16f, 0f, 1f);
            default -> 0f;
        };
        // Only the local controller knows the shimmy distance, so remote hangs show no shimmy
        // stride.
        data.shimmy = local ? (float) controller.shimmyDistance() : 0f;

        class_2350 wall = holder.fenvelor$getWall();
        // Without a wall direction, wallSide stays 0 and bodyYaw stays NaN.
        if (wall == null) {
            return;
        }
        switch (state) {
            case WALL_RUN -> {
                // 0.017453292 is pi/180, so bodyRot is turned from degrees into radians. rightDot
                // combines the wall's method_10148 and method_10165 components with method_15362
                // and method_15374 of that angle. A result of zero or more gives wallSide 1,
                // otherwise -1. poseWallRun treats 1 as the field_3401 side.
                float rad = bodyRot * 0.017453292f;
                double rightDot = -class_3532.method_15362(rad) * wall.method_10148()
                        - class_3532.method_15374(rad) * wall.method_10165();
                data.wallSide = rightDot >= 0 ? 1f : -1f;
            }
            // These states face the wall, so bodyYaw takes the wall's method_10144 value.
            case LEDGE_HANG, WALL_CLIMB, MANTLE, WALL_SLIDE -> data.bodyYaw = wall.method_10144();
            default -> {
            }
        }
    }

    /**
     * Full-body poses (slides, rolls) replace the body rotation entirely. Returns true when such a
     * pose was applied.
     */
    public static boolean replaceRotations(ParkourAnimData data, class_4587 poseStack, float bodyRot) {
        try {
            // Suppressed data returns false without touching the stack, so the caller keeps its
            // normal body rotation.
            return !data.suppressed && replaceRotationsUnguarded(data, poseStack, bodyRot);
        } catch (RuntimeException | LinkageError e) {
            FenvelorClient.fail("animations", e);
            return false;
        }
    }

    private static boolean replaceRotationsUnguarded(ParkourAnimData data, class_4587 poseStack, float bodyRot) {
        if (data.state == ParkourState.SLIDE) {
            // This method applies the 180 minus bodyRot turn itself, because returning true means
            // the caller's own body rotation is replaced.
            Poses.rotate(poseStack, class_7833.field_40716, 180f - bodyRot);
            // Lean and lift share the blendIn(3) fraction. At half blend the body tilts 33 degrees
            // and rises 0.075.
            float lean = 66f * data.blendIn(3f);
            poseStack.method_46416(0f, 0.15f * lean / 66f, 0f);
            Poses.rotate(poseStack, class_7833.field_40714, lean);
            return true;
        }
        if (data.state == ParkourState.ROLL) {
            Poses.rotate(poseStack, class_7833.field_40716, 180f - bodyRot);
            float p = data.progress;
            // Smoothstep of progress gives 0 and 1 at the ends and 0.5 at the midpoint, so the
            // 360-degree roll starts and ends slowly.
            float eased = p * p * (3f - 2f * p);
            float hip = 0.7f;
            // Translating up, rotating and then translating down by hip pivots the roll around a
            // point 0.7 up. The first offset is also reduced by 0.2 times method_15374 of p times
            // PI, while the second is not.
            poseStack.method_46416(0f, hip - 0.2f * class_3532.method_15374(p * PI), 0f);
            Poses.rotate(poseStack, class_7833.field_40714, -360f * eased);
            poseStack.method_46416(0f, -hip, 0f);
            return true;
        }
        return false;
    }

    /**
     * Non-replacement rotations (flip spins, landing dips, sprint lean, ledge drop, vault torque,
     * wall-run roll) added after the body rotation.
     */
    public static void addRotations(ParkourAnimData data, class_4587 poseStack) {
        try {
            addRotationsUnguarded(data, poseStack);
        } catch (RuntimeException | LinkageError e) {
            FenvelorClient.fail("animations", e);
        }
    }

    private static void addRotationsUnguarded(ParkourAnimData data, class_4587 poseStack) {
        if (data.suppressed) {
            return;
        }
        if (data.state == ParkourState.FLIP) {
            float p = data.progress;
            // The turn is a smoothstepped 0 to 360 degrees around a pivot 0.9 up. FRONT turns
            // opposite to BACK and WALL on field_40714, SIDE_LEFT and SIDE_RIGHT turn opposite
            // ways on field_40718, and SPIN turns on field_40716. Any other type gets only the two
            // translations, which cancel out.
            float turn = 360f * (p * p * (3f - 2f * p));
            float hip = 0.9f;
            poseStack.method_46416(0f, hip, 0f);
            switch (FlipType.byId(data.variant)) {
                case FRONT -> Poses.rotate(poseStack, class_7833.field_40714, -turn);
                case BACK, WALL -> Poses.rotate(poseStack, class_7833.field_40714, turn);
                case SIDE_LEFT -> Poses.rotate(poseStack, class_7833.field_40718, turn);
                case SIDE_RIGHT -> Poses.rotate(poseStack, class_7833.field_40718, -turn);
                case SPIN -> Poses.rotate(poseStack, class_7833.field_40716, -turn);
                default -> {
                }
            }
            poseStack.method_46416(0f, -hip, 0f);
        } else if (data.state == ParkourState.VAULT && data.variant == 1) {
            // Kong vault: the torso dives forward over the obstacle, pivoting around the hips.
            float dive = class_3532.method_15374(data.progress * PI);
            // Uses the same 0.9 hip pivot as the flip. The dive angle is -62 degrees scaled by
            // method_15374 of progress times PI.
            float hip = 0.9f;
            poseStack.method_46416(0f, hip, 0f);
            Poses.rotate(poseStack, class_7833.field_40714, -62f * dive);
            poseStack.method_46416(0f, -hip, 0f);
        } else if (data.state == ParkourState.HARD_LANDING) {
            // k is (1 - progress) squared, so the dip is full at first and fades quickly. For
            // example, progress 0.5 gives k 0.25, a 0.055 drop and a 7-degree pitch.
            float k = 1f - data.progress;
            k *= k;
            poseStack.method_46416(0f, -0.22f * k, 0f);
            Poses.rotate(poseStack, class_7833.field_40714, -28f * k);
        } else if (data.state == ParkourState.NONE && data.onGround
                && data.horizontalSpeed > 0.22f && !data.crouching) {
            // Lean forward when running fast on the ground.
            float lean = class_3532.method_15363((data.horizontalSpeed - 0.22f) / 0.16f, 0f, 1f);
            // The speed range from 0.22 to 0.38 maps onto 0 to 1, so a speed of 0.30 gives 0.5 and
            // a 4.5-degree tilt.
            Poses.rotate(poseStack, class_7833.field_40714, -9f * lean);
        } else if (data.state == ParkourState.LEDGE_HANG) {
            // The drop scales with blendIn(2). Its full value matches the offset a MANTLE starts
            // from.
            poseStack.method_46416(0f, -HANG_MODEL_DROP * data.blendIn(2f), 0f);
            if (data.variant == 1) {
                // Free hang: the whole body swings below the hands like a pendulum, and the
                // catch impulse shows as a brief swing.
                float hands = 1.9f;
                // The pivot is 1.9 up, and the angle is hangSwing in radians times 0.55, so the
                // same swing curve drives this body swing and the legs in poseHang.
                poseStack.method_46416(0f, hands, 0f);
                Poses.rotateRadians(poseStack, class_7833.field_40714, hangSwing(data, true) * 0.55f);
                poseStack.method_46416(0f, -hands, 0f);
            }
        } else if (data.state == ParkourState.MANTLE) {
            // k reaches 1 at 70% progress, so the 0.4 hang drop is smoothstepped away by then. At
            // progress 0.35, k is 0.5 and the drop is 0.2.
            float k = class_3532.method_15363(data.progress / 0.7f, 0f, 1f);
            poseStack.method_46416(0f, -HANG_MODEL_DROP * (1f - k * k * (3f - 2f * k)), 0f);
        } else if (data.state == ParkourState.WALL_RUN) {
            // The roll reaches 22 degrees toward wallSide. A wallSide of 0, when no wall is known,
            // gives no roll.
            Poses.rotate(poseStack, class_7833.field_40718, data.wallSide * 22f * data.blendIn(4f));
        } else if (data.state == ParkourState.VAULT && data.variant == 0) {
            // Side vault: the body rolls sideways over the obstacle; the limbs are posed in poseVault.
            Poses.rotate(poseStack, class_7833.field_40718,
                    -24f * class_3532.method_15374(data.progress * PI));
        }
    }

    public static void poseLimbs(class_591 model, ParkourAnimData data) {
        try {
            poseLimbsUnguarded(model, data);
        } catch (RuntimeException | LinkageError e) {
            FenvelorClient.fail("animations", e);
        }
    }

    private static void poseLimbsUnguarded(class_591 model, ParkourAnimData data) {
        // Suppressed data leaves every part angle as the caller set it.
        if (data.suppressed) {
            return;
        }
        // Limb poses follow the same state and variant split as addRotations. Flips other than
        // SPIN reuse the roll tuck.
        switch (data.state) {
            case SLIDE -> poseSlide(model, data);
            case VAULT -> {
                if (data.variant == 1) {
                    poseKong(model, data);
                } else {
                    poseVault(model, data);
                }
            }
            case ROLL -> poseRoll(model, data);
            case FLIP -> {
                if (FlipType.byId(data.variant) == FlipType.SPIN) {
                    poseSpin(model, data);
                } else {
                    poseRoll(model, data);
                }
            }
            case MANTLE -> poseMantle(model, data);
            case LEDGE_HANG -> poseHang(model, data);
            case WALL_SLIDE -> poseWallSlide(model, data);
            case WALL_CLIMB -> poseWallClimb(model, data);
            case WALL_RUN -> poseWallRun(model, data);
            case HARD_LANDING -> poseHardLanding(model, data);
            // NONE also covers ROLL_READY. Other early returns in extract keep onGround true, so
            // poseFreeMovement changes nothing for them.
            case NONE -> poseFreeMovement(model, data);
            default -> {
            }
        }
    }

    private static void poseSlide(class_591 model, ParkourAnimData data) {
        // Each target is reached through blend using the data.blendIn(3) weight. field_3398 is
        // moved separately because only its field_3654 changes.
        float b = data.blendIn(3f);
        model.field_3398.field_3654 = class_3532.method_16439(b, model.field_3398.field_3654, 1.0f);
        blend(model.field_3392, b, -0.55f, 0f, 0.05f);
        blend(model.field_3397, b, 0.05f, 0f, -0.05f);
        blend(model.field_27433, b, 0.55f, 0f, -0.75f);
        blend(model.field_3401, b, -1.1f, 0f, 0.35f);
    }

    private static void poseVault(class_591 model, ParkourAnimData data) {
        float swing = class_3532.method_15374(data.progress * PI);
        float b = data.blendIn(2f);
        // One arm braces low, the other swings out; both legs lift and swing sideways over the obstacle.
        blend(model.field_27433, b, -0.35f, 0f, -0.25f);
        blend(model.field_3401, b, -1.2f, 0f, 0.9f);

        // Leg targets scale with swing, so at swing 0 they are -0.2 and 0, and they lift and
        // spread as swing grows.
        blend(model.field_3392, b, -0.2f - 1.2f * swing, 0f, 0.55f * swing);
        blend(model.field_3397, b, -0.2f - 1.0f * swing, 0f, 0.55f * swing);
    }

    /**
     * The kong vault: hands reach forward onto the obstacle, then the legs tuck through.
     */
    private static void poseKong(class_591 model, ParkourAnimData data) {
        float p = data.progress;
        // Hands: reach far forward early, then drop back as the body passes over.
        float reach = class_3532.method_15363(1f - p * 1.4f, 0f, 1f);
        float tuck = class_3532.method_15374(p * PI);
        float b = data.blendIn(2f);
        // reach is 1 at progress 0 and falls to 0 by about progress 0.71 (1/1.4). At 0.35 it is
        // 0.51, and method_16439 of it between -0.9 and -2.6 gives both arm targets.
        float arms = class_3532.method_16439(reach, -0.9f, -2.6f);
        blend(model.field_3401, b, arms, 0f, -0.1f);
        blend(model.field_27433, b, arms, 0f, 0.1f);

        // Both legs tuck up under the body.
        blend(model.field_3392, b, -1.8f * tuck, 0f, 0.05f);
        blend(model.field_3397, b, -1.8f * tuck, 0f, -0.05f);
        // Head tilts with the tuck.
        model.field_3398.field_3654 = class_3532.method_16439(b * tuck, model.field_3398.field_3654, -0.6f);
    }

    private static void poseRoll(class_591 model, ParkourAnimData data) {
        // One tuck weight drives field_3398 and all four limbs, so the whole body curls and
        // uncurls together with progress.
        float tuck = class_3532.method_15363(class_3532.method_15374(data.progress * PI) * 1.8f, 0f, 1f);
        model.field_3398.field_3654 = class_3532.method_16439(tuck, model.field_3398.field_3654, 0.9f);
        blend(model.field_3392, tuck, -2.1f, 0f, 0.1f);
        blend(model.field_3397, tuck, -2.1f, 0f, -0.1f);
        blend(model.field_3401, tuck, -1.9f, 0f, -0.25f);
        blend(model.field_27433, tuck, -1.9f, 0f, 0.25f);
    }

    /**
     * Spin flip: arms raised and turned outward, with the yaw spin carried by
     * {@link #addRotations}.
     */
    private static void poseSpin(class_591 model, ParkourAnimData data) {
        // The weight follows progress rather than blendIn. It is method_15374 of progress times
        // PI, doubled, with bounds 0 and 1.
        float b = class_3532.method_15363(class_3532.method_15374(data.progress * PI) * 2f, 0f, 1f);
        blend(model.field_3401, b, -1.4f, -0.5f, -0.35f);
        blend(model.field_27433, b, -1.4f, 0.5f, 0.35f);
        blend(model.field_3392, b, 0f, 0f, -0.05f);
        blend(model.field_3397, b, 0f, 0f, 0.05f);
    }

    /** Airborne limb motion outside parkour actions: windmilling arms on long falls. */
    private static void poseFreeMovement(class_591 model, ParkourAnimData data) {
        // Only a verticalSpeed below -0.35 triggers this pose. The weight reaches 1 at -0.70, so
        // -0.525 gives 0.5, and the two arm targets get opposite signs of the wave.
        if (!data.onGround && data.verticalSpeed < -0.35f) {
            float b = class_3532.method_15363((-data.verticalSpeed - 0.35f) / 0.35f, 0f, 1f);
            float wave = class_3532.method_15374(data.time * 0.5f) * 0.2f;
            blend(model.field_3401, b, -0.5f + wave, 0f, 1.35f);
            blend(model.field_27433, b, -0.5f - wave, 0f, -1.35f);
            blend(model.field_3392, b, -0.25f, 0f, 0.12f);
            blend(model.field_3397, b, 0.15f, 0f, -0.12f);
        }
    }

    /** Wall run: the arm on the wall side reaches out toward the wall. */
    private static void poseWallRun(class_591 model, ParkourAnimData data) {
        float b = data.blendIn(3f);
        boolean wallOnRight = data.wallSide > 0;
        // A wallSide of 0 counts as the field_27433 side, because only a positive value picks
        // field_3401.
        class_630 inner = wallOnRight ? model.field_3401 : model.field_27433;
        float out = wallOnRight ? 1f : -1f;
        blend(inner, b, -0.55f + 0.15f * class_3532.method_15374(data.time * 0.6f), 0f, out * 1.05f);
    }

    private static void poseWallClimb(class_591 model, ParkourAnimData data) {
        float b = data.blendIn(3f);
        // cycle moves the two arm targets, and likewise the two leg targets, in opposite
        // directions, so the limbs alternate while climbing.
        float cycle = class_3532.method_15374(data.time * 0.55f);
        blend(model.field_3401, b, -2.7f + 0.45f * cycle, 0f, -0.08f);
        blend(model.field_27433, b, -2.7f - 0.45f * cycle, 0f, 0.08f);
        blend(model.field_3392, b, -0.35f - 0.6f * cycle, 0f, 0f);
        blend(model.field_3397, b, -0.35f + 0.6f * cycle, 0f, 0f);
    }

    private static void poseWallSlide(class_591 model, ParkourAnimData data) {
        float b = data.blendIn(3f);
        // A fast, small judder of 0.06 is added to one arm target and subtracted from the other.
        float judder = class_3532.method_15374(data.time * 2.1f) * 0.06f;
        blend(model.field_3401, b, -2.55f + judder, 0f, -0.25f);
        blend(model.field_27433, b, -2.55f - judder, 0f, 0.25f);
        blend(model.field_3392, b, -0.45f, 0f, 0.05f);
        blend(model.field_3397, b, -0.2f, 0f, -0.05f);
    }

    /**
     * Hanging: arms overhead shifting with the shimmy, the post-catch swing as a decaying
     * oscillation, and a free hang's pendulum swing of the legs.
     */
    private static void poseHang(class_591 model, ParkourAnimData data) {
        float b = data.blendIn(2f);
        boolean free = data.variant == 1;

        // stride completes half a cycle for every 0.3 of shimmy distance. reach shifts both arms
        // and step shifts both legs by the same amount.
        float stride = class_3532.method_15374(data.shimmy * PI / 0.3f); // one limb per 0.3 block
        float reach = stride * 0.22f;
        blend(model.field_3401, b, -3.05f, 0f, -0.1f + reach);
        blend(model.field_27433, b, -3.05f, 0f, 0.1f + reach);

        // Post-catch swing: a short decaying oscillation through the legs. A free hang
        // also keeps a slow swing.
        float swing = hangSwing(data, free) * (free ? -0.6f : 1f);
        // dangle is a slow oscillation, larger for a free hang. It is added to one leg and
        // subtracted from the other.
        float dangle = class_3532.method_15374(data.time * 0.16f) * (free ? 0.1f : 0.06f);
        float base = free ? 0f : -0.12f;
        float step = stride * 0.1f;
        blend(model.field_3392, b, base + swing + dangle, 0f, 0.03f + step);
        blend(model.field_3397, b, base + swing * 0.85f - dangle, 0f, -0.03f + step);
    }

    /** Catch swing that decays over time plus, for a free hang, a slow steady pendulum swing. */
    private static float hangSwing(ParkourAnimData data, boolean free) {
        // The catch amplitude is 0.5 for a free hang and 0.22 otherwise, multiplied by
        // exp(-time/16). After 16 ticks it is about 37% of the start, and after 48 ticks about 5%.
        float catchSwing = (free ? 0.5f : 0.22f) * (float) Math.exp(-data.time / 16f)
                * class_3532.method_15374(data.time * 0.42f);
        return catchSwing + (free ? class_3532.method_15374(data.time * 0.09f) * 0.04f : 0f);
    }

    /**
     * A two-phase mantle: arms press down from overhead as the body rises, then one knee comes
     * up over the edge.
     */
    private static void poseMantle(class_591 model, ParkourAnimData data) {
        float p = data.progress;
        // Arm targets go from -2.95 to -0.45 over the first 70% of progress, then to -0.1 by the
        // end.
        float arms = p < 0.7f
                ? class_3532.method_16439(p / 0.7f, -2.95f, -0.45f)
                : class_3532.method_16439((p - 0.7f) / 0.3f, -0.45f, -0.1f);
        // Mantle targets use amount 1 instead of a blendIn weight.
        blend(model.field_3401, 1f, arms, 0f, 0.1f);
        blend(model.field_27433, 1f, arms, 0f, -0.1f);
        // The knee phase runs from progress 0.45 to 1. At 0.725 the argument is PI/2.
        float knee = p > 0.45f
                ? class_3532.method_15374(((p - 0.45f) / 0.55f) * PI)
                : 0f;
        blend(model.field_3392, 1f, -1.5f * knee - 0.1f, 0f, 0f);
        blend(model.field_3397, 1f, -0.15f, 0f, 0f);
    }

    private static void poseHardLanding(class_591 model, ParkourAnimData data) {
        // This is the same squared fade as the HARD_LANDING dip in addRotations, so body and limbs
        // settle together.
        float k = 1f - data.progress;
        k *= k;
        // Crouched absorb that eases out as the landing finishes.
        blend(model.field_3392, k, -0.9f, 0f, 0.05f);
        blend(model.field_3397, k, 0.3f, 0f, -0.05f);
        blend(model.field_3401, k, -0.7f, 0f, 0.25f);
        blend(model.field_27433, k, -0.7f, 0f, -0.25f);
    }

    /**
     * Applies method_16439 with the same amount to field_3654, field_3675 and field_3674, so one
     * weight controls all three targets of a part.
     */
    private static void blend(class_630 part, float amount, float xRot, float yRot, float zRot) {
        part.field_3654 = class_3532.method_16439(amount, part.field_3654, xRot);
        part.field_3675 = class_3532.method_16439(amount, part.field_3675, yRot);
        part.field_3674 = class_3532.method_16439(amount, part.field_3674, zRot);
    }
}
