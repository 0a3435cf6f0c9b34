/*
 * Declares a mixin on class_922 that adds no members or injections.
 */
package dev.fenvelor.client.mixin;

import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_922.class)
public abstract class LivingEntityRendererMixin {
}
