// Stand-in for Minecraft's OptionsSubScreen: an options list with a footer, returning to the screen
// it was opened from.
package net.minecraft.client.gui.screens.options;

import java.util.List;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LayoutElement;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

public abstract class OptionsSubScreen extends Screen {
    protected final @Nullable Screen lastScreen;
    protected final Options options;
    protected final HeaderAndFooterLayout layout = new HeaderAndFooterLayout();
    protected @Nullable OptionsList list;

    protected OptionsSubScreen(@Nullable Screen lastScreen, Options options, Component title) {
        super(title);
        this.lastScreen = lastScreen;
        this.options = options;
    }

    /**
     * Puts no title in the header and leaves the options unsaved on removal; Minecraft's adds the
     * title and saves the options in removed().
     */
    @Override
    protected void init() {
        list = layout.addToContents(new OptionsList());
        addOptions();
        addFooter();
    }

    protected abstract void addOptions();

    protected void addFooter() {
        layout.addToFooter(Button.builder(CommonComponents.GUI_DONE, button -> onClose()).width(200).build());
    }

    @Override
    protected List<LayoutElement> layoutElements() {
        return layout.flatten();
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(lastScreen);
    }
}
