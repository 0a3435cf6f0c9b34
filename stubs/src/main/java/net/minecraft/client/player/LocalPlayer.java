// Stand-in for Minecraft's LocalPlayer: the player this client moves, from the keys, with vanilla's
// sprinting and sneaking; it tells the server where it is after each tick.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.phys.Vec3;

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

    /** Crouching (from the sneak key this tick, as vanilla reads it), or crawling in a low pose. */
    private boolean isMovingSlowly() {
        return isShiftKeyDown() && !getAbilities().flying || hasPose(Pose.SWIMMING);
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

    /** The move it asked for and the one it got lie within 8 degrees: a graze, which keeps the sprint. */
    @Override
    protected boolean isHorizontalCollisionMinor(Vec3 allowed) {
        float sin = Mth.sin(getYRot() * Mth.DEG_TO_RAD);
        float cos = Mth.cos(getYRot() * Mth.DEG_TO_RAD);
        double wantedX = xxa * cos - zza * sin;
        double wantedZ = zza * cos + xxa * sin;
        double wanted = wantedX * wantedX + wantedZ * wantedZ;
        double got = allowed.x * allowed.x + allowed.z * allowed.z;
        if (wanted < 1.0E-5 || got < 1.0E-5) return false;
        return Math.acos((wantedX * allowed.x + wantedZ * allowed.z) / Math.sqrt(wanted * got)) < 0.13962634;
    }

    @Override
    public void sendSystemMessage(Component message) {
        minecraft.gui.addMessage(message);
    }
}
