// Stand-in for Minecraft's ModelPart: a part of a model, its pivot, rotation and child parts.
package net.minecraft.client.model.geom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ModelPart {
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    private final Map<String, ModelPart> children;
    private float[] initialPose = new float[6];

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new IllegalArgumentException("Can't find part " + name);
        return child;
    }

    public Map<String, ModelPart> children() {
        return children;
    }

    /** The pivot the part was baked at, which resetPose returns to. */
    public void setInitialPose(float x, float y, float z) {
        initialPose = new float[]{x, y, z, 0.0F, 0.0F, 0.0F};
        resetPose();
    }

    public void resetPose() {
        x = initialPose[0];
        y = initialPose[1];
        z = initialPose[2];
        xRot = initialPose[3];
        yRot = initialPose[4];
        zRot = initialPose[5];
    }

    /** This part and all below it. */
    public List<ModelPart> getAllParts() {
        List<ModelPart> parts = new ArrayList<>();
        parts.add(this);
        for (ModelPart child : children.values()) parts.addAll(child.getAllParts());
        return parts;
    }

    /** A box of the part; the boxes are not drawn here, only the parts' poses. */
    public record Cube() {
    }
}
