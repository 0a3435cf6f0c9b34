package dev.fenvelor.client.anim;

import dev.fenvelor.ParkourState;

/** Per-player parkour animation state. */
public final class ParkourAnimData {

    public ParkourState state = ParkourState.NONE;
    public boolean suppressed;
    /** Ticks since the current state began. */
    public float time;
    /** State-specific progress. */
    public float progress;
    public float wallSide;
    /** Shimmy step offset. */
    public float shimmy;
    public float verticalSpeed;
    public float horizontalSpeed;
    public boolean onGround = true;
    public boolean crouching;
    /** Body yaw; NaN until first set. */
    public float bodyYaw = Float.NaN;
    public float headYaw;
    public int variant;

    /** Smoothstep 0..1 over {@code ticks} since entry. */
    public float blendIn(float ticks) {
        // Capped at 1 once the blend is over; time 2.5 of 10 ticks gives t 0.25 and blend about
        // 0.16.
        float t = Math.min(1F, time / ticks);
        return t * t * (3F - 2F * t);
    }
}
