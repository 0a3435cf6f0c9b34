// Stand-in for Minecraft's Attributes: the two the movement reads.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    public static final Attribute MOVEMENT_SPEED = new Attribute("movement_speed", 0.1);
    public static final Attribute JUMP_STRENGTH = new Attribute("jump_strength", 0.42);

    private Attributes() {
    }
}
