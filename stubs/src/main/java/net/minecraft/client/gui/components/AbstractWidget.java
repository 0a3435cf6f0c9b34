// Stand-in for Minecraft's AbstractWidget: something on a screen that reads as a message and may
// be clicked.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.layouts.LayoutElement;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements LayoutElement {
    protected int width = 150;

    public abstract Component getMessage();

    public void onClick() {
    }
}
