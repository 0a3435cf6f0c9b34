/*
 * Server-to-client message that carries one entity's parkour state. It writes the entity id first,
 * then the same state, wall and variant fields as ParkourStatePayload. It reuses that record's
 * wall encoding, so both directions represent a wall the same way.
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

/** server → client: this entity's parkour state. */
public record ParkourSyncPayload(int entityId, ParkourState state, @Nullable class_2350 wall, int variant) implements class_8710 {

    public static final class_2960 ID = Fenvelor.id("sync");
    public static final class_8710.class_9154<ParkourSyncPayload> TYPE = new class_8710.class_9154<>(ID);
    /**
     * Built from write and read, which must keep the four ints in the same order.
     */
    public static final class_9139<class_2540, ParkourSyncPayload> CODEC = class_9139.method_56438(
            (value, buf) -> value.write(buf),
            ParkourSyncPayload::read);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }

    public void write(class_2540 buf) {
        // entityId is written first, so read takes the first int as the id.
        buf.method_10804(entityId);
        buf.method_10804(state.ordinal());
        // encodeWall and decodeWall are package-private, so these calls compile only while both
        // records stay in the same package.
        buf.method_10804(ParkourStatePayload.encodeWall(wall));
        buf.method_10804(variant);
    }

    public static ParkourSyncPayload read(class_2540 buf) {
        return new ParkourSyncPayload(
                buf.method_10816(),
                ParkourState.byId(buf.method_10816()),
                ParkourStatePayload.decodeWall(buf.method_10816()),
                buf.method_10816());
    }
}
