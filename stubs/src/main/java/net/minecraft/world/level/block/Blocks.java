// Stand-in for Minecraft's Blocks: air and stone are all this world is built of.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block(0.6F, SoundType.STONE, false);
    public static final Block STONE = new Block(0.6F, SoundType.STONE, true);

    private Blocks() {
    }
}
