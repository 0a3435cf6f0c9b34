// Stand-in for Minecraft's StringWidget: a line of text, such as a header.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public final class StringWidget extends AbstractWidget {
    private final Component message;

    public StringWidget(Component message) {
        this.message = message;
    }

    @Override
    public Component getMessage() {
        return message;
    }
}
