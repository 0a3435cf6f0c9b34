/*
 * Client-to-server message holding the sender's parkour state, an optional wall direction and a
 * variant number, sent as three ints in a fixed order. CODEC is built from the record's own write
 * and read.
 */
package dev.fenvelor.network;

import dev.fenvelor.Fenvelor;
import dev.fenvelor.ParkourState;

import net.minecraft.class_2350;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

import org.jspecify.annotations.Nullable;

/** client → server: here is my parkour state. */
public record ParkourStatePayload(ParkourState state, @Nullable class_2350 wall, int variant) implements class_8710 {

    public static final class_2960 ID = Fenvelor.id("state");
    public static final class_8710.class_9154<ParkourStatePayload> TYPE = new class_8710.class_9154<>(ID);
    /**
     * CODEC wraps write and read, so those two methods must handle the fields in the same order.
     */
    public static final class_9139<class_2540, ParkourStatePayload> CODEC = class_9139.method_56438(
            (value, buf) -> value.write(buf),
            ParkourStatePayload::read);

    /**
     * Returns TYPE, the same instance that is registered together with CODEC.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }

    public void write(class_2540 buf) {
        // The ordinal of state is what gets sent, so reordering ParkourState's constants changes
        // what each number means on the wire.
        buf.method_10804(state.ordinal());
        buf.method_10804(encodeWall(wall));
        buf.method_10804(variant);
    }

    public static ParkourStatePayload read(class_2540 buf) {
        return new ParkourStatePayload(
                ParkourState.byId(buf.method_10816()),
                decodeWall(buf.method_10816()),
                buf.method_10816());
    }

    static int encodeWall(@Nullable class_2350 wall) {
        // A null wall, or one for which method_10166().method_10178() is true, is encoded as -1;
        // any other wall sends its method_10161() value.
        return wall == null || wall.method_10166().method_10178() ? -1 : wall.method_10161();
    }

    static @Nullable class_2350 decodeWall(int value) {
        // Only 0 to 3 map back to a direction; -1 or any other value decodes to null. For example,
        // encodeWall(null) gives -1, and decodeWall(-1) gives null.
        return value >= 0 && value <= 3 ? class_2350.method_10139(value) : null;
    }
}
