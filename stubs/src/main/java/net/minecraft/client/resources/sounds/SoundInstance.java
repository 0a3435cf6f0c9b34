// Stand-in for Minecraft's SoundInstance: a sound being played.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    Identifier getLocation();

    float getVolume();

    float getPitch();

    default boolean canStartSilent() {
        return false;
    }

    static RandomSource createUnseededRandom() {
        // Seeded straight from the clock, where the game calls RandomSource.create().
        return new RandomSource(System.nanoTime());
    }
}
