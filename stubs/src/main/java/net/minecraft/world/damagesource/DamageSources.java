// Stand-in for Minecraft's DamageSources: the damage kinds the movement deals.
package net.minecraft.world.damagesource;

public final class DamageSources {
    private static final DamageSource FALL = new DamageSource("fall");
    private static final DamageSource FLY_INTO_WALL = new DamageSource("flyIntoWall");

    public DamageSource fall() {
        return FALL;
    }

    public DamageSource flyIntoWall() {
        return FLY_INTO_WALL;
    }
}
