// Stand-in for Minecraft's PlayerRenderState: the local player as the first-person frame sees it.
package net.minecraft.client.renderer.state.level;

import net.minecraft.client.renderer.entity.state.AvatarRenderState;

import org.jspecify.annotations.Nullable;

public final class PlayerRenderState {
    public @Nullable AvatarRenderState avatarRenderState;
}
