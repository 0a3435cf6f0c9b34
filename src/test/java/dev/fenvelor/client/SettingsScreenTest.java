/*
 * Opens the mod's settings screen from each loader's mod list in a scripted session and checks its
 * rows, how edits reach the live FenvelorConfig and config/fenvelor.json, how the two auto-roll
 * bounds limit each other, what Reset and Done do, and that the settings key leaves an open screen
 * alone. Edits reach the live config at once, but the file is written only when the screen closes,
 * by close or by Done.
 */
package dev.fenvelor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import dev.fenvelor.Scripted;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class SettingsScreenTest {

    /**
     * The screen now showing, or null once it has closed.
     */
    private static Screen screen(Scripted game) {
        return game.game.minecraft.gui.screen();
    }

    /**
     * Strips every whitespace character so the pretty-printed file can be compared with Gson's
     * compact output.
     */
    private static String written(Scripted game) {
        return game.file("config/fenvelor.json").replaceAll("\\s", "");
    }

    @ParameterizedTest
    @CsvSource({"fabric, modmenu", "neoforge, mods"})
    void theModListOpensTheScreenAndAChangeReachesTheLiveConfigAndTheFile(String loader, String open) {
        Scripted game = Scripted.start(loader);
        List<String> lines = game.run(open, "screen");
        assertEquals("""
                screen Fenvelor Settings
                  Moves
                  Auto roll: ON
                  Double jump: ON
                  Auto roll from: 2.0 blocks
                  Auto roll up to: 10.0 blocks
                  Auto grab: ON
                  Vaults: ON
                  Slides: ON
                  Momentum: ON
                  Wall slide: ON
                  Double jump after: 0.15 s
                  Double jump until: 1.00 s
                  Camera
                  Camera tilt: 100%
                  FOV effect: 100%
                  Flip camera: ON
                  Landing dip: ON
                  Visuals
                  First-person hands: ON
                  Model animations: ON
                  Wind volume: 100%
                  Reset
                  Done""", String.join("\n", lines));

        // Turning Vaults off takes effect on the live config at once, while the file still holds
        // true until close writes it.
        game.run("set Vaults OFF");
        assertFalse(FenvelorClient.config().vaults);
        assertTrue(game.file("config/fenvelor.json").contains("\"vaults\": true"));
        game.run("close");
        assertNull(screen(game));
        assertTrue(game.file("config/fenvelor.json").contains("\"vaults\": false"));
    }

    @Test
    void theAutoRollMinimumAndMaximumClampAgainstEachOther() {
        Scripted game = Scripted.start("fabric");
        FenvelorConfig config = FenvelorClient.config();
        // A maximum set below the minimum is raised to it: 3.0 under a minimum of 4.0 leaves the
        // maximum at 4.0.
        game.run("modmenu", "set Auto roll from 4.0", "set Auto roll up to 3.0");
        assertEquals(4.0, config.autoRollMaxFall);
        // A minimum set above the maximum is lowered to it: 5.0 over a maximum of 4.5 leaves the
        // minimum at 4.5.
        game.run("set Auto roll up to 4.5", "set Auto roll from 5.0");
        assertEquals(4.5, config.autoRollMinFall);
        game.run("click Done");
        assertTrue(game.file("config/fenvelor.json").contains("\"autoRollMinFall\": 4.5"));
    }

    @Test
    void resetRebuildsTheScreenWithTheDefaultsAndDoneSavesThem() {
        Scripted game = Scripted.start("neoforge");
        game.run("mods", "set Vaults OFF", "set Camera tilt 50", "set Auto roll up to 3.0", "close", "mods");
        // A default FenvelorConfig in Gson's compact form is what the stripped file must equal
        // after Reset and Done.
        String defaults = new Gson().toJson(new FenvelorConfig());
        // Close has written the three edits, so the file must differ from the defaults before
        // Reset.
        assertNotEquals(defaults, written(game));
        Screen edited = screen(game);
        List<String> lines = game.run("click Reset", "screen");
        // Reset shows a new screen instance rather than changing the old one.
        assertNotSame(edited, screen(game));
        assertTrue(lines.containsAll(List.of("  Vaults: ON", "  Camera tilt: 100%", "  Auto roll up to: 10.0 blocks")),
                lines::toString);
        game.run("click Done");
        assertNull(screen(game));
        assertEquals(defaults, written(game));
    }

    @Test
    void theSettingsKeyNeverReplacesAnOpenScreen() {
        Scripted game = Scripted.start("neoforge");
        game.run("mods");
        Screen open = screen(game);
        // Two presses of the settings key while the mod screen is open must leave that same
        // instance showing.
        game.run("press settings", "press settings", "tick");
        assertSame(open, screen(game));
        game.run("close", "tick");
        assertNull(screen(game));
    }
}
