package dev.fenvelor.client.mixin;

import dev.fenvelor.client.anim.ParkourAnimData;
import dev.fenvelor.client.anim.ParkourAnimHolder;

import net.minecraft.class_10055;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/** Gives every player render state a home for the parkour animation data. */
@Mixin(class_10055.class)
public abstract class AnimHolderMixin implements ParkourAnimHolder {
    /**
     * One instance per render state, created with it; the getter always returns this same object.
     */
    @Unique
    private final ParkourAnimData fenvelor$anim = new ParkourAnimData();

    @Override
    public ParkourAnimData fenvelor$anim() {
        return this.fenvelor$anim;
    }
}
