// Stand-in for Minecraft's OptionInstance: one setting on an options screen, with its caption,
// tooltip, the values it can take, how its value reads, and who hears of a change.
package net.minecraft.client;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

public final class OptionInstance<T> {
    private static final ValueSet<Boolean> BOOLEAN_VALUES = () -> List.of(true, false);

    private final Component caption;
    private final CaptionBasedToString<T> toString;
    private final ValueSet<T> values;
    private final ValueUpdateListener<T> onValueUpdate;
    private T value;

    public OptionInstance(String captionKey, TooltipSupplier<T> tooltip, CaptionBasedToString<T> toString,
                          ValueSet<T> values, T initialValue, ValueUpdateListener<T> onValueUpdate) {
        // The tooltip is taken but never stored here, so no option shows one; Minecraft's
        // OptionInstance keeps it.
        this.caption = Component.translatable(captionKey);
        this.toString = toString;
        this.values = values;
        this.value = initialValue;
        this.onValueUpdate = onValueUpdate;
    }

    public static OptionInstance<Boolean> createBoolean(String captionKey, TooltipSupplier<Boolean> tooltip,
                                                        boolean initialValue, ValueUpdateListener<Boolean> onValueUpdate) {
        return new OptionInstance<>(captionKey, tooltip,
                (caption, on) -> Options.genericValueLabel(caption, CommonComponents.optionStatus(on)),
                BOOLEAN_VALUES, initialValue, onValueUpdate);
    }

    public static <T> TooltipSupplier<T> cachedConstantTooltip(Component tooltip) {
        return value -> tooltip;
    }

    public Component caption() {
        return caption;
    }

    public List<T> values() {
        return values.values();
    }

    public T get() {
        return value;
    }

    /** Sets a value the option can take; the listener hears of it when it changed. */
    public void set(T next) {
        // Throws on a value outside the set; Minecraft's logs an error and falls back to the
        // initial value instead.
        if (!values().contains(next)) throw new IllegalArgumentException(next + " is not a value of " + caption.getString());
        boolean changed = !next.equals(value);
        value = next;
        if (changed) onValueUpdate.onValueUpdate(next);
    }

    /** The caption with the value as it would read with {@code shown} selected. */
    public Component message(T shown) {
        return toString.toString(caption, shown);
    }

    @FunctionalInterface
    public interface TooltipSupplier<T> {
        @Nullable Component apply(T value);
    }

    @FunctionalInterface
    public interface CaptionBasedToString<T> {
        Component toString(Component caption, T value);
    }

    @FunctionalInterface
    public interface ValueUpdateListener<T> {
        void onValueUpdate(T value);
    }

    @FunctionalInterface
    public interface ValueSet<T> {
        List<T> values();
    }

    public record IntRange(int minInclusive, int maxInclusive) implements ValueSet<Integer> {
        @Override
        public List<Integer> values() {
            return IntStream.rangeClosed(minInclusive, maxInclusive).boxed().toList();
        }
    }
}
