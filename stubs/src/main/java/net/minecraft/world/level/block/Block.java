// Stand-in for Minecraft's Block: friction, sound and whether it collides as a full cube.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

/**
 * Collision here is a full cube or nothing, unlike Minecraft's per-state shapes.
 */
public class Block {
    private final float friction;
    private final SoundType soundType;
    private final boolean solid;
    private final BlockState defaultState;

    public Block(float friction, SoundType soundType, boolean solid) {
        this.friction = friction;
        this.soundType = soundType;
        this.solid = solid;
        this.defaultState = new BlockState(this);
    }

    public float getFriction() {
        return friction;
    }

    public SoundType getSoundType() {
        return soundType;
    }

    public boolean isSolid() {
        return solid;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }
}
