// Stand-in for Minecraft's RandomSource: a source of random numbers for sounds.
package net.minecraft.util;

import java.util.Random;

public final class RandomSource {
    private final Random random;

    public RandomSource(long seed) {
        this.random = new Random(seed);
    }
}
