/*
 * Wraps a game started under the named loader, with optional extra mods, and feeds it ./play
 * commands through Play while capturing everything Play prints in a buffer. run drains that buffer
 * after each batch, so every call returns only the lines printed by its own commands. Each
 * instance gets its own temporary game folder, which file reads back.
 */
package dev.fenvelor;

import dev.fenvelor.api.FenvelorApi;
import dev.fenvelor.client.FenvelorClient;
import dev.fenvelor.client.ParkourController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.player.LocalPlayer;

import stubs.launch.Game;
import stubs.launch.Play;

/** The stand-in game with the mod started as ./play starts it, driven by ./play's commands. */
public final class Scripted {
    public final Game game;
    public final Path gameDir;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final Play play;

    /**
     * FenvelorClient is reset before Game.start because its state is reached through static calls
     * and is shared by every instance.
     */
    private Scripted(String loader, String... mods) throws ReflectiveOperationException, IOException {
        FenvelorClient.resetForTesting();
        gameDir = Files.createTempDirectory("fenvelor");
        game = Game.start(loader, gameDir, List.of(mods));
        play = new Play(game, new PrintStream(printed, true, StandardCharsets.UTF_8));
    }

    /**
     * Checked reflection and I/O failures from start-up are rethrown as IllegalStateException, so
     * tests need no throws clause.
     */
    public static Scripted start(String loader, String... mods) {
        try {
            return new Scripted(loader, mods);
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the commands; returns the lines they printed. */
    public List<String> run(String... commands) {
        for (String command : commands) play.run(command);
        // Splits the captured text on "\n" and drops empty strings, so a batch that printed
        // nothing returns an empty list. Resetting the buffer keeps these lines out of the next
        // call.
        List<String> lines = new ArrayList<>(List.of(printed.toString(StandardCharsets.UTF_8).split("\n")));
        printed.reset();
        lines.removeIf(String::isEmpty);
        return lines;
    }

    /** Ticks until the condition holds; false when it didn't within {@code max} ticks. */
    public boolean tickUntil(int max, BooleanSupplier condition) {
        // The condition is checked after each tick and never before the first, so one tick always
        // runs when max is positive. With max 0 the method returns false at once.
        for (int i = 0; i < max; i++) {
            run("tick");
            if (condition.getAsBoolean()) return true;
        }
        return false;
    }

    public LocalPlayer player() {
        return game.minecraft.player;
    }

    public ParkourState state() {
        return FenvelorApi.state(player());
    }

    public ParkourController controller() {
        return FenvelorClient.currentController();
    }

    /**
     * Resolves the path against this game's own folder. A missing or unreadable file surfaces as
     * UncheckedIOException.
     */
    public String file(String relative) {
        try {
            return Files.readString(gameDir.resolve(relative));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
