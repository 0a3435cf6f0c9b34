// Stand-in for Minecraft's FriendlyByteBuf: bytes written and read back, VarInts as the game writes them.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private byte[] bytes = new byte[0];
    private int readIndex;

    public FriendlyByteBuf() {
    }

    /** A buffer to read {@code bytes} from. */
    public FriendlyByteBuf(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public byte[] toByteArray() {
        return written.toByteArray();
    }

    /** Seven bits a byte, low bits first; the high bit says another byte follows. */
    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & -128) != 0) {
            written.write(value & 127 | 128);
            value >>>= 7;
        }
        written.write(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            if (readIndex >= bytes.length) throw new IndexOutOfBoundsException("No bytes left to read");
            byte next = bytes[readIndex++];
            value |= (next & 127) << shift;
            if ((next & 128) == 0) return value;
        }
    }
}
