/*
 * Mixin interface targeting class_1297 that declares no members.
 */
package dev.fenvelor.mixin;

import net.minecraft.class_1297;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_1297.class)
public interface EntityAccessor {
}
