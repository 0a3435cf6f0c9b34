// Stand-in for Minecraft's SubmitNodeCollector: collects what a frame draws. Nothing is drawn
// here; each submission is kept as a line naming it, its parts' rotations and where the pose
// stack put it.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class SubmitNodeCollector {
    private final List<String> submitted = new ArrayList<>();

    public List<String> submitted() {
        return submitted;
    }

    public void submitModel(String what, Model<?> model, Matrix4f pose, RenderType type) {
        StringBuilder line = new StringBuilder(what);
        for (Map.Entry<String, ModelPart> part : model.root().children().entrySet()) {
            line.append(' ').append(part.getKey()).append(' ').append(rotation(part.getValue()));
        }
        submitted.add(line.append(' ').append(describe(pose)).toString());
    }

    public void submitModelPart(String what, ModelPart part, Matrix4f pose, RenderType type) {
        submitted.add(what + " " + rotation(part) + " " + describe(pose));
    }

    public void submitItem(ItemStack stack, Matrix4f pose) {
        submitted.add("item " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " " + describe(pose));
    }

    private static String rotation(ModelPart part) {
        return String.format(Locale.ROOT, "%.2f/%.2f/%.2f", part.xRot, part.yRot, part.zRot);
    }

    /** Where the pose puts the origin, and its rotation as pitch/yaw/roll in degrees. */
    public static String describe(Matrix4f pose) {
        Vector3f at = pose.getTranslation(new Vector3f());
        Vector3f angles = pose.getNormalizedRotation(new Quaternionf()).getEulerAnglesYXZ(new Vector3f());
        return String.format(Locale.ROOT, "at %.2f %.2f %.2f rot %.1f/%.1f/%.1f", at.x, at.y, at.z,
                Math.toDegrees(angles.x), Math.toDegrees(angles.y), Math.toDegrees(angles.z));
    }
}
