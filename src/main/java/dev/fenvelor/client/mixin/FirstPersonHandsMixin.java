package dev.fenvelor.client.mixin;

import dev.fenvelor.client.anim.FirstPersonHands;

import net.minecraft.class_4587;
import net.minecraft.class_759;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.PlayerRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Lets the parkour hands replace the vanilla first person hand rendering. */
@Mixin(value = class_759.class, priority = 500)
public abstract class FirstPersonHandsMixin {
    /**
     * Runs at HEAD so the vanilla method can be skipped before it draws anything.
     */
    @Inject(method = "method_22976", at = @At("HEAD"), cancellable = true)
    private void fenvelor$parkourHands(
            final float partialTicks, final class_4587 poseStack, final SubmitNodeCollector collector,
            final PlayerRenderState playerState, final CallbackInfo ci) {
        // When submit returns false, nothing is cancelled and vanilla draws its hands as usual.
        if (FirstPersonHands.submit(poseStack, collector, playerState, partialTicks)) {
            ci.cancel();
        }
    }
}
