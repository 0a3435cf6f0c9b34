// Stand-in for Minecraft's Camera: set up each frame at the entity's eyes, turned to its look.
package net.minecraft.client;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

public class Camera {
    private @Nullable Entity entity;
    private boolean detached;
    private Vec3 position = Vec3.ZERO;
    private final Quaternionf rotation = new Quaternionf();

    public void setup(Level level, Entity entity, boolean detached, boolean mirror, float partialTick) {
        this.entity = entity;
        this.detached = detached;
        alignWithEntity(partialTick);
        if (detached) move(-4.0F, 0.0F, 0.0F);
    }

    /** At the entity's eyes, looking where it looks. */
    public void alignWithEntity(float partialTick) {
        setRotation(entity.getYRot(), entity.getXRot(), 0.0F);
        position = new Vec3(Mth.lerp(partialTick, entity.xo, entity.getX()),
                Mth.lerp(partialTick, entity.yo, entity.getY()) + entity.getEyeHeight(),
                Mth.lerp(partialTick, entity.zo, entity.getZ()));
    }

    protected void setRotation(float yRot, float xRot, float roll) {
        rotation.rotationYXZ(Mth.PI - yRot * Mth.DEG_TO_RAD, -xRot * Mth.DEG_TO_RAD, -roll * Mth.DEG_TO_RAD);
    }

    /** Along the camera's own axes: forward by zoom, up by dy, left by dx. */
    protected void move(float zoom, float dy, float dx) {
        Vector3f offset = new Vector3f(dx, dy, -zoom).rotate(rotation);
        position = position.add(offset.x, offset.y, offset.z);
    }

    public boolean isDetached() {
        return detached;
    }

    public Vec3 position() {
        return position;
    }

    public Quaternionf rotation() {
        return rotation;
    }
}
