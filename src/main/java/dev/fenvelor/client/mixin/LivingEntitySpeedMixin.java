package dev.fenvelor.client.mixin;

import dev.fenvelor.api.FenvelorApi;
import dev.fenvelor.client.FenvelorClient;

import net.minecraft.class_1309;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Momentum: scales the local player's movement speed by the controller's speed multiplier, unless
 * the player is taken over; every other entity keeps the vanilla value. */
@Mixin(class_1309.class)
public abstract class LivingEntitySpeedMixin {
    /**
     * Applied at RETURN, so the value being scaled already includes vanilla's blockFriction
     * handling.
     */
    @Inject(method = "method_18802", at = @At("RETURN"), cancellable = true)
    private void fenvelor$momentum(final float blockFriction, final CallbackInfoReturnable<Float> cir) {
        // A taken-over player keeps the vanilla result. Otherwise, for example, 0.1 times a
        // multiplier of 1.3 gives 0.13.
        if (((Object) this) instanceof class_746 player && !FenvelorApi.isTakenOver(player)) {
            cir.setReturnValue(cir.getReturnValueF() * FenvelorClient.controller(player).speedMultiplier());
        }
    }
}
