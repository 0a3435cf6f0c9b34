// Stand-in for Minecraft's Gui: the open screen and the chat, shown as lines.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

public final class Gui {
    private final Minecraft minecraft;
    private @Nullable Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public @Nullable Screen screen() {
        return screen;
    }

    /** The old screen is removed before the new one is set up. */
    public void setScreen(@Nullable Screen next) {
        Screen old = screen;
        screen = next;
        if (old != null) old.removed();
        if (next != null) next.init(minecraft);
    }

    public void addMessage(Component message) {
        minecraft.show("chat: " + message.getString());
    }
}
