// Stand-in for Minecraft's Direction: the six block faces, their axes and the horizontal plane.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.minecraft.util.Mth;

public enum Direction {
    DOWN(-1, Axis.Y, 0, 0),
    UP(-1, Axis.Y, 0, 0),
    NORTH(2, Axis.Z, 0, -1),
    SOUTH(0, Axis.Z, 0, 1),
    WEST(1, Axis.X, -1, 0),
    EAST(3, Axis.X, 1, 0);

    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};

    private final int data2d;
    private final Axis axis;
    private final int stepX;
    private final int stepZ;

    Direction(int data2d, Axis axis, int stepX, int stepZ) {
        this.data2d = data2d;
        this.axis = axis;
        this.stepX = stepX;
        this.stepZ = stepZ;
    }

    public Axis getAxis() {
        return axis;
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepZ() {
        return stepZ;
    }

    public int get2DDataValue() {
        return data2d;
    }

    public static Direction from2DDataValue(int value) {
        return BY_2D[Math.abs(value % 4)];
    }

    /** The horizontal direction a yaw in degrees faces. */
    public static Direction fromYRot(double yRot) {
        return from2DDataValue(Mth.floor(yRot / 90.0 + 0.5) & 3);
    }

    public float toYRot() {
        return (data2d & 3) * 90.0F;
    }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** Turned clockwise seen from above; only for horizontal directions. */
    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    /** A name as the game writes it, e.g. {@code east}. */
    public static Direction byName(String name) {
        // An unknown name throws IllegalArgumentException from valueOf here, where the game's
        // byName returns null.
        return valueOf(name.toUpperCase(Locale.ROOT));
    }

    @Override
    public String toString() {
        return name().toLowerCase(Locale.ROOT);
    }

    public enum Axis {
        X, Y, Z;

        public boolean isVertical() {
            return this == Y;
        }

        public double choose(double x, double y, double z) {
            return switch (this) {
                case X -> x;
                case Y -> y;
                case Z -> z;
            };
        }
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(List.of(NORTH, EAST, SOUTH, WEST));

        private final List<Direction> faces;

        Plane(List<Direction> faces) {
            this.faces = faces;
        }

        @Override
        public Iterator<Direction> iterator() {
            return faces.iterator();
        }
    }
}
