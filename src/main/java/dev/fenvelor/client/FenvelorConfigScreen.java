/*
 * Builds the settings screen from the one config object the client shares, so each control writes
 * its field as soon as it changes. Sliders hold whole numbers, which are converted back into
 * blocks, seconds or multipliers before they are stored. The option list reads the values once,
 * when it is built. For that reason, resetting replaces the whole screen with a new one. Closing
 * the screen writes the config to disk.
 */
package dev.fenvelor.client;

import java.util.Locale;
import java.util.function.IntConsumer;
import java.util.function.IntFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * The settings screen, in the vanilla options list.
 *
 * <p>Values are shown in blocks, seconds and percent. Sliders work on integers: half blocks,
 * ticks and tenths, converted back when they change.
 */
public final class FenvelorConfigScreen extends OptionsSubScreen {
    /**
     * The same object FenvelorClient hands out, so edits apply at once. It is written to disk in
     * removed().
     */
    private final FenvelorConfig config = FenvelorClient.config();

    public FenvelorConfigScreen(@Nullable Screen lastScreen) {
        super(lastScreen, Minecraft.getInstance().options, Component.translatable("fenvelor.config.title"));
    }

    @Override
    protected void addOptions() {
        // With no list there is nowhere to add rows, so the screen is left without options.
        if (this.list == null) {
            return;
        }
        FenvelorConfig c = this.config;

        header(Component.translatable("fenvelor.config.moves"));
        this.list.addSmall(
                toggle("autoRoll", c.autoRoll, v -> c.autoRoll = v),
                toggle("doubleJump", c.doubleJump, v -> c.doubleJump = v));
        // The fall sliders count half blocks: 2.0 blocks starts the slider at 4. The minimum runs
        // from 0 to 5 blocks and the maximum from 2 to 20. Each setter clamps against the other
        // field, so the minimum never passes the maximum. For example, with the maximum at 3.0,
        // dragging the minimum to step 8 stores 3.0, not 4.0.
        this.list.addSmall(
                slider("autoRollMinFall", 0, 10, (int) Math.round(c.autoRollMinFall * 2),
                        v -> blocks(v / 2.0), v -> c.autoRollMinFall = Math.min(v / 2.0, c.autoRollMaxFall)),
                slider("autoRollMaxFall", 4, 40, (int) Math.round(c.autoRollMaxFall * 2),
                        v -> blocks(v / 2.0), v -> c.autoRollMaxFall = Math.max(v / 2.0, c.autoRollMinFall)));
        this.list.addSmall(
                toggle("autoGrab", c.autoGrab, v -> c.autoGrab = v),
                toggle("vaults", c.vaults, v -> c.vaults = v));
        this.list.addSmall(
                toggle("slides", c.slides, v -> c.slides = v),
                toggle("momentum", c.momentum, v -> c.momentum = v));
        this.list.addSmall(toggle("wallSlide", c.wallSlide, v -> c.wallSlide = v));
        // These sliders count ticks at 20 per second: 0.15 s becomes step 3. The delay runs from 0
        // to 1 s and the window from 0.2 to 3 s. Neither setter checks the other here; load()
        // raises the window to the delay on the next start.
        this.list.addSmall(
                slider("doubleJumpMinDelay", 0, 20, (int) Math.round(c.doubleJumpMinDelay * 20),
                        FenvelorConfigScreen::seconds, v -> c.doubleJumpMinDelay = v / 20.0),
                slider("doubleJumpWindow", 4, 60, (int) Math.round(c.doubleJumpWindow * 20),
                        FenvelorConfigScreen::seconds, v -> c.doubleJumpWindow = v / 20.0));

        header(Component.translatable("fenvelor.config.camera"));
        this.list.addSmall(
                percent("cameraTilt", c.cameraTilt, v -> c.cameraTilt = v),
                percent("fovEffect", c.fovEffect, v -> c.fovEffect = v));
        this.list.addSmall(
                toggle("rollCameraFlip", c.rollCameraFlip, v -> c.rollCameraFlip = v),
                toggle("cameraDip", c.cameraDip, v -> c.cameraDip = v));

        header(Component.translatable("fenvelor.config.visuals"));
        this.list.addSmall(
                toggle("firstPersonHands", c.firstPersonHands, v -> c.firstPersonHands = v),
                toggle("modelAnimations", c.modelAnimations, v -> c.modelAnimations = v));
        this.list.addSmall(percent("windVolume", c.windVolume, v -> c.windVolume = v));
    }

    @Override
    protected void addFooter() {
        LinearLayout row = this.layout.addToFooter(LinearLayout.horizontal().spacing(8));
        row.addChild(resetButton().width(150).build());
        row.addChild(Button.builder(CommonComponents.GUI_DONE, button -> onClose()).width(150).build());
    }

    private Button.Builder resetButton() {
        return Button.builder(Component.translatable("fenvelor.config.reset"), button -> resetToDefaults());
    }

    /** Rebuilding is unavoidable: the option instances bake their values in when the list is built. */
    public void resetToDefaults() {
        this.config.resetToDefaults();
        // Passing lastScreen on means leaving the rebuilt screen still returns to the same parent.
        this.minecraft.gui.setScreen(new FenvelorConfigScreen(this.lastScreen));
    }

    @Override
    public void removed() {
        super.removed();
        // Every edit is already in the shared object, so this one save writes all of them
        // together.
        this.config.save();
    }

    private void header(Component title) {
        this.list.addHeader(title);
    }

    private static OptionInstance<Boolean> toggle(String key, boolean value,
                                                  OptionInstance.ValueUpdateListener<Boolean> onChange) {
        return OptionInstance.createBoolean(caption(key), tooltip(key), value, onChange);
    }

    private static OptionInstance<Integer> percent(String key, float value, FloatSetter onChange) {
        // Multipliers move in tenths from 0 to 20, that is 0% to 200%. A value of 1.0 starts at
        // step 10 and reads "100%". Step 7 stores 0.7.
        return slider(key, 0, 20, Math.round(value * 10), v -> Component.literal(v * 10 + "%"), v -> onChange.set(v / 10.0f));
    }

    /** An integer slider over [min, max]; the starting value is clamped into that range. */
    private static OptionInstance<Integer> slider(String key, int min, int max, int value,
                                                  IntFunction<Component> label, IntConsumer onChange) {
        // A hand-edited value can lie outside the range. A maximum fall of 30 blocks is 60 steps,
        // so the slider starts at 40. The field keeps 30 until the slider is moved.
        int clamped = Math.max(min, Math.min(max, value));
        return new OptionInstance<Integer>(
                caption(key),
                tooltip(key),
                (caption, selected) -> Options.genericValueLabel(caption, label.apply(selected)),
                new OptionInstance.IntRange(min, max),
                clamped,
                selected -> onChange.accept(selected));
    }

    private static Component blocks(double value) {
        // Locale.ROOT keeps a point as the decimal mark in every language, so 2.5 is shown as
        // "2.5", never "2,5".
        return Component.translatable("fenvelor.config.blocks", String.format(Locale.ROOT, "%.1f", value));
    }

    private static Component seconds(int ticks) {
        // Ticks are shown as seconds with two decimals: 3 ticks reads "0.15".
        return Component.translatable("fenvelor.config.seconds", String.format(Locale.ROOT, "%.2f", ticks / 20.0));
    }

    private static String caption(String key) {
        return "fenvelor.config." + key;
    }

    /**
     * The tooltip key is the caption key with ".tooltip" added.
     */
    private static <T> OptionInstance.TooltipSupplier<T> tooltip(String key) {
        return OptionInstance.cachedConstantTooltip(Component.translatable("fenvelor.config." + key + ".tooltip"));
    }

    @FunctionalInterface
    private interface FloatSetter {
        void set(float value);
    }
}
