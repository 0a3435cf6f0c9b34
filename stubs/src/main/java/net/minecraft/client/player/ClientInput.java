// Stand-in for Minecraft's ClientInput: this tick's keys and the movement they ask for.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Input;

public abstract class ClientInput {
    public Input keyPresses = Input.EMPTY;
    protected float leftImpulse;
    protected float forwardImpulse;

    public abstract void tick();

    public boolean hasForwardImpulse() {
        return forwardImpulse > 1.0E-5F;
    }
}
