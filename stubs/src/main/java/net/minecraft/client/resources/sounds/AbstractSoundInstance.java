// Stand-in for Minecraft's AbstractSoundInstance: a sound's event, volume, pitch and place.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final SoundEvent sound;
    protected float volume = 1.0F;
    protected float pitch = 1.0F;
    protected double x;
    protected double y;
    protected double z;
    protected boolean looping;
    protected int delay;

    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        // Source and random are dropped here; the game keeps both.
        this.sound = sound;
    }

    @Override
    public Identifier getLocation() {
        return sound.location();
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public float getPitch() {
        return pitch;
    }
}
