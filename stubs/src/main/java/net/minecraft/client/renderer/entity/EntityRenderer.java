// Stand-in for Minecraft's EntityRenderer: extracts a render state from an entity, then draws it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {

    public abstract S createRenderState();

    public void extractRenderState(T entity, S state, float partialTick) {
        state.isInvisible = false;
    }

    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector) {
    }
}
