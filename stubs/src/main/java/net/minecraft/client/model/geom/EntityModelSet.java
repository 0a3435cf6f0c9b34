// Stand-in for Minecraft's EntityModelSet: bakes model layers into part trees. Every layer here is
// a humanoid: the player, and its armour a little larger.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class EntityModelSet {

    public ModelPart bakeLayer(ModelLayerLocation layer) {
        // Armour layers sit 1 pixel out from the body (0.5 for leggings); slim arms are 3 pixels wide.
        float grow = layer.layer().equals("main") ? 0.0F : layer.layer().equals("leggings") ? 0.5F : 1.0F;
        float arm = layer.model().getPath().endsWith("slim") && grow == 0.0F ? 3.0F : 4.0F;
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        parts.put("head", part(-4, -8, -4, 8, 8, 8, grow, 0, 0, 0));
        parts.put("hat", part(-4, -8, -4, 8, 8, 8, grow + 0.5F, 0, 0, 0));
        parts.put("body", part(-4, 0, -2, 8, 12, 4, grow, 0, 0, 0));
        parts.put("right_arm", part(-arm + 1, -2, -2, arm, 12, 4, grow, -5, 2, 0));
        parts.put("left_arm", part(-1, -2, -2, arm, 12, 4, grow, 5, 2, 0));
        parts.put("right_leg", part(-2, 0, -2, 4, 12, 4, grow, -1.9F, 12, 0));
        parts.put("left_leg", part(-2, 0, -2, 4, 12, 4, grow, 1.9F, 12, 0));
        return new ModelPart(List.of(), parts);
    }

    private static ModelPart part(float x, float y, float z, float width, float height, float depth, float grow,
                                  float pivotX, float pivotY, float pivotZ) {
        ModelPart part = new ModelPart(List.of(new ModelPart.Cube(x - grow, y - grow, z - grow,
                x + width + grow, y + height + grow, z + depth + grow)), Map.of());
        part.setInitialPose(pivotX, pivotY, pivotZ);
        return part;
    }
}
