// Stand-in for Minecraft's EntityModelSet: bakes model layers into part trees. Every layer here is
// a humanoid (the player and its armour), its parts at the player's pivots.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class EntityModelSet {

    public ModelPart bakeLayer(ModelLayerLocation layer) {
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        parts.put("head", part(0, 0, 0));
        parts.put("hat", part(0, 0, 0));
        parts.put("body", part(0, 0, 0));
        parts.put("right_arm", part(-5, 2, 0));
        parts.put("left_arm", part(5, 2, 0));
        parts.put("right_leg", part(-1.9F, 12, 0));
        parts.put("left_leg", part(1.9F, 12, 0));
        return new ModelPart(List.of(), parts);
    }

    private static ModelPart part(float pivotX, float pivotY, float pivotZ) {
        ModelPart part = new ModelPart(List.of(), Map.of());
        part.setInitialPose(pivotX, pivotY, pivotZ);
        return part;
    }
}
