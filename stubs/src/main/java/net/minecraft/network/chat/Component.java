// Stand-in for Minecraft's Component: text, literal or translated through the language files.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, key, args);
    }

    static MutableComponent translatableWithFallback(String key, String fallback) {
        return new MutableComponent(fallback, key, new Object[0]);
    }
}
