// Stand-in for Minecraft's Abilities: a survival player's.
package net.minecraft.world.entity.player;

public final class Abilities {
    public boolean flying;

    public float getWalkingSpeed() {
        return 0.1F;
    }
}
