package dev.fenvelor.client.mixin;

import dev.fenvelor.client.FenvelorClient;
import dev.fenvelor.client.ParkourController;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Layers the parkour camera on top of the vanilla one: yaw and pitch spin, banked roll and an
 * eye-height dip, applied only while the camera follows the controller's player in first person.
 */
@Mixin(Camera.class)
public abstract class CameraMixin {
    /**
     * Target descriptor of Camera.setRotation(float, float, float), shared by the three rotation
     * hooks below.
     */
    private static final String SET_ROTATION = "setRotation(FFF)V";

    @Shadow
    private @Nullable Entity entity;

    @Shadow
    private boolean detached;

    @Shadow
    protected abstract void move(float forwardDistance, float leftDistance, float upDistance);

    /** Yaw spin, in degrees converted to radians. */
    @ModifyArg(method = SET_ROTATION,
            at = @At(value = "INVOKE", target = "Lorg/joml/Quaternionf;rotationYXZ(FFF)Lorg/joml/Quaternionf;"),
            index = 0)
    private float fenvelor$spin(float yAngle) {
        final ParkourController controller = fenvelor$controller();
        // Degrees to radians: Mth.DEG_TO_RAD is pi/180, so a 90-degree spin becomes about 1.5708. The
        // spin is subtracted from the vanilla angle.
        return controller == null ? yAngle : yAngle - controller.cameraYawSpin(fenvelor$partialTick()) * Mth.DEG_TO_RAD;
    }

    /** Forward/back flip pitch — the camera spinning end over end through a backflip/frontflip. */
    @ModifyArg(method = SET_ROTATION,
            at = @At(value = "INVOKE", target = "Lorg/joml/Quaternionf;rotationYXZ(FFF)Lorg/joml/Quaternionf;"),
            index = 1)
    private float fenvelor$rollFlip(float xAngle) {
        final ParkourController controller = fenvelor$controller();
        return controller == null ? xAngle
                : xAngle - controller.cameraPitchSpin(fenvelor$partialTick()) * Mth.DEG_TO_RAD;
    }

    /** The banked roll, stacked with the roll spin. */
    @ModifyArg(method = SET_ROTATION,
            at = @At(value = "INVOKE", target = "Lorg/joml/Quaternionf;rotationYXZ(FFF)Lorg/joml/Quaternionf;"),
            index = 2)
    private float fenvelor$tilt(float zAngle) {
        final ParkourController controller = fenvelor$controller();
        if (controller == null) return zAngle;
        // Read once so both roll terms use the same frame fraction.
        final float partialTick = fenvelor$partialTick();
        // Roll and roll spin are summed in degrees and converted together, e.g. 10 + 350 gives 360
        // degrees, about 6.283 radians.
        return zAngle - (controller.cameraRoll(partialTick) + controller.cameraRollSpin(partialTick)) * Mth.DEG_TO_RAD;
    }

    /** Lowers the camera by the controller's dip once it has been placed at the entity's eyes. */
    @Inject(method = "alignWithEntity", at = @At("TAIL"))
    private void fenvelor$dip(float partialTicks, CallbackInfo ci) {
        // Runs at TAIL so vanilla placement at the eyes happens first and is not overwritten.
        final ParkourController controller = fenvelor$controller();
        if (controller != null) {
            final float dip = controller.cameraDip(partialTicks);
            // Dips at or below 1.0e-4 skip the move call entirely.
            if (dip > 1.0e-4f) move(0.0f, -dip, 0.0f);
        }
    }

    /** The live controller, but only while the camera actually follows its player. */
    private @Nullable ParkourController fenvelor$controller() {
        final ParkourController controller = FenvelorClient.currentController();
        // Null in third person or when the camera follows another entity, so every hook leaves
        // vanilla values untouched then.
        return controller == null || detached || entity != controller.player() ? null : controller;
    }

    private static float fenvelor$partialTick() {
        // Taken from the client because setRotation is not passed a partial tick.
        return Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(true);
    }
}
