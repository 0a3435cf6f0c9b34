/*
 * Loads FenvelorConfig from config/fenvelor.json in a fresh temporary game folder for each test,
 * which FMLPaths is pointed at, and parses what load writes back. Covers a missing file, values
 * that need sanitising, and files that are empty or cut off.
 */
package dev.fenvelor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FenvelorConfigTest {
    @TempDir
    Path gameDir;
    Path file;

    @BeforeEach
    void configDir() {
        // Points FML's paths at the temporary folder, so load reads and writes there instead of a
        // shared game folder.
        FMLPaths.loadAbsolutePaths(gameDir);
        file = gameDir.resolve("config/fenvelor.json");
    }

    private JsonObject written() throws IOException {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }

    @Test
    void missingFileIsWrittenWithDefaults() throws IOException {
        FenvelorConfig config = FenvelorConfig.load();
        assertTrue(config.vaults);
        assertEquals(2.0, written().get("autoRollMinFall").getAsDouble());
    }

    @Test
    void invertedRangesAndNegativeMinimumsAreSanitisedAndUnknownKeysDropped() throws IOException {
        Files.createDirectories(file.getParent());
        // A minimum of 5 above a maximum of 3 lifts the maximum to 5, and negative delays and
        // windows become 0. On rewrite the unknown key is dropped and missing keys such as
        // windVolume are added.
        Files.writeString(file, "{\"autoRollMinFall\": 5, \"autoRollMaxFall\": 3, \"doubleJumpMinDelay\": -1,"
                + " \"doubleJumpWindow\": -2, \"vaults\": false, \"unknown\": 1}");
        FenvelorConfig config = FenvelorConfig.load();
        assertEquals(5.0, config.autoRollMaxFall);
        assertEquals(0.0, config.doubleJumpMinDelay);
        assertEquals(0.0, config.doubleJumpWindow);
        assertFalse(config.vaults);
        JsonObject rewritten = written();
        assertFalse(rewritten.has("unknown"));
        assertEquals(5.0, rewritten.get("autoRollMaxFall").getAsDouble());
        assertTrue(rewritten.has("windVolume"));
    }

    @Test
    void emptyFileIsRewrittenAndBrokenFileKeptForRepair() throws IOException {
        Files.createDirectories(file.getParent());
        // An empty file loads defaults, with autoRollMaxFall at 10, and is rewritten with them.
        Files.writeString(file, "");
        assertEquals(10.0, FenvelorConfig.load().autoRollMaxFall);
        assertTrue(written().get("autoRoll").getAsBoolean());
        // A file cut off mid-object fails to parse. load falls back to defaults such as autoRoll
        // true but leaves the broken text in place.
        String broken = "{\"autoRoll\": false,\n\"vaults\": false,";
        Files.writeString(file, broken);
        assertTrue(FenvelorConfig.load().autoRoll);
        assertEquals(broken, Files.readString(file));
    }
}
