// Stand-in for Minecraft's AABB: an axis-aligned box, and the per-axis clipping collision uses.
package net.minecraft.world.phys;

import net.minecraft.core.Direction;

/**
 * Adds clip, a per-axis collision step that Minecraft does in VoxelShape.collide; Minecraft's own
 * AABB.clip instead traces a ray between two points.
 */
public class AABB {
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    public AABB move(double dx, double dy, double dz) {
        return new AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz);
    }

    public AABB move(Vec3 offset) {
        return move(offset.x, offset.y, offset.z);
    }

    /** Stretched in the direction of each component. */
    public AABB expandTowards(double dx, double dy, double dz) {
        return new AABB(minX + Math.min(0, dx), minY + Math.min(0, dy), minZ + Math.min(0, dz),
                maxX + Math.max(0, dx), maxY + Math.max(0, dy), maxZ + Math.max(0, dz));
    }

    public AABB expandTowards(Vec3 offset) {
        return expandTowards(offset.x, offset.y, offset.z);
    }

    public AABB deflate(double amount) {
        return new AABB(minX + amount, minY + amount, minZ + amount, maxX - amount, maxY - amount, maxZ - amount);
    }

    public double getXsize() {
        return maxX - minX;
    }

    public boolean intersects(AABB other) {
        return minX < other.maxX && maxX > other.minX && minY < other.maxY && maxY > other.minY
                && minZ < other.maxZ && maxZ > other.minZ;
    }

    public double min(Direction.Axis axis) {
        return axis.choose(minX, minY, minZ);
    }

    public double max(Direction.Axis axis) {
        return axis.choose(maxX, maxY, maxZ);
    }

    /**
     * How far this box can move by {@code distance} along {@code axis} before it runs into
     * {@code obstacle}; the distance itself when the two don't overlap across the other axes.
     */
    public double clip(Direction.Axis axis, AABB obstacle, double distance) {
        for (Direction.Axis other : Direction.Axis.values()) {
            if (other != axis && (max(other) <= obstacle.min(other) + 1.0E-7 || min(other) >= obstacle.max(other) - 1.0E-7)) {
                return distance;
            }
        }
        if (distance > 0 && max(axis) <= obstacle.min(axis) + 1.0E-7) {
            return Math.min(distance, obstacle.min(axis) - max(axis));
        }
        if (distance < 0 && min(axis) >= obstacle.max(axis) - 1.0E-7) {
            return Math.max(distance, obstacle.max(axis) - min(axis));
        }
        return distance;
    }
}
