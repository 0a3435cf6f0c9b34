// Stand-in for Minecraft's client: one client tick (key binds, the world's players, the end of the
// tick where the loaders hook in, sounds) and the parts the mod reaches through getInstance().
// What would be on screen or heard is collected as lines in shown().
package net.minecraft.client;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;

import org.jspecify.annotations.Nullable;

public class Minecraft {
    private static Minecraft instance;

    public final File gameDirectory;
    public final Options options = new Options();
    public final Gui gui = new Gui(this);
    public @Nullable LocalPlayer player;
    public @Nullable ClientLevel level;
    private @Nullable ClientPacketListener connection;
    private final List<String> shown = new ArrayList<>();
    private final SoundManager soundManager = new SoundManager(this::show);
    private final EntityModelSet entityModels = new EntityModelSet();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(entityModels);
    public final GameRenderer gameRenderer = new GameRenderer(this);
    /** What the mod loaders run at the end of each client tick. */
    public final List<Runnable> endTickHooks = new ArrayList<>();
    private float partialTick = 1.0F;

    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Joins a world: the level this client sees, its connection and its player. */
    public void setLevel(ClientLevel level, ClientPacketListener connection, LocalPlayer player) {
        this.level = level;
        this.connection = connection;
        this.player = player;
        level.addEntity(player);
    }

    public @Nullable ClientPacketListener getConnection() {
        return connection;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public DeltaTracker getDeltaTracker() {
        return runsNormally -> partialTick;
    }

    public void setPartialTick(float partialTick) {
        this.partialTick = partialTick;
    }

    public void show(String line) {
        shown.add(line);
    }

    /** The lines shown since the last call. */
    public List<String> takeShown() {
        List<String> lines = List.copyOf(shown);
        shown.clear();
        return lines;
    }

    public void tick() {
        if (gui.screen() == null) handleKeybinds();
        if (level != null) level.tickEntities();
        for (Runnable hook : endTickHooks) hook.run();
        soundManager.tick();
    }

    /** Attack and use clicks swing at the air: nothing is in reach here. */
    public void handleKeybinds() {
        while (options.keyAttack.consumeClick()) show("attack");
        while (options.keyUse.consumeClick()) show("use");
    }
}
