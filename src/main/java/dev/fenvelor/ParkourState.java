package dev.fenvelor;

/**
 * What a player is currently doing. {@link #byId} maps an ordinal back to a state and falls back
 * to {@link #NONE} for ids out of range.
 */
public enum ParkourState {
    NONE,
    WALL_RUN,
    WALL_CLIMB,
    LEDGE_HANG,
    MANTLE,
    VAULT,
    SLIDE,
    ROLL_READY,
    ROLL,
    FLIP,
    HARD_LANDING,
    /** Holding a wall while sliding down it. */
    WALL_SLIDE;

    public static final double ROLL_ABSORBED_FALL = 9.0;

    public static final double WALL_SLIDE_FALL = 0.6;

    public static final int WALL_SLIDE_HURT_TICKS = 30;

    /**
     * Cached once, because values() returns a new array on every call.
     */
    private static final ParkourState[] VALUES = values();

    /**
     * Ids follow declaration order, so moving or inserting a constant changes which state an id
     * maps to. Negative or too large ids give NONE.
     */
    public static ParkourState byId(int id) {
        return id >= 0 && id < VALUES.length ? VALUES[id] : NONE;
    }

    /** The body holds on to a wall or ledge. */
    public boolean gripsWall() {
        return this == WALL_RUN || this == WALL_CLIMB || this == LEDGE_HANG || this == MANTLE;
    }

    /** A roll that is about to start or under way softens the landing. */
    public boolean absorbsFall() {
        return this == ROLL_READY || this == ROLL;
    }

    /** The move visibly lowers the body. */
    public boolean lowPose() {
        return this == SLIDE || this == ROLL;
    }
}
