/*
 * Runs sessions with Punchy loaded to check how the mod's first-person hands combine with it.
 * Punchy's renderArmorArmsFP setting decides whether a chestplate sleeve is drawn over each
 * hanging arm, and during a slide only the right arm line is logged.
 */
package dev.fenvelor.client.anim;

import static dev.fenvelor.client.anim.AnimationsTest.FLOOR;
import static dev.fenvelor.client.anim.AnimationsTest.HANG;
import static dev.fenvelor.client.anim.AnimationsTest.SLIDE;
import static dev.fenvelor.client.anim.AnimationsTest.hands;
import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.fenvelor.Scripted;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class PunchySleevesTest {

    @Test
    void theChestSleeveCoversEachArmUnlessPunchySaysNo() throws Exception {
        Scripted game = Scripted.start("neoforge", "punchy");
        // Creates config/punchy under the session's game directory and writes Punchy's config file
        // there.
        Path config = Files.createDirectories(game.gameDir.resolve("config/punchy")).resolve("punchy_config.json");
        Files.writeString(config, "{\"renderArmorArmsFP\": false}");
        game.run("equip chest minecraft:iron_chestplate");
        game.run(HANG);
        assertEquals(List.of("right arm 0.00/0.00/0.10", "left arm 0.00/0.00/-0.10"), hands(game.run("render")));
        Files.delete(config);
        // The next render must show the sleeves, so deleting the file has to be noticed first. The
        // 1.1-second wait leaves time for that.
        Thread.sleep(1100);
        assertEquals(List.of("right arm 0.00/0.00/0.10", "armor minecraft:iron right_arm 0.00/0.00/0.10",
                "left arm 0.00/0.00/-0.10", "armor minecraft:iron left_arm 0.00/0.00/-0.10"), hands(game.run("render")));
    }

    @Test
    void punchyDrawsTheOffHandOfASlide() {
        Scripted game = Scripted.start("neoforge", "punchy");
        game.run(FLOOR);
        game.run(SLIDE);
        // AnimationsTest's slide logs both arms, while with Punchy loaded only the right arm line
        // remains.
        assertEquals(List.of("right arm 0.00/0.00/0.10"), hands(game.run("render")));
    }
}
