// Stand-in for Minecraft's AvatarRenderer: draws players, and their arms in first person.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.EquipmentLayerRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.HumanoidArm;

public class AvatarRenderer<T extends AbstractClientPlayer> extends LivingEntityRenderer<T, AvatarRenderState, PlayerModel> {

    public AvatarRenderer(EntityModelSet models, boolean slim) {
        super(new PlayerModel(models.bakeLayer(slim ? ModelLayers.PLAYER_SLIM : ModelLayers.PLAYER)));
        addLayer(new HumanoidArmorLayer<>(new EquipmentLayerRenderer()));
    }

    @Override
    public AvatarRenderState createRenderState() {
        return new AvatarRenderState();
    }

    @Override
    protected Identifier getTextureLocation(AvatarRenderState state) {
        return state.skin.body().texturePath();
    }

    @Override
    public void extractRenderState(T player, AvatarRenderState state, float partialTick) {
        super.extractRenderState(player, state, partialTick);
        state.skin = player.getSkin();
        // Fixed here for every player; the game takes the main arm and sleeves from the player's
        // settings.
        state.mainArm = HumanoidArm.RIGHT;
        state.showLeftSleeve = true;
        state.showRightSleeve = true;
    }

    @Override
    protected void setupRotations(AvatarRenderState state, PoseStack poseStack, float bodyRot, float scale) {
        super.setupRotations(state, poseStack, bodyRot, scale);
    }

    /**
     * Light and sleeve go unused here; the game draws the sleeve when asked and uses the given
     * light.
     */
    public void renderRightHand(PoseStack poseStack, SubmitNodeCollector collector, int light, Identifier skin, boolean sleeve) {
        renderHand(poseStack, collector, skin, model.rightArm, 0.1F, "right arm");
    }

    public void renderLeftHand(PoseStack poseStack, SubmitNodeCollector collector, int light, Identifier skin, boolean sleeve) {
        renderHand(poseStack, collector, skin, model.leftArm, -0.1F, "left arm");
    }

    private void renderHand(PoseStack poseStack, SubmitNodeCollector collector, Identifier skin, ModelPart arm,
                            float zRot, String what) {
        arm.resetPose();
        arm.zRot = zRot;
        collector.submitModelPart(what, arm, poseStack.last().pose(), RenderType.entityCutoutNoCull(skin));
    }
}
