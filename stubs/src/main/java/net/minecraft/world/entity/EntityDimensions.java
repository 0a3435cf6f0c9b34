// Stand-in for Minecraft's EntityDimensions: an entity's size and eye height.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public record EntityDimensions(float width, float height, float eyeHeight) {

    /** The box standing on {@code feet}, centred on it. */
    public AABB makeBoundingBox(Vec3 feet) {
        double half = width / 2.0;
        return new AABB(feet.x - half, feet.y, feet.z - half, feet.x + half, feet.y + height, feet.z + half);
    }
}
