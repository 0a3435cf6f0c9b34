/*
 * Encodes the two parkour payload records to bytes with their CODECs and decodes them again. It
 * checks that values survive the trip, that a null, UP or DOWN wall decodes as null, and that an
 * unknown state id decodes as NONE.
 */
package dev.fenvelor.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.fenvelor.ParkourState;

import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;

import org.junit.jupiter.api.Test;

class PayloadCodecTest {

    /**
     * Runs the writer on an empty buffer and copies its bytes into a fresh one, so decoding reads
     * only what was written.
     */
    private static FriendlyByteBuf written(java.util.function.Consumer<FriendlyByteBuf> write) {
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        write.accept(buffer);
        return new FriendlyByteBuf(buffer.toByteArray());
    }

    @Test
    void bothPayloadsRoundTripThroughBytes() {
        ParkourStatePayload state = new ParkourStatePayload(ParkourState.LEDGE_HANG, Direction.WEST, 1);
        assertEquals(state, ParkourStatePayload.CODEC.decode(written(b -> ParkourStatePayload.CODEC.encode(b, state))));
        ParkourSyncPayload sync = new ParkourSyncPayload(300, ParkourState.WALL_RUN, Direction.NORTH, 0);
        assertEquals(sync, ParkourSyncPayload.CODEC.decode(written(b -> ParkourSyncPayload.CODEC.encode(b, sync))));
    }

    @Test
    void noWallAndVerticalWallsComeBackAsNoWall() {
        // UP and DOWN are not wall faces, so like a missing wall they come back as null, while
        // state and variant survive.
        for (Direction wall : new Direction[]{null, Direction.UP, Direction.DOWN}) {
            ParkourStatePayload sent = new ParkourStatePayload(ParkourState.FLIP, wall, 5);
            assertEquals(new ParkourStatePayload(ParkourState.FLIP, null, 5),
                    ParkourStatePayload.CODEC.decode(written(b -> ParkourStatePayload.CODEC.encode(b, sent))));
        }
    }

    @Test
    void unknownStateIdComesBackAsNone() {
        // Writes the fields by hand in the sync payload's order: first field 7, state id 99, wall
        // 2, variant 0. The 2 decodes as NORTH, which is Direction's 3D data index for north.
        FriendlyByteBuf bytes = written(b -> b.writeVarInt(7).writeVarInt(99).writeVarInt(2).writeVarInt(0));
        assertEquals(new ParkourSyncPayload(7, ParkourState.NONE, Direction.NORTH, 0), ParkourSyncPayload.CODEC.decode(bytes));
    }
}
