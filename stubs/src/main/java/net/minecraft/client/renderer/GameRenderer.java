// Stand-in for Minecraft's GameRenderer: one frame, shown as lines: the camera, the field of view,
// each player's model, and the first-person hands.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Locale;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.state.level.PlayerRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

import org.joml.Vector3f;

public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private final ItemInHandRenderer itemInHandRenderer;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.itemInHandRenderer = new ItemInHandRenderer(minecraft);
    }

    public void render(float partialTick) {
        LocalPlayer player = minecraft.player;
        if (player == null || minecraft.level == null) return;
        minecraft.setPartialTick(partialTick);
        // Always first person here: detached and mirrored are passed false, where Minecraft reads
        // them from the camera type option.
        mainCamera.setup(minecraft.level, player, false, false, partialTick);
        Vector3f angles = mainCamera.rotation().getEulerAnglesYXZ(new Vector3f());
        double feet = Mth.lerp(partialTick, player.yo, player.getY());
        minecraft.show(String.format(Locale.ROOT, "camera yaw %.1f pitch %.1f roll %.1f eye %.3f",
                Mth.wrapDegrees(180.0F - (float) Math.toDegrees(angles.y)), -Math.toDegrees(angles.x),
                -Math.toDegrees(angles.z), mainCamera.position().y - feet));
        // The modifier applies at once here; vanilla eases the field of view toward it over ticks
        // and also changes it underwater or when dying.
        float fov = minecraft.options.fov * player.getFieldOfViewModifier(!mainCamera.isDetached(), minecraft.options.fovEffectScale);
        minecraft.show(String.format(Locale.ROOT, "fov %.2f", fov));

        for (Entity entity : minecraft.level.entitiesForRendering()) {
            if (!(entity instanceof AbstractClientPlayer other)) continue;
            AvatarRenderer<AbstractClientPlayer> renderer = minecraft.getEntityRenderDispatcher().getPlayerRenderer(other);
            AvatarRenderState state = renderer.createRenderState();
            renderer.extractRenderState(other, state, partialTick);
            SubmitNodeCollector collector = new SubmitNodeCollector();
            renderer.submit(state, new PoseStack(), collector);
            for (String line : collector.submitted()) {
                minecraft.show(String.format(Locale.ROOT, "model %s body %.1f %s", other.getName(), state.bodyRot, line));
            }
        }

        PlayerRenderState playerState = new PlayerRenderState();
        AvatarRenderer<AbstractClientPlayer> renderer = minecraft.getEntityRenderDispatcher().getPlayerRenderer(player);
        playerState.avatarRenderState = renderer.createRenderState();
        renderer.extractRenderState(player, playerState.avatarRenderState, partialTick);
        SubmitNodeCollector hands = new SubmitNodeCollector();
        itemInHandRenderer.renderHandsWithItems(partialTick, new PoseStack(), hands, playerState);
        for (String line : hands.submitted()) minecraft.show("hand " + line);
    }
}
