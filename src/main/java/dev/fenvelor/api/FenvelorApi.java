package dev.fenvelor.api;

import dev.fenvelor.ParkourState;
import dev.fenvelor.ParkourStateHolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import net.minecraft.class_1657;
import net.minecraft.class_2350;

import org.jspecify.annotations.Nullable;

/**
 * A small API for other mods: read a player's parkour state, or take over a player's camera
 * and model from Fenvelor.
 *
 * <h2>Usage</h2>
 * <pre>{@code
 * FenvelorApi.addTakeover(player -> MyMod.isDriving(player));
 * }</pre>
 */
public final class FenvelorApi {
    /** The version of this API. */
    public static final int VERSION = 1;

    /**
     * Copy-on-write lets a check be added while isTakenOver is iterating, without a
     * ConcurrentModificationException. Adding is rare and reading is frequent.
     */
    private static final List<Predicate<class_1657>> TAKEOVERS = new CopyOnWriteArrayList<>();

    private FenvelorApi() {
    }

    /**
     * Registers a check. Any player it answers {@code true} for is left to someone else, and
     * Fenvelor does not move their camera or pose their model while it does.
     */
    public static void addTakeover(Predicate<class_1657> takeover) {
        TAKEOVERS.add(takeover);
    }

    /** Whether anyone is driving this player's camera and model instead of Fenvelor. */
    public static boolean isTakenOver(class_1657 player) {
        // Stops at the first check that answers true, so later checks aren't run. With no checks
        // registered, no player is ever taken over.
        for (Predicate<class_1657> takeover : TAKEOVERS) {
            if (takeover.test(player)) return true;
        }
        return false;
    }

    // -- State --------------------------------------------------------------------

    /** What the player is doing right now. */
    public static ParkourState state(class_1657 player) {
        // Each accessor casts the player to ParkourStateHolder. A player object that doesn't
        // implement it throws ClassCastException.
        return ((ParkourStateHolder) player).fenvelor$getState();
    }

    /** Which wall the move is on. Null when there isn't one. */
    public static @Nullable class_2350 wall(class_1657 player) {
        return ((ParkourStateHolder) player).fenvelor$getWall();
    }

    /** Which variant of the move this is. */
    public static int variant(class_1657 player) {
        return ((ParkourStateHolder) player).fenvelor$getVariant();
    }

    /** The tick {@link #state} started at, so a mod animating the same pose can line up. */
    public static int stateStartTick(class_1657 player) {
        return ((ParkourStateHolder) player).fenvelor$getStateStartTick();
    }
}
