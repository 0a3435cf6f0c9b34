package dev.fenvelor.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.fenvelor.Fenvelor;
import dev.fenvelor.ParkourState;
import dev.fenvelor.ParkourStateHolder;
import dev.fenvelor.api.FenvelorApi;
import dev.fenvelor.devtest.SelfTest;
import dev.fenvelor.network.ParkourSyncPayload;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-side glue: keys, the per-tick driver, and the entry point the loader calls. Everything
 * here runs on the client thread only.
 */
public final class FenvelorClient {

    /**
     * One section for every Fenvelor key, so on the vanilla controls screen they are grouped
     * under their own heading.
     */
    public static final KeyMapping.Category CATEGORY =
            KeyMapping.Category.register(Fenvelor.id("fenvelor"));

    public static final KeyMapping QUICK_TURN = new KeyMapping(
            "key.fenvelor.quick_turn", 13, CATEGORY);
    public static final KeyMapping FRONT_FLIP = new KeyMapping(
            "key.fenvelor.front_flip", 28, CATEGORY);
    public static final KeyMapping GRAB = new KeyMapping(
            "key.fenvelor.grab", 5, CATEGORY);
    // Opens the Fenvelor settings screen. Unbound by default; settable in the vanilla controls screen.
    public static final KeyMapping OPEN_SETTINGS = new KeyMapping(
            "key.fenvelor.settings", InputConstants.UNKNOWN.getValue(), CATEGORY);

    public static final List<KeyMapping> KEYS = List.of(QUICK_TURN, FRONT_FLIP, GRAB, OPEN_SETTINGS);

    /** Set by the {@code fenvelor.selftest} system property: runs the self-test every tick. */
    private static final boolean SELF_TEST = Boolean.getBoolean("fenvelor.selftest");

    private static final Logger LOGGER = LoggerFactory.getLogger("Fenvelor");

    /**
     * Holds defaults until init() loads the file, so config() never returns null.
     */
    private static FenvelorConfig config = new FenvelorConfig();
    /** Set after an error: from then on Fenvelor stays out of the way until the game restarts. */
    private static boolean disabled;
    /**
     * Bound to one LocalPlayer; controller(player) replaces it when the player instance changes.
     */
    private static @Nullable ParkourController controller;

    private FenvelorClient() {
    }

    /**
     * The config is loaded before the hooks are registered, so their first calls already see the
     * player's settings.
     */
    public static void init() {
        config = FenvelorConfig.load();
        vanillaEmfModelWhilePosed();
        noFirstPersonModelInMoves();
    }

    /** The player is in a move other than waiting for a roll, and no one else has taken it over. */
    private static boolean inMove(Player player) {
        ParkourState state = FenvelorApi.state(player);
        return state != ParkourState.NONE
                && state != ParkourState.ROLL_READY
                && !FenvelorApi.isTakenOver(player);
    }

    /** A flip or roll turns the camera over, unless another mod has taken the player over. */
    private static boolean turnsCameraOver(Player player) {
        ParkourState state = FenvelorApi.state(player);
        return (state == ParkourState.FLIP || state == ParkourState.ROLL)
                && !FenvelorApi.isTakenOver(player);
    }

    /**
     * Reflection keeps First Person Model out of compile time. Nothing of it is loaded when the
     * mod is absent.
     */
    private static void noFirstPersonModelInMoves() {
        if (!ClientPlatform.isModLoaded("firstperson")) {
            return;
        }
        try {
            Class<?> handlerInterface = Class.forName("dev.tr7zw.firstperson.api.ActivationHandler");
            // A dynamic proxy implements the mod's ActivationHandler without naming its type in
            // code.
            Object handler = Proxy.newProxyInstance(handlerInterface.getClassLoader(),
                    new Class<?>[]{handlerInterface}, (proxy, method, args) -> switch (method.getName()) {
                        // Hide First Person Model's body while a flip or roll turns the camera over.
                        case "preventFirstperson" -> {
                            Player player = Minecraft.getInstance().player;
                            // Caught inside the callback so the error doesn't surface in the other
                            // mod's rendering. fail() switches Fenvelor off, and false lets the
                            // body draw as usual.
                            try {
                                yield !disabled && player != null && turnsCameraOver(player);
                            } catch (RuntimeException | LinkageError e) {
                                fail("First Person Model", e);
                                yield false;
                            }
                        }
                        // Object methods also reach this handler. equals and hashCode use
                        // identity; toString falls to default and returns the mod name.
                        case "equals" -> proxy == args[0];
                        case "hashCode" -> System.identityHashCode(proxy);
                        default -> "Fenvelor";
                    });
            Class.forName("dev.tr7zw.firstperson.api.FirstPersonAPI")
                    .getMethod("registerPlayerHandler", Object.class).invoke(null, handler);
        } catch (ReflectiveOperationException | LinkageError e) {
            // The mod is optional: without the hook Fenvelor still works.
            LOGGER.warn("Couldn't hook into First Person Model; it may draw the body in the way during flips", e);
        }
    }

    private static void vanillaEmfModelWhilePosed() {
        if (!ClientPlatform.isModLoaded("entity_model_features")) {
            return;
        }
        // Read on every call, so toggling modelAnimations or a later fail() takes effect without
        // registering again.
        Function<Object, Boolean> condition = entity -> {
            if (!disabled && config.modelAnimations && entity instanceof Player player) {
                try {
                    return inMove(player);
                } catch (RuntimeException | LinkageError e) {
                    fail("Entity Model Features", e);
                    return false;
                }
            }
            return false;
        };
        try {
            Class.forName("traben.entity_model_features.EMFAnimationApi")
                    .getMethod("registerVanillaModelCondition", Function.class).invoke(null, condition);
        } catch (ReflectiveOperationException | LinkageError e) {
            // The mod is optional: without the hook Fenvelor still works.
            LOGGER.warn("Couldn't hook into Entity Model Features; its animations may override Fenvelor's poses", e);
        }
    }

    /** Called at the end of a client tick. */
    public static void onEndTick() {
        // The self-test runs first, before any input is handled this tick.
        if (SELF_TEST) {
            SelfTest.onEndTick();
        }
        Minecraft client = Minecraft.getInstance();
        // Drains every click queued this tick so none carries over. Only the first one opens a
        // screen, because later ones find it open.
        while (OPEN_SETTINGS.consumeClick()) {
            // Never replace an open screen.
            if (client.gui.screen() == null) {
                client.gui.setScreen(new FenvelorConfigScreen(null));
            }
        }
    }

    /** A remote player's state changed; apply it so their animation and effects follow. */
    public static void onSync(ParkourSyncPayload payload) {
        Minecraft client = Minecraft.getInstance();
        // Null when no level is loaded or this client doesn't know the entity. Such payloads are
        // dropped.
        Entity entity = client.level == null ? null : client.level.getEntity(payload.entityId());
        // The local player's own state is not overwritten from the server.
        if (entity instanceof Player player && !(player instanceof LocalPlayer)) {
            // Relies on every Player implementing ParkourStateHolder; otherwise this throws
            // ClassCastException.
            var holder = (ParkourStateHolder) player;
            holder.fenvelor$setState(payload.state(), payload.wall(), payload.variant());
        }
    }

    /** Whether Fenvelor has disabled itself after an error (see {@link #fail}). */
    public static boolean disabled() {
        return disabled;
    }

    /** For the tests: reset the disabled flag between cases. */
    public static void resetForTesting() {
        disabled = false;
    }

    /** Writes the error, its stack trace and the mod list to fenvelor-error.txt in the game folder. */
    private static void writeErrorReport(String where, Throwable error) {
        // Everything is caught, because this runs inside fail() and must not throw out of the
        // error path.
        try {
            StringWriter trace = new StringWriter();
            error.printStackTrace(new PrintWriter(trace));
            String report = "Fenvelor switched itself off after an error in " + where + " ("
                    + LocalDateTime.now() + ").\n"
                    + "Please send this file when you report it.\n\n"
                    + trace + "\nMods:\n" + ClientPlatform.modList();
            // Overwrites any earlier report, so only the latest failure is kept.
            Files.writeString(Minecraft.getInstance().gameDirectory.toPath().resolve("fenvelor-error.txt"), report);
        } catch (IOException | RuntimeException | LinkageError e) {
            LOGGER.error("Could not write fenvelor-error.txt", e);
        }
    }

    /**
     * Switches Fenvelor off until the game restarts after an error: logs it, writes an error
     * report, stops the controller and tells the player.
     */
    public static void fail(String where, Throwable error) {
        // Only the first error is reported; later calls return here without logging.
        if (disabled) {
            return;
        }
        // Set before any reporting, so an error raised while reporting comes back here and returns
        // at once.
        disabled = true;
        LOGGER.error("Fenvelor hit an error in {} and switched itself off until the game restarts",
                where, error);
        writeErrorReport(where, error);
        // The controller is stopped only after the report is written, so a failure while stopping
        // can't lose the report.
        try {
            if (controller != null) {
                controller.stop();
            }
            LocalPlayer player = Minecraft.getInstance().player;
            if (player != null) {
                Component message = Component.translatableWithFallback("fenvelor.disabled",
                                "Fenvelor ran into an error and switched itself off until you restart "
                                        + "the game. Please report it with the file fenvelor-error.txt "
                                        + "from your game folder.")
                        .append(Component.literal(" (" + where + ": " + error.getClass().getSimpleName() + ")"));
                player.sendSystemMessage(message);
            }
        } catch (RuntimeException | LinkageError e) {
            // We are already inside an error handler.
            LOGGER.error("Fenvelor could not stop cleanly", e);
        }
    }

    public static FenvelorConfig config() {
        return config;
    }

    /**
     * A controller is made on first use and again whenever the LocalPlayer instance differs, for
     * example after a respawn.
     */
    public static ParkourController controller(LocalPlayer player) {
        if (controller == null || controller.player() != player) {
            controller = new ParkourController(player);
        }
        return controller;
    }

    /** {@code null} until a controller has been created. */
    public static @Nullable ParkourController currentController() {
        return controller;
    }
}
