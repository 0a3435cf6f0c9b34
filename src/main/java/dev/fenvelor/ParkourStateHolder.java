package dev.fenvelor;

import net.minecraft.class_2350;

import org.jspecify.annotations.Nullable;

/**
 * The single piece of parkour state we track per player, readable by everything else
 * (animations, other mods).
 *
 * <p>The state is relayed to everyone tracking that player so they can see what they're doing.
 */
public interface ParkourStateHolder {
    /**
     * Callers compare this against ParkourState.NONE to mean no move.
     */
    ParkourState fenvelor$getState();

    /** Which wall the move is on. Null when there isn't one. */
    @Nullable class_2350 fenvelor$getWall();

    /** Which variant of the move this is. */
    int fenvelor$getVariant();

    /** The tick at which the current state started. */
    int fenvelor$getStateStartTick();

    /** Changes the state, the wall and the variant together. */
    void fenvelor$setState(ParkourState state, @Nullable class_2350 wall, int variant);

    /** Changes the state with variant 0. */
    default void fenvelor$setState(ParkourState state, @Nullable class_2350 wall) {
        // Resetting the variant here means a variant from an earlier move is never carried into
        // the new state.
        fenvelor$setState(state, wall, 0);
    }
}
