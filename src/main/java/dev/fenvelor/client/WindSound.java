package dev.fenvelor.client;

import net.minecraft.class_1101;
import net.minecraft.class_1113;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_746;

/**
 * A looping wind sound that gets louder and higher the faster the controller says the player
 * is moving. It stops when the player is removed, the controller is replaced or the mod is
 * switched off.
 */
public final class WindSound extends class_1101 {
    private final class_746 player;
    private final ParkourController controller;

    /**
     * Below START_SPEED the wind is silent, and from FULL_SPEED it is at full strength. A
     * windSpeed of 0.615 gives a target of 0.5.
     */
    private static final float START_SPEED = 0.33f;
    private static final float FULL_SPEED = 0.9f;
    private static final float MAX_VOLUME = 0.32f;

    private float smoothed;

    public WindSound(class_746 player, ParkourController controller) {
        super(class_3417.field_14572, class_3419.field_15248, class_1113.method_43221());
        this.player = player;
        this.controller = controller;
        this.field_5446 = true;
        this.field_5451 = 0;
        this.field_5442 = 0.0f;
    }

    @Override
    public void method_16896() {
        // The sound stops for good once its player is removed, a new controller replaces this one,
        // or the mod switches off.
        if (this.player.method_31481() || FenvelorClient.currentController() != this.controller || FenvelorClient.disabled()) {
            this.method_24876();
            return;
        }
        // Follows the player's position every tick.
        this.field_5439 = this.player.method_23317();
        this.field_5450 = this.player.method_23318();
        this.field_5449 = this.player.method_23321();

        float target = class_3532.method_15363((this.controller.windSpeed() - START_SPEED) / (FULL_SPEED - START_SPEED), 0f, 1f);
        // Moves 15% of the way to the target each tick, so speed changes fade in and out.
        this.smoothed += (target - this.smoothed) * 0.15f;
        // Squared for a soft start. At smoothed 0.5 and windVolume 1, the volume is 0.25 × 0.32 =
        // 0.08.
        this.field_5442 = this.smoothed * this.smoothed * MAX_VOLUME * FenvelorClient.config().windVolume;
        // Pitch runs from 0.8 when still to 1.2 at full speed.
        this.field_5441 = 0.8f + 0.4f * this.smoothed;
    }

    /** Lets the sound start even though its volume begins at zero. */
    @Override
    public boolean method_4785() {
        return true;
    }
}
