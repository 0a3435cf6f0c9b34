package dev.fenvelor.client.mixin;

import java.util.List;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes a living-entity renderer's private {@code layers} list.
 */
@Mixin(LivingEntityRenderer.class)
public interface RenderLayersAccessor {
    /**
     * The name must match the private field. The element type is left as a wildcard, so callers
     * cast entries themselves.
     */
    @Accessor("layers")
    List<?> fenvelor$layers();
}
