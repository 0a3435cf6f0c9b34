// Stand-in for Minecraft's EntityRenderDispatcher: the renderer for each kind of entity. Only
// players are drawn here, wide or slim.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.player.PlayerModelType;

public final class EntityRenderDispatcher {
    private final AvatarRenderer<AbstractClientPlayer> wide;
    private final AvatarRenderer<AbstractClientPlayer> slim;

    public EntityRenderDispatcher(EntityModelSet models) {
        this.wide = new AvatarRenderer<>(models, false);
        this.slim = new AvatarRenderer<>(models, true);
    }

    public AvatarRenderer<AbstractClientPlayer> getPlayerRenderer(AbstractClientPlayer player) {
        return player.getSkin().model() == PlayerModelType.SLIM ? slim : wide;
    }

    public EntityRenderer<?, ?> getRenderer(EntityRenderState state) {
        if (state instanceof AvatarRenderState avatar) return avatar.skin.model() == PlayerModelType.SLIM ? slim : wide;
        // Any state other than an avatar's throws here; Minecraft's dispatcher finds renderers for
        // other entity types too.
        throw new IllegalArgumentException("No renderer for " + state);
    }
}
