// Stand-in for Minecraft's LayoutElement: something placed in a layout.
package net.minecraft.client.gui.layouts;

import java.util.List;

public interface LayoutElement {
    /** This element and those inside it, in order. */
    default List<LayoutElement> flatten() {
        return List.of(this);
    }
}
