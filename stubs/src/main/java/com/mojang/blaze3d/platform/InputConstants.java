// Stand-in for Mojang's InputConstants: key codes, with the unbound key.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final Key UNKNOWN = new Key(-1);

    private InputConstants() {
    }

    public record Key(int getValue) {
    }
}
