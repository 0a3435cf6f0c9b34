/*
 * Captures a per-tick snapshot of six movement keys from the local player's input, so other code
 * compares plain booleans.
 */
package dev.fenvelor.client;

import net.minecraft.class_10185;
import net.minecraft.class_746;

/** Which of the keys we care about are down this tick. */
public record Keys(boolean forward, boolean backward, boolean left, boolean right, boolean jump, boolean shift) {
    /**
     * A shared all-false snapshot; records are immutable, so one instance suffices.
     */
    public static final Keys EMPTY = new Keys(false, false, false, false, false, false);

    public static Keys read(class_746 player) {
        class_10185 input = player.field_3913.field_54155;
        // The accessors map to the components purely by position, so reordering either side
        // silently swaps keys.
        return new Keys(
            input.comp_3159(),
            input.comp_3160(),
            input.comp_3161(),
            input.comp_3162(),
            input.comp_3163(),
            input.comp_3164()
        );
    }
}
