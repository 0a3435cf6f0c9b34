package dev.fenvelor;

public enum FlipType {
    FRONT,
    BACK,
    SIDE_LEFT,
    SIDE_RIGHT,
    SPIN,
    WALL;

    private static final FlipType[] VALUES = values();

    public static FlipType byId(int id) {
        // Ids outside the enum's range, including negatives, fall back to FRONT instead of
        // throwing.
        return id >= 0 && id < VALUES.length ? VALUES[id] : FRONT;
    }

    /** True for the flips that rotate backwards. */
    public boolean backwards() {
        return this == BACK || this == WALL;
    }

    /** True for the sideways flips. */
    public boolean sideways() {
        return this == SIDE_LEFT || this == SIDE_RIGHT;
    }
}
