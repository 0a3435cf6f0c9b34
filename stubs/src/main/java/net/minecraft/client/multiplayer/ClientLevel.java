// Stand-in for Minecraft's ClientLevel: the client's view of the world, which ticks its players and
// plays the sounds the local player makes.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

public final class ClientLevel extends Level {
    private final Minecraft minecraft;

    public ClientLevel(Minecraft minecraft, Map<BlockPos, BlockState> blocks) {
        super(blocks);
        this.minecraft = minecraft;
    }

    @Override
    public boolean isClientSide() {
        return true;
    }

    public List<Entity> entitiesForRendering() {
        return List.copyOf(entities);
    }

    public void tickEntities() {
        for (Entity entity : List.copyOf(entities)) {
            entity.setOldPos();
            entity.tickCount++;
            entity.tick();
        }
    }

    /** Entities make sounds with no source; the player's own sounds name it. Both are heard here. */
    @Override
    public void playSound(@Nullable Entity source, double x, double y, double z, SoundEvent sound, float volume, float pitch) {
        minecraft.getSoundManager().play(new SimpleSoundInstance(sound, SoundSource.PLAYERS, volume, pitch, x, y, z));
    }
}
