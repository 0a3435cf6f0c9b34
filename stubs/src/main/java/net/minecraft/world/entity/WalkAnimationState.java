// Stand-in for Minecraft's WalkAnimationState: how far and how fast the legs have swung.
package net.minecraft.world.entity;

public final class WalkAnimationState {
    private float speed;
    private float position;

    /** One tick of movement over {@code distance} blocks. */
    public void update(float distance) {
        float target = Math.min(distance * 4.0F, 1.0F);
        speed += (target - speed) * 0.4F;
        position += speed;
    }

    public float speed() {
        return speed;
    }

    public float position() {
        return position;
    }
}
