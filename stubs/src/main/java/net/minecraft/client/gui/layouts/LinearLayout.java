// Stand-in for Minecraft's LinearLayout: elements in a row.
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;

public final class LinearLayout implements LayoutElement {
    private final List<LayoutElement> children = new ArrayList<>();
    private int spacing;

    public static LinearLayout horizontal() {
        return new LinearLayout();
    }

    public LinearLayout spacing(int spacing) {
        // Stored only; unlike Minecraft, no child is ever positioned by it.
        this.spacing = spacing;
        return this;
    }

    public <T extends LayoutElement> T addChild(T child) {
        children.add(child);
        return child;
    }

    @Override
    public List<LayoutElement> flatten() {
        List<LayoutElement> all = new ArrayList<>();
        for (LayoutElement child : children) all.addAll(child.flatten());
        return all;
    }
}
