package dev.fenvelor.client.mixin;

import dev.fenvelor.client.FenvelorClient;

import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Fenvelor's travel take-over: when the controller handles the travel itself, vanilla's travel
 * is cancelled at its head. */
@Mixin(class_1657.class)
public abstract class PlayerTravelMixin {
    @Inject(method = "method_6091", at = @At("HEAD"), cancellable = true)
    private void fenvelor$parkourTravel(final class_243 input, final CallbackInfo ci) {
        // When travel() returns true, vanilla's travel and the TAIL hook below are both skipped.
        if (((Object) this) instanceof class_746 player
                && FenvelorClient.controller(player).travel()) {
            ci.cancel();
        }
    }

    /** Runs after every completed vanilla travel pass. */
    @Inject(method = "method_6091", at = @At("TAIL"))
    private void fenvelor$afterVanillaTravel(final class_243 input, final CallbackInfo ci) {
        // Called only on passes the controller did not take over, and only for the local player.
        if (((Object) this) instanceof class_746 player) {
            FenvelorClient.controller(player).afterVanillaTravel();
        }
    }
}
