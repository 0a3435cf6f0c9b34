// Stand-in for Minecraft's LivingEntityRenderer: turns the body on the pose stack, poses the model
// from the render state and submits it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;

import org.joml.Matrix4f;

public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>>
        extends EntityRenderer<T, S> {
    protected final M model;
    private final List<RenderLayer<S, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(M model) {
        this.model = model;
    }

    protected final boolean addLayer(RenderLayer<S, M> layer) {
        return layers.add(layer);
    }

    protected abstract Identifier getTextureLocation(S state);

    @Override
    public void extractRenderState(T entity, S state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Current values, with partialTick ignored; Minecraft interpolates body and head rotation
        // between ticks.
        state.bodyRot = entity.yBodyRot;
        state.yRot = Mth.wrapDegrees(entity.getYRot() - entity.yBodyRot);
        state.xRot = entity.getXRot();
        state.walkAnimationPos = entity.walkAnimation.position();
        state.walkAnimationSpeed = entity.walkAnimation.speed();
        state.isCrouching = entity.isCrouching();
        state.pose = entity.getPose();
        state.chestEquipment = entity.getItemBySlot(EquipmentSlot.CHEST);
    }

    /** The model line names the body's transform as it stood after setupRotations. */
    @Override
    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector) {
        poseStack.pushPose();
        setupRotations(state, poseStack, state.bodyRot, state.scale);
        Matrix4f body = new Matrix4f(poseStack.last().pose());
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        poseStack.translate(0.0F, -1.501F, 0.0F);
        model.setupAnim(state);
        // Added layers never run here; Minecraft's submits each layer after the model.
        collector.submitModel("parts", model, body, RenderType.entityCutoutNoCull(getTextureLocation(state)));
        poseStack.popPose();
    }

    protected void setupRotations(S state, PoseStack poseStack, float bodyRot, float scale) {
        // Only the yaw turn; Minecraft's also tips a dying body over and turns a sleeper toward
        // its bed.
        if (!state.hasPose(Pose.SLEEPING)) {
            poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - bodyRot));
        }
    }
}
