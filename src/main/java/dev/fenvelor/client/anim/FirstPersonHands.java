package dev.fenvelor.client.anim;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.fenvelor.ParkourState;
import dev.fenvelor.api.FenvelorApi;
import dev.fenvelor.client.ClientPlatform;
import dev.fenvelor.client.FenvelorClient;
import dev.fenvelor.client.ParkourController;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.state.level.PlayerRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

/**
 * First-person arms posed for the current parkour state: hanging from a ledge, climbing, wall sliding,
 * mantling, vaulting and sliding. Off-hand-only poses are skipped when PunchyFM is loaded.
 */
public final class FirstPersonHands {

    /** Whether PunchyFM is loaded; it draws its own off-hand arm. */
    private static final boolean PUNCHY = ClientPlatform.isModLoaded("punchy");

    /** Length of the drawn arm, from shoulder to hand. */
    private static final float ARM_LENGTH = 0.625F;

    /** Shoulder position in view space; {@code x} is mirrored for the left arm. */
    private static final float SHOULDER_X = 0.42F;

    private static final float SHOULDER_Y = -0.62F;
    private static final float SHOULDER_Z = 0.05F;

    private FirstPersonHands() {
    }

    /**
     * Draws the arms for the local player's parkour state.
     *
     * <p>Returns {@code true} when the pose drawn here covers the player's hands entirely.
     */
    public static boolean submit(
            PoseStack poseStack, SubmitNodeCollector collector, PlayerRenderState playerState, float partialTicks) {
        AvatarRenderState avatar = playerState.avatarRenderState;
        // Nothing is drawn, and false leaves the hands to the caller.
        if (avatar == null || avatar.isInvisible) {
            return false;
        }
        AvatarRenderer<?> renderer = (AvatarRenderer<?>)
                Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(avatar);
        Identifier skin = avatar.skin.body().texturePath();
        return draw(
                poseStack,
                avatar.mainArm,
                partialTicks,
                (pose, right) -> {
                    // Skin, light and sleeve flags come from the avatar's render state.
                    if (right) {
                        renderer.renderRightHand(pose, collector, avatar.lightCoords, skin, avatar.showRightSleeve);
                    } else {
                        renderer.renderLeftHand(pose, collector, avatar.lightCoords, skin, avatar.showLeftSleeve);
                    }
                    // The chest armour's sleeve over the same arm.
                    ArmorSleeves.submit(
                            pose,
                            collector,
                            renderer,
                            avatar.chestEquipment,
                            avatar.skin.model() == PlayerModelType.SLIM,
                            avatar.lightCoords,
                            right);
                });
    }

    /** Draws one arm onto a pose stack. */
    @FunctionalInterface
    private interface ArmRenderer {

        /** Draws the right or left arm at the stack's current pose. */
        void render(PoseStack poseStack, boolean right);
    }

    /**
     * Draws the arms when they are enabled and the controller belongs to the local player, unless the
     * player is taken over or holds an item that draws its own hands. A failure pops what it left pushed,
     * is reported, and draws nothing.
     */
    private static boolean draw(PoseStack poseStack, HumanoidArm mainArm, float partialTicks, ArmRenderer renderer) {
        ParkourController controller = FenvelorClient.currentController();
        if (FenvelorClient.disabled()
                || !FenvelorClient.config().firstPersonHands
                || controller == null
                || controller.player() != Minecraft.getInstance().player
                || FenvelorApi.isTakenOver(controller.player())
                || drawsOwnHands(controller.player().getMainHandItem())) {
            return false;
        }
        // Remembered so that the catch can pop back to exactly this pose.
        PoseStack.Pose top = poseStack.last();
        try {
            return drawUnguarded(controller, poseStack, mainArm, partialTicks, renderer);
        } catch (RuntimeException | LinkageError e) {
            // Pop whatever the failed draw left pushed, up to a bound.
            for (int i = 0; i < 8 && poseStack.last() != top; i++) {
                // Each arm pushes a single level. The bound of 8 ends the loop even if the stack
                // never comes back to top.
                poseStack.popPose();
            }
            FenvelorClient.fail("first-person hands", e);
            return false;
        }
    }

    /** Whether the held item comes from TaCZ, which draws its own hands. */
    private static boolean drawsOwnHands(ItemStack held) {
        return !held.isEmpty() && "tacz".equals(BuiltInRegistries.ITEM.getKey(held.getItem()).getNamespace());
    }

    private static boolean drawUnguarded(
            ParkourController controller, PoseStack poseStack, HumanoidArm mainArm, float partialTicks,
            ArmRenderer renderer) {
        Arms arms = new Arms(poseStack, mainArm, renderer);
        ParkourState state = controller.state();
        // Ticks plus the partial tick, so the sine-based poses move smoothly between ticks.
        float t = controller.stateTicks() + partialTicks;
        switch (state) {
            case LEDGE_HANG -> {
                // A slow sway of ±0.012, with a period of 2π/0.12 ≈ 52 ticks.
                float sway = Mth.sin(t * 0.12F) * 0.012F;
                // Reaching sideways as the player shimmies along the ledge.
                float shuffle = Mth.sin((float) controller.shimmyDistance() * Mth.PI / 0.3F) * 0.08F;
                // shuffle completes one cycle per 0.6 of shimmy distance and peaks at ±0.08, for
                // example at 0.15.
                arms.both(new Vector3f(0.3F + shuffle, -0.14F + sway, -0.8F), 0.0F);
                // True: both hands are drawn here, so the pose covers the player's hands.
                return true;
            }
            case WALL_CLIMB -> {
                if (controller.climbTurning()) {
                    // No arms while turning on the wall.
                    return true;
                }
                // Hands alternating up and down.
                float r = Mth.sin(t * 0.55F);
                // r lies in [-1, 1], so each hand moves ±0.18 around -0.02, in opposite phase to
                // the other, with a period of about 11.4 ticks.
                arms.one(HumanoidArm.RIGHT, new Vector3f(0.3F, -0.02F + 0.18F * r, -0.72F), 0.0F);
                arms.one(HumanoidArm.LEFT, new Vector3f(-0.3F, -0.02F - 0.18F * r, -0.72F), 0.0F);
                return true;
            }
            case WALL_SLIDE -> {
                // A fast shake with a period of about 3 ticks, opposite on the two hands.
                float shake = Mth.sin(t * 2.1F) * 0.012F;
                arms.one(HumanoidArm.RIGHT, new Vector3f(0.32F, 0.02F + shake, -0.7F), 0.0F);
                arms.one(HumanoidArm.LEFT, new Vector3f(-0.32F, 0.02F - shake, -0.7F), 0.0F);
                return true;
            }
            case MANTLE -> {
                float p = controller.mantleProgress(partialTicks);
                Vector3f hand;
                // The first segment ends at (0.34, -0.42, -0.62), which is where the second
                // begins, so the hands don't jump at p = 0.7. Example: p = 0.35 gives u = 0.5.
                if (p < 0.7F) {
                    // Reaching for the ledge and pulling the body up over it.
                    float u = p / 0.7F;
                    hand = new Vector3f(Mth.lerp(u, 0.3F, 0.34F), Mth.lerp(u, -0.14F, -0.42F), Mth.lerp(u, -0.8F, -0.62F));
                } else {
                    // Both on the top, pushing down.
                    float u = (p - 0.7F) / 0.3F;
                    hand = new Vector3f(Mth.lerp(u, 0.34F, 0.38F), Mth.lerp(u, -0.42F, -0.8F), Mth.lerp(u, -0.62F, -0.5F));
                }
                arms.both(hand, 0.0F);
                return true;
            }
            case VAULT -> {
                float p = controller.vaultProgress(partialTicks);
                if (controller.vaultKong()) {
                    // Both hands planted, the arms bending as the body passes over; none near the end.
                    if (p < 0.85F) {
                        // bend stays 0 until p = 0.35 and reaches 1 at 0.85, where the arms stop
                        // being drawn. Example: p = 0.6 gives 0.5.
                        float bend = Mth.clamp((p - 0.35F) / 0.5F, 0.0F, 1.0F);
                        arms.both(new Vector3f(0.2F, -0.18F - 0.5F * bend, Mth.lerp(bend, -0.62F, -0.3F)), 0.0F);
                    }
                    // True even after p = 0.85 with nothing drawn, which keeps the vanilla hands
                    // hidden until the kong vault ends.
                    return true;
                }
                // One hand planted on the obstacle, pushing off as the body passes.
                if (p < 0.8F) {
                    // push stays 0 until p = 0.5 and reaches 1 at 0.8, just as the hand stops
                    // being drawn. The hand's z follows p directly.
                    float push = Mth.clamp((p - 0.5F) / 0.3F, 0.0F, 1.0F);
                    arms.offHand(new Vector3f(0.22F, -0.19F - 0.4F * push, Mth.lerp(p, -0.6F, -0.45F)), 0.0F);
                }
                // The main hand is left to vanilla.
                return false;
            }
            case SLIDE -> {
                // Off hand trailing low, settling over the first few ticks.
                float settle = Mth.clamp(t / 4.0F, 0.0F, 1.0F);
                // settle reaches 1 at t = 4 ticks. Example: t = 2 puts the hand's y at -0.465.
                arms.offHand(new Vector3f(0.4F, Mth.lerp(settle, -0.7F, -0.23F), -0.6F), 0.0F);
                return false;
            }
            default -> {
                // Other states keep the vanilla hands.
                return false;
            }
        }
    }

    /** The pose stack, main arm and renderer the arms of one frame are drawn with. */
    private record Arms(PoseStack poseStack, HumanoidArm mainArm, ArmRenderer renderer) {

        /** Both arms, the left mirroring the right. */
        void both(Vector3f hand, float twist) {
            one(HumanoidArm.RIGHT, hand, twist);
            // The twist is negated along with x, so the left arm turns as a mirror of the right.
            one(HumanoidArm.LEFT, new Vector3f(-hand.x, hand.y, hand.z), -twist);
        }

        /**
         * Only the off-hand arm, with the hand given for the right side mirrored to the off hand's side.
         * Skipped when PunchyFM is loaded.
         */
        void offHand(Vector3f hand, float twist) {
            if (PUNCHY) {
                return;
            }
            HumanoidArm off = this.mainArm.getOpposite();
            // Hands are given for the right side. A left off hand gets x and twist negated,
            // exactly as in both().
            float side = off == HumanoidArm.RIGHT ? 1.0F : -1.0F;
            one(off, new Vector3f(side * hand.x, hand.y, hand.z), side * twist);
        }

        /**
         * One arm reaching from its shoulder toward {@code hand} in view space. The shoulder is moved along
         * the reach so that the arm's fixed length ends at the hand.
         */
        void one(HumanoidArm arm, Vector3f hand, float twist) {
            boolean right = arm == HumanoidArm.RIGHT;
            Vector3f shoulder = new Vector3f(right ? SHOULDER_X : -SHOULDER_X, SHOULDER_Y, SHOULDER_Z);
            Vector3f dir = new Vector3f(hand).sub(shoulder);
            float length = dir.length();
            dir.normalize();
            // Moves the shoulder along the reach by the surplus over the arm length. A hand 0.8
            // away moves it 0.175 toward the hand; a hand closer than 0.625 moves it back away.
            shoulder.add(new Vector3f(dir).mul(length - ARM_LENGTH));

            // Y is up and the view faces -Z. `theta` is the tilt off straight down, `phi` the yaw of the
            // reach, `twist` turns the arm about its own axis.
            float theta = (float) Math.acos(Mth.clamp(-dir.y, -1.0F, 1.0F));
            // phi is 0 for a reach straight ahead along -Z.
            float phi = (float) Mth.atan2(-dir.x, -dir.z);

            this.poseStack.pushPose();
            this.poseStack.translate(shoulder.x, shoulder.y, shoulder.z);
            Poses.rotateRadians(this.poseStack, Axis.YP, phi);
            Poses.rotateRadians(this.poseStack, Axis.XP, theta);
            // Flip the arm model about Z before applying the twist.
            Poses.rotateRadians(this.poseStack, Axis.ZP, Mth.PI);
            Poses.rotateRadians(this.poseStack, Axis.YP, twist);
            // Offset from the shoulder pivot to the arm model's origin, in model pixels.
            this.poseStack.translate(right ? 5.0F / 16F : -5.0F / 16F, -0.125F, 0.0F);

            this.renderer.render(this.poseStack, right);
            this.poseStack.popPose();
        }
    }
}
