// Stand-in for Minecraft's HeaderAndFooterLayout: a screen's contents with a footer below them.
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;

public final class HeaderAndFooterLayout implements LayoutElement {
    private final List<LayoutElement> contents = new ArrayList<>();
    private final List<LayoutElement> footer = new ArrayList<>();

    public <T extends LayoutElement> T addToContents(T element) {
        contents.add(element);
        return element;
    }

    public <T extends LayoutElement> T addToFooter(T element) {
        footer.add(element);
        return element;
    }

    /**
     * Lists contents before the footer; Minecraft's layout also has a header, which this one does
     * not.
     */
    @Override
    public List<LayoutElement> flatten() {
        List<LayoutElement> all = new ArrayList<>();
        for (LayoutElement element : contents) all.addAll(element.flatten());
        for (LayoutElement element : footer) all.addAll(element.flatten());
        return all;
    }
}
