package dev.fenvelor.client.mixin;

import dev.fenvelor.client.FenvelorClient;
import dev.fenvelor.client.ParkourController;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** handsBusy: while the local player's controller reports busy hands, pending attack and use presses
 * are consumed and both keys are released, so neither action fires. */
@Mixin(class_310.class)
public abstract class HandsBusyMixin {
    /**
     * Runs at HEAD so the rest of method_1508 sees no queued attack or use presses.
     */
    @Inject(method = "method_1508", at = @At("HEAD"))
    private void fenvelor$handsBusy(final CallbackInfo ci) {
        final class_310 client = (class_310) (Object) this;
        final ParkourController controller = FenvelorClient.currentController();
        // A controller left over for a different player object than field_1724 is ignored, as is
        // one with free hands.
        if (client.field_1724 == null || controller == null || controller.player() != client.field_1724
                || !controller.handsBusy()) {
            return;
        }
        // drain every queued press, then release the keys
        while (client.field_1690.field_1886.method_1436()) {
        } // attack
        while (client.field_1690.field_1904.method_1436()) {
        } // use
        // Draining empties only the queue; the pressed state is cleared separately here.
        client.field_1690.field_1886.method_23481(false);
        client.field_1690.field_1904.method_23481(false);
    }
}
