// Stand-in for Minecraft's AvatarRenderState: a player's render state, with skin and sleeves.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.player.PlayerSkin;

public class AvatarRenderState extends LivingEntityRenderState {
    public PlayerSkin skin;
    public boolean showLeftSleeve = true;
    public boolean showRightSleeve = true;
}
