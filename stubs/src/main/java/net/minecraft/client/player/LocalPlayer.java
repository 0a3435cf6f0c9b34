// Stand-in for Minecraft's LocalPlayer: the player this client moves, from the keys, with vanilla's
// sprinting and sneaking; it tells the server where it is after each tick.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Pose;

public class LocalPlayer extends AbstractClientPlayer {
    private final Minecraft minecraft;
    private final ClientPacketListener connection;
    public ClientInput input;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ClientPacketListener connection, String name) {
        super(level, name);
        this.minecraft = minecraft;
        this.connection = connection;
        this.input = new KeyboardInput(minecraft.options);
    }

    @Override
    public boolean isControlledByLocalInstance() {
        return true;
    }

    @Override
    public void tick() {
        super.tick();
        connection.sendPosition(this);
    }

    /** Crouching, or crawling in a low pose. */
    private boolean isMovingSlowly() {
        return isCrouching() || hasPose(Pose.SWIMMING);
    }

    @Override
    public void aiStep() {
        input.tick();
        setShiftKeyDown(input.keyPresses.shift());
        float slow = isMovingSlowly() ? 0.3F : 1.0F;
        xxa = input.leftImpulse * slow;
        zza = input.forwardImpulse * slow;
        jumping = input.keyPresses.jump();
        if (!isSprinting() && input.hasForwardImpulse() && input.keyPresses.sprint() && !isMovingSlowly()) {
            setSprinting(true);
        }
        if (isSprinting() && (!input.hasForwardImpulse() || horizontalCollision && !minorHorizontalCollision || isMovingSlowly())) {
            setSprinting(false);
        }
        super.aiStep();
    }

    @Override
    public void sendSystemMessage(Component message) {
        minecraft.gui.addMessage(message);
    }
}
