// Stand-in for Minecraft's Screen: a titled screen of widgets, closed with Escape.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.layouts.LayoutElement;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected Minecraft minecraft;
    protected final Component title;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /**
     * Takes no size and runs init() on every call, unlike Minecraft's, which also sets width and
     * height.
     */
    public final void init(Minecraft minecraft) {
        this.minecraft = minecraft;
        init();
    }

    protected void init() {
    }

    /** The widgets on the screen, top to bottom. */
    public List<AbstractWidget> widgets() {
        List<AbstractWidget> widgets = new ArrayList<>();
        for (LayoutElement element : layoutElements()) {
            if (element instanceof AbstractWidget widget) widgets.add(widget);
        }
        return widgets;
    }

    protected List<LayoutElement> layoutElements() {
        return List.of();
    }

    /** Escape closes the screen. */
    public void keyPressedEscape() {
        onClose();
    }

    public void onClose() {
        minecraft.gui.setScreen(null);
    }

    public void removed() {
    }
}
