/*
 * Applies the parkour limb pose once vanilla has finished posing the player model for a render
 * state.
 */
package dev.fenvelor.client.mixin;

import dev.fenvelor.client.anim.ParkourAnimHolder;
import dev.fenvelor.client.anim.ParkourAnimations;

import net.minecraft.class_10055;
import net.minecraft.class_591;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Applies the parkour pose to the player model's limbs after vanilla has posed them. */
@Mixin(class_591.class)
public abstract class PlayerModelMixin {
    /**
     * The TAIL point means vanilla's limb setup in this call cannot reset what poseLimbs applies.
     */
    @Inject(method = "method_62110(Lnet/minecraft/class_10055;)V", at = @At("TAIL"))
    private void fenvelor$parkourPose(final class_10055 state, final CallbackInfo ci) {
        // The cast works because AnimHolderMixin adds ParkourAnimHolder to class_10055, and the
        // data is what the renderer's extraction filled.
        ParkourAnimations.poseLimbs((class_591) (Object) this, ((ParkourAnimHolder) state).fenvelor$anim());
    }
}
