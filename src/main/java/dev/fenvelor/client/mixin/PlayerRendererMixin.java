/*
 * Extraction fills the parkour data stored on each render state, and may swap in a new body
 * rotation. The rotation hooks later read that same data from the state. If the HEAD hook cancels,
 * vanilla's rotation setup is skipped, and so is the TAIL hook, because the method returns before
 * reaching it. Otherwise the extra rotations are applied after vanilla's.
 */
package dev.fenvelor.client.mixin;

import dev.fenvelor.client.anim.ParkourAnimData;
import dev.fenvelor.client.anim.ParkourAnimHolder;
import dev.fenvelor.client.anim.ParkourAnimations;

import net.minecraft.class_10055;
import net.minecraft.class_1007;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Drives the parkour animation next to vanilla's render state extraction ({@code method_62604}) and
 * the body rotation setup ({@code method_4212}), which the animation may replace or add to. */
@Mixin(class_1007.class)
public abstract class PlayerRendererMixin {
    /**
     * The TAIL point means vanilla has already written field_53446 and field_53447, which this
     * hook reads and may overwrite.
     */
    @Inject(method = "method_62604(Lnet/minecraft/class_742;Lnet/minecraft/class_10055;F)V",
            at = @At("TAIL"))
    private void fenvelor$extractParkour(final class_742 entity, final class_10055 state,
                                           final float partialTicks, final CallbackInfo ci) {
        final ParkourAnimData data = ((ParkourAnimHolder) state).fenvelor$anim();
        // Extraction receives the vanilla value of field_53446 before any replacement below.
        ParkourAnimations.extract(entity, data, state.field_53446, partialTicks);
        // A NaN bodyYaw means no body override, so vanilla's rotations stay as they are.
        if (!Float.isNaN(data.bodyYaw)) {
            // the body rotation is replaced, the head keeps its offset relative to the (new)
            // body, clamped to 85 degrees
            final float headRot = state.field_53446 + state.field_53447;
            // The old body value must be read into headRot before this assignment.
            state.field_53446 = data.bodyYaw;
            // The offset is wrapped by method_15393 before clamping. For example, body 10 and
            // offset 20 give head 30; a new body of 100 gives −70, and a new body of 150 gives
            // −120, which is clamped to −85.
            state.field_53447 = class_3532.method_15363(class_3532.method_15393(headRot - state.field_53446), -85.0F, 85.0F);
        }
    }

    /**
     * This runs before vanilla's body rotations so that the parkour animation can replace them
     * completely.
     */
    @Inject(method = "method_4212(Lnet/minecraft/class_10055;Lnet/minecraft/class_4587;FF)V", at = @At("HEAD"), cancellable = true)
    private void fenvelor$replaceRotations(final class_10055 state, final class_4587 poseStack,
                                              final float bodyRot, final float entityScale, final CallbackInfo ci) {
        // bodyRot is passed along so that the replacement can build its own transform from it.
        if (ParkourAnimations.replaceRotations(((ParkourAnimHolder) state).fenvelor$anim(), poseStack, bodyRot)) {
            ci.cancel();
        }
    }

    /**
     * This is reached only when the HEAD hook did not cancel, so the additions stack on vanilla's
     * transforms.
     */
    @Inject(method = "method_4212(Lnet/minecraft/class_10055;Lnet/minecraft/class_4587;FF)V", at = @At("TAIL"))
    private void fenvelor$addRotations(final class_10055 state, final class_4587 poseStack,
                                          final float bodyRot, final float entityScale, final CallbackInfo ci) {
        // The extra rotations are applied to the pose stack after vanilla's transforms.
        ParkourAnimations.addRotations(((ParkourAnimHolder) state).fenvelor$anim(), poseStack);
    }
}
