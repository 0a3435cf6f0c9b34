package dev.fenvelor.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Player-tunable behaviour, persisted as JSON in the config directory.
 */
public final class FenvelorConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("Fenvelor");
    /**
     * Pretty printing keeps the file readable for hand editing.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public boolean autoRoll = true;
    public double autoRollMinFall = 2.0;
    public double autoRollMaxFall = 10.0;
    public boolean autoGrab = true;

    public boolean vaults = true;
    public boolean slides = true;
    public boolean momentum = true;
    public boolean wallSlide = true;
    public boolean doubleJump = true;
    /** Seconds. */
    public double doubleJumpMinDelay = 0.15;
    /**
     * Seconds as well. After load() it is never below doubleJumpMinDelay.
     */
    public double doubleJumpWindow = 1.0;

    /** Multiplier on the camera tilt (0 disables it). */
    public float cameraTilt = 1.0f;
    public boolean rollCameraFlip = true;
    public boolean cameraDip = true;
    /** Multiplier on the field-of-view effect. */
    public float fovEffect = 1.0f;
    /** Multiplier on the wind sound's volume (0 silences it). */
    public float windVolume = 1.0f;

    public boolean firstPersonHands = true;
    /**
     * Whether Entity Model Features is told to use the vanilla player model while the player is in
     * a move, so its animations don't override Fenvelor's poses.
     */
    public boolean modelAnimations = true;

    public static FenvelorConfig load() {
        Path path = path();
        FenvelorConfig config = new FenvelorConfig();
        if (Files.exists(path)) {
            try (Reader reader = Files.newBufferedReader(path)) {
                // The class has a no-arg constructor, so keys missing from the file keep their
                // field defaults. fromJson returns null for an empty file, hence the check.
                FenvelorConfig loaded = GSON.fromJson(reader, FenvelorConfig.class);
                if (loaded != null) {
                    config = loaded;
                }
            } catch (IOException | RuntimeException e) {
                // The file is left as it is for repair: saving the defaults would erase it.
                LOGGER.warn("Could not read {}, using defaults", path, e);
                return config;
            }
        }
        // A hand-edited file can invert a range; keep the result sane rather than rejecting it.
        config.autoRollMinFall = Math.max(0, config.autoRollMinFall);
        // Each maximum is raised to its minimum: min 5, max 3 becomes max 5. A negative min
        // becomes 0.
        config.autoRollMaxFall = Math.max(config.autoRollMinFall, config.autoRollMaxFall);
        config.doubleJumpMinDelay = Math.max(0, config.doubleJumpMinDelay);
        config.doubleJumpWindow = Math.max(config.doubleJumpMinDelay, config.doubleJumpWindow);
        // Also rewrites a file that was just read, dropping unknown keys and adding new ones.
        config.save(); // materialize the file (and any newly added keys) on first run
        return config;
    }

    /**
     * Sets every setting back to its default, in memory only: the screen persists on removal like any
     * other edit.
     */
    public void resetToDefaults() {
        FenvelorConfig defaults = new FenvelorConfig();
        // Copies every non-static field from a fresh instance, so new settings are reset without
        // changes here.
        for (Field field : FenvelorConfig.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                field.set(this, field.get(defaults));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e); // every field here is public
            }
        }
    }

    /**
     * Failures are only logged; the settings stay in memory as they are.
     */
    public void save() {
        Path path = path();
        try {
            Files.createDirectories(path.getParent());
        } catch (IOException e) {
            LOGGER.warn("Could not create {}", path.getParent(), e);
        }
        // newBufferedWriter truncates the existing file before writing.
        try (Writer writer = Files.newBufferedWriter(path)) {
            GSON.toJson(this, writer);
        } catch (IOException e) {
            LOGGER.warn("Could not write {}", path, e);
        }
    }

    private static Path path() {
        return ClientPlatform.configDir().resolve("fenvelor.json");
    }
}
