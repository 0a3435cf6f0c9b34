// Stand-in for Minecraft's HumanoidArmorLayer: the worn armour, drawn by its equipment renderer.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.Equippable;

public class HumanoidArmorLayer<S extends LivingEntityRenderState, M extends HumanoidModel<S>> extends RenderLayer<S, M> {
    private final EquipmentLayerRenderer equipmentRenderer;

    public HumanoidArmorLayer(EquipmentLayerRenderer equipmentRenderer) {
        this.equipmentRenderer = equipmentRenderer;
    }

    /** The item is worn in that slot. */
    public static boolean shouldRender(ItemStack stack, EquipmentSlot slot) {
        Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
        return equippable != null && equippable.slot() == slot;
    }
}
