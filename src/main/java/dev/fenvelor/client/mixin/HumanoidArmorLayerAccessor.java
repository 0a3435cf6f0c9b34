/*
 * Casting a HumanoidArmorLayer instance to this interface gives read access to its equipment
 * renderer.
 */
package dev.fenvelor.client.mixin;

import net.minecraft.client.renderer.entity.layers.EquipmentLayerRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes a {@code HumanoidArmorLayer}'s private equipment renderer.
 */
@Mixin(HumanoidArmorLayer.class)
public interface HumanoidArmorLayerAccessor {
    /**
     * Mixin generates the getter; the string must name the target field exactly.
     */
    @Accessor("equipmentRenderer")
    EquipmentLayerRenderer fenvelor$equipmentRenderer();
}
