// Stand-in for Minecraft's Pose: how an entity's body is held, which sets its size.
package net.minecraft.world.entity;

public enum Pose {
    STANDING, FALL_FLYING, SLEEPING, SWIMMING, CROUCHING
}
