/*
 * Declares a mixin on GameRenderer with no fields, methods or injections.
 */
package dev.fenvelor.client.mixin;

import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(GameRenderer.class)
public abstract class GameRendererMixin {}
