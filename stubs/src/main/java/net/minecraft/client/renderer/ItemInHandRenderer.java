// Stand-in for Minecraft's ItemInHandRenderer: draws the first-person main hand, the bare arm or
// the item held in it.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.state.level.PlayerRenderState;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer {
    private final Minecraft minecraft;

    public ItemInHandRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * Only the main hand, at a fixed offset; Minecraft's also draws the off hand and adds swing,
     * equip and sway movement.
     */
    public void renderHandsWithItems(float partialTicks, PoseStack poseStack, SubmitNodeCollector collector,
                                     PlayerRenderState playerState) {
        AvatarRenderState avatar = playerState.avatarRenderState;
        if (avatar == null || minecraft.player == null) return;
        boolean right = avatar.mainArm == HumanoidArm.RIGHT;
        ItemStack held = minecraft.player.getMainHandItem();
        poseStack.pushPose();
        poseStack.translate(right ? 0.64F : -0.64F, -0.6F, -0.72F);
        if (held.isEmpty()) {
            AvatarRenderer<?> renderer = (AvatarRenderer<?>) minecraft.getEntityRenderDispatcher().getRenderer(avatar);
            if (right) {
                renderer.renderRightHand(poseStack, collector, avatar.lightCoords, avatar.skin.body().texturePath(), avatar.showRightSleeve);
            } else {
                renderer.renderLeftHand(poseStack, collector, avatar.lightCoords, avatar.skin.body().texturePath(), avatar.showLeftSleeve);
            }
        } else {
            collector.submitItem(held, poseStack.last().pose());
        }
        poseStack.popPose();
    }
}
