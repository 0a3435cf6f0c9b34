/*
 * Checks the poses that the parkour animations give the local player model, a remote player's
 * model and the first-person hands, by reading the "model" and "hand" lines that a render logs.
 * Shared scripts set up a flat floor, a hang on a two-high wall and a sprint slide.
 * PunchySleevesTest reuses those scripts along with hands(). Poses are matched by substrings of
 * the logged line, so each check pins only the parts it names.
 */
package dev.fenvelor.client.anim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.fenvelor.Scripted;
import dev.fenvelor.client.FenvelorClient;

import java.util.List;

import org.junit.jupiter.api.Test;

class AnimationsTest {
    static final String[] FLOOR = {"fill -10 0 -10 10 0 30", "player 0 1 0 0"};
    /**
     * Jumps at the two-high wall at z 3 with forward held, keeps forward so the grab catches the
     * ledge, then clears the keys and waits three ticks in the hang.
     */
    static final String[] HANG = {"fill -10 0 -10 10 0 30", "fill -3 1 3 3 2 3", "player 0 1 1.5 20",
            "hold forward jump", "tick 4", "hold forward", "tick 6", "hold", "tick 3"};
    /**
     * Sprints for ten ticks and then adds shift to slide. It starts from wherever the player
     * already stands, so FLOOR must run first.
     */
    static final String[] SLIDE = {"hold forward sprint", "tick 10", "hold forward sprint shift", "tick 5"};
    /**
     * The hand line logged when the mod leaves the first-person arm to vanilla.
     */
    static final String VANILLA_HAND = "right arm 0.00/0.00/0.10 at 0.64 -0.60 -0.72 rot -0.0/0.0/0.0";

    static String line(List<String> out, String start) {
        // The last line with the given start, so a log holding several renders is read at its end.
        // Throws when no line matches.
        return out.stream().filter(l -> l.startsWith(start)).reduce((a, b) -> b).orElseThrow();
    }

    static List<String> hands(List<String> out) {
        // Strips the "hand " prefix and the " at ..." position, leaving what is drawn and its
        // rotation.
        return out.stream().filter(l -> l.startsWith("hand ")).map(l -> l.substring(5).replaceAll(" at .*", "")).toList();
    }

    static void has(String line, String... parts) {
        for (String part : parts) assertTrue(line.contains(part), line + " lacks " + part);
    }

    @Test
    void thirdPersonPoses() {
        Scripted game = Scripted.start("neoforge");
        game.run(FLOOR);
        game.run(SLIDE);
        has(line(game.run("render"), "model player"), "body 0.0 ", "right_leg -0.55/", "at 0.00 0.15 0.00 rot 66.0/180.0/0.0");
        // The bare hold ends the slide, and the player is reset to the start before the front
        // flip.
        game.run("hold", "tick 20", "player 0 1 0 0", "tick 2", "press front_flip", "tick 3");
        has(line(game.run("render"), "model player"), "right_leg -2.10/", "at 0.00 0.40 -0.75 rot -56.2/180.0/0.0");

        game = Scripted.start("neoforge");
        game.run("fill -10 0 -10 10 0 30", "fill 2 1 0 2 6 30", "player 1.6 1 2 -5", "hold forward sprint", "tick 10",
                "hold forward sprint jump", "tick 6");
        has(line(game.run("render"), "model player"), "body -5.0 ", "left_arm -0.53/0.00/-1.05", "rot -0.0/-175.0/-22.0");

        game = Scripted.start("neoforge");
        game.run(HANG);
        has(line(game.run("render"), "model player"), "body 0.0 parts head 0.00/0.35/0.00",
                "right_arm -3.05/0.00/-0.10 left_arm -3.05/0.00/0.10", "at 0.00 -0.40 0.00");
    }

    @Test
    void remotePlayersArePosedFromTheirSyncedStateAndElapsedTicks() {
        Scripted game = Scripted.start("neoforge");
        game.run(FLOOR);
        // other-state gives the remote player a synced state and wall face, and the pose is read
        // after the given number of elapsed ticks.
        game.run("other 3 1 0", "tick", "other-state MANTLE south", "tick 7");
        has(line(game.run("render"), "model other"), "body 0.0 ", "right_arm -1.03/", "at 0.00 -0.05 0.00");
        game.run("other-state WALL_CLIMB east", "tick 6");
        has(line(game.run("render"), "model other"), "body 270.0 ", "right_arm -2.77/0.00/-0.08 left_arm -2.63/0.00/0.08");
        // After FenvelorClient.fail the remote model is drawn with every part at rest.
        FenvelorClient.fail("test", new IllegalStateException());
        has(line(game.run("render"), "model other"), "body 0.0 parts head 0.00/0.00/0.00", "right_arm -0.00/0.00/0.00",
                "at 0.00 0.00 0.00 rot -0.0/180.0/0.0");
    }

    @Test
    void firstPersonHands() {
        Scripted game = Scripted.start("neoforge");
        game.run(HANG);
        assertEquals(List.of("right arm 0.00/0.00/0.10", "left arm 0.00/0.00/-0.10"), hands(game.run("render")));
        game.run("equip hand tacz:ak47");
        // Holding an item in the main hand replaces both bare arms with a single item line.
        assertEquals(List.of("item tacz:ak47"), hands(game.run("render")));

        game = Scripted.start("neoforge");
        game.run(FLOOR);
        game.run(SLIDE);
        // During the slide the left arm line comes first, the reverse of the hang.
        assertEquals(List.of("left arm 0.00/0.00/-0.10", "right arm 0.00/0.00/0.10"), hands(game.run("render")));
    }

    @Test
    void theModelAndHandsAreLeftToVanillaWhenOffOrTakenOver() {
        Scripted game = Scripted.start("neoforge");
        game.run(HANG);
        // With takeover on, the mod's poses give way to vanilla output even mid-hang.
        game.run("takeover on");
        assertVanilla(game.run("render"));
        game.run("takeover off", "mods", "set Model animations OFF", "set First-person hands OFF", "click Done");
        assertVanilla(game.run("render"));
        game.run("mods", "set Model animations ON", "set First-person hands ON", "click Done");
        has(line(game.run("render"), "model player"), "right_arm -3.05/");
    }

    static void assertVanilla(List<String> out) {
        // The vanilla body angle of 20 matches the yaw in HANG's player command.
        has(line(out, "model player"), "body 20.0 parts head 0.00/0.00/0.00", "rot -0.0/160.0/0.0");
        assertEquals(List.of(VANILLA_HAND), out.stream().filter(l -> l.startsWith("hand ")).map(l -> l.substring(5)).toList());
    }
}
