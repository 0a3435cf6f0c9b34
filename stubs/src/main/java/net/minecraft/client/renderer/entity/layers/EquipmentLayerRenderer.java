// Stand-in for Minecraft's EquipmentLayerRenderer: draws an equipment asset's layers on a model.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.resources.model.EquipmentClientInfo;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.EquipmentAsset;

public final class EquipmentLayerRenderer {

    public <S> void renderLayers(EquipmentClientInfo.LayerType layerType, ResourceKey<EquipmentAsset> asset,
                                 Model<? super S> model, S state, ItemStack item, PoseStack poseStack,
                                 SubmitNodeCollector collector, int light, int outlineColor) {
        model.setupAnim(state);
        Identifier id = asset.location();
        // Draws one texture from the asset id and ignores item, light and outline; the game draws
        // each listed layer.
        Identifier texture = Identifier.fromNamespaceAndPath(id.getNamespace(),
                "textures/entity/equipment/" + layerType.name().toLowerCase(java.util.Locale.ROOT) + "/" + id.getPath() + ".png");
        collector.submitModel("armor " + id, model, poseStack.last().pose(), model.renderType(texture));
    }
}
