// Stand-in for Minecraft's AbstractClientPlayer: a player as a client sees it, with its skin and
// the field-of-view change that speed brings.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

public abstract class AbstractClientPlayer extends Player {
    private static final PlayerSkin DEFAULT_SKIN = new PlayerSkin(
            new PlayerSkin.Texture(Identifier.fromNamespaceAndPath("minecraft", "textures/entity/player/wide/steve.png")),
            PlayerModelType.WIDE);

    protected AbstractClientPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    /**
     * Always the wide default skin here; Minecraft's looks the skin up from the player's info.
     */
    public PlayerSkin getSkin() {
        return DEFAULT_SKIN;
    }

    public float getFieldOfViewModifier(boolean firstPerson, float fovEffectScale) {
        float modifier = 1.0F;
        if (getAbilities().flying) modifier *= 1.1F;
        float walkingSpeed = getAbilities().getWalkingSpeed();
        if (walkingSpeed != 0.0F) {
            modifier *= ((float) getAttributeValue(Attributes.MOVEMENT_SPEED) / walkingSpeed + 1.0F) / 2.0F;
        }
        return Mth.lerp(fovEffectScale, 1.0F, modifier);
    }
}
