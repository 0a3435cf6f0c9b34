// Stand-in for Minecraft's SoundEvents: the sounds the mod and the stand-in world play.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent ELYTRA_FLYING = of("item.elytra.flying");
    public static final SoundEvent PLAYER_ATTACK_SWEEP = of("entity.player.attack.sweep");
    public static final SoundEvent PLAYER_SMALL_FALL = of("entity.player.small_fall");
    public static final SoundEvent PLAYER_BIG_FALL = of("entity.player.big_fall");
    public static final SoundEvent STONE_STEP = of("block.stone.step");

    private SoundEvents() {
    }

    /**
     * Unregistered here; the game registers each in its sound event registry.
     */
    private static SoundEvent of(String path) {
        return new SoundEvent(Identifier.fromNamespaceAndPath("minecraft", path));
    }
}
