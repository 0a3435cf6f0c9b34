// Stand-in for Minecraft's OptionsList: the rows of an options screen, headers and options.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.layouts.LayoutElement;
import net.minecraft.network.chat.Component;

public final class OptionsList implements LayoutElement {
    private final List<LayoutElement> rows = new ArrayList<>();

    public void addHeader(Component title) {
        rows.add(new StringWidget(title));
    }

    /** One or two options side by side. */
    public void addSmall(OptionInstance<?>... options) {
        for (OptionInstance<?> option : options) rows.add(new OptionWidget<>(option));
    }

    @Override
    public List<LayoutElement> flatten() {
        return List.copyOf(rows);
    }

    /** The button or slider that shows one option. */
    public static final class OptionWidget<T> extends AbstractWidget {
        private final OptionInstance<T> option;

        OptionWidget(OptionInstance<T> option) {
            this.option = option;
        }

        public OptionInstance<T> option() {
            return option;
        }

        @Override
        public Component getMessage() {
            return option.message(option.get());
        }
    }
}
