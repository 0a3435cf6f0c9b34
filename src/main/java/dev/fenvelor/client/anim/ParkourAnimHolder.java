package dev.fenvelor.client.anim;

/** Exposes the parkour animation data attached to the implementing object. */
public interface ParkourAnimHolder {
    ParkourAnimData fenvelor$anim();
}
