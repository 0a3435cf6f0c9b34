package dev.fenvelor.client.mixin;

import dev.fenvelor.client.anim.FirstPersonHands;

import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_746;
import net.minecraft.class_759;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Lets the parkour hands replace the vanilla first person hand rendering. When they render, the
 * batch is ended here because the vanilla method is cancelled. */
@Mixin(value = class_759.class, priority = 500)
public abstract class FirstPersonHandsMixin {
    /**
     * Runs at HEAD so the vanilla method can be skipped before it draws anything.
     */
    @Inject(method = "method_22976", at = @At("HEAD"), cancellable = true)
    private void fenvelor$parkourHands(
            final float partialTicks, final class_4587 poseStack, final class_4597.class_4598 buffers,
            final class_746 player, final int light, final CallbackInfo ci) {
        // When render returns false, nothing is flushed or cancelled and vanilla draws its hands
        // as usual.
        if (FirstPersonHands.render(poseStack, buffers, player, light, partialTicks)) {
            buffers.method_22993();
            ci.cancel();
        }
    }
}
