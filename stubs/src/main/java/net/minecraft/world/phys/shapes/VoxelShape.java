// Stand-in for Minecraft's VoxelShape: here a block's collision shape is one box, or none.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

import org.jspecify.annotations.Nullable;

public final class VoxelShape {
    public static final VoxelShape EMPTY = new VoxelShape(null);

    private final @Nullable AABB box;

    public VoxelShape(@Nullable AABB box) {
        this.box = box;
    }

    public boolean isEmpty() {
        return box == null;
    }

    public double max(Direction.Axis axis) {
        return box == null ? Double.NEGATIVE_INFINITY : box.max(axis);
    }

    public AABB bounds() {
        if (box == null) throw new UnsupportedOperationException("No bounds for empty shape.");
        return box;
    }
}
