/*
 * Scales the field-of-view modifier that vanilla computes for the local player and leaves the
 * value for every other client player unchanged.
 */
package dev.fenvelor.client.mixin;

import dev.fenvelor.client.FenvelorClient;

import net.minecraft.class_3532;
import net.minecraft.class_742;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Multiplies the local player's FOV modifier by the controller's FOV multiplier, blended in by the
 * FOV effect scale. */
@Mixin(class_742.class)
public abstract class AbstractClientPlayerMixin {
    @Inject(method = "method_3118", at = @At("RETURN"), cancellable = true)
    private void fenvelor$speedFov(final boolean firstPerson, final float effectScale, final CallbackInfoReturnable<Float> cir) {
        // Other class_742 instances fail this check, so their vanilla return value stands.
        if (((Object) this) instanceof class_746 player) {
            // The factor is interpolated by effectScale from 1 toward the multiplier; for example,
            // effectScale 0.5 and multiplier 1.2 give 1.1, and effectScale 0 gives 1.
            cir.setReturnValue(
                    cir.getReturnValueF()
                            * class_3532.method_16439(effectScale, 1.0F, FenvelorClient.controller(player).fovMultiplier()));
        }
    }
}
