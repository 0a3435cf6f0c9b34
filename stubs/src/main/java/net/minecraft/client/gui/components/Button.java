// Stand-in for Minecraft's Button: a caption that does something when clicked.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    private final Component message;
    private final OnPress onPress;

    protected Button(Component message, OnPress onPress, int width) {
        this.message = message;
        this.onPress = onPress;
        this.width = width;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    @Override
    public Component getMessage() {
        return message;
    }

    @Override
    public void onClick() {
        onPress.onPress(this);
    }

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    /**
     * Keeps only the message, press action and width; Minecraft's builder also sets position,
     * height (20 by default), tooltip and narration.
     */
    public static final class Builder {
        private final Component message;
        private final OnPress onPress;
        private int width = 150;

        Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Button build() {
            return new Button(message, onPress, width);
        }
    }
}
