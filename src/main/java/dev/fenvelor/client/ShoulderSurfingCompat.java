package dev.fenvelor.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns Shoulder Surfing's camera along with the player when Fenvelor turns them.
 *
 * <p>Shoulder Surfing is optional: everything here is reached by reflection, and only when
 * {@link ClientPlatform#isModLoaded} reports it. If the hooks can't be found or stop working, the compat
 * switches itself off and logs once.
 *
 * @see ClientPlatform#isModLoaded
 */
final class ShoulderSurfingCompat {

    private static final Logger LOGGER = LoggerFactory.getLogger("Fenvelor");

    // Resolved by reflection, since Shoulder Surfing is optional.
    private static Method getInstance;
    private static Method isShoulderSurfing;
    private static Method isCameraDecoupled;
    private static Method getCamera;
    private static Method getYRot;
    private static Method setYRot;
    /**
     * Set only after all six methods resolve, and cleared by playerTurned on its first failure;
     * after that every call returns at once.
     */
    private static boolean available;

    /** The decoupled camera's {@code lastMovedYRot} field, or null when the installed version lacks it. */
    private static Field lastMovedYRot;
    /**
     * Separate from the field itself, so that a field found missing (left null) is not searched
     * for again on every turn.
     */
    private static boolean lastMovedYRotLooked;

    static {
        if (ClientPlatform.isModLoaded("shouldersurfing")) {
            try {
                Class<?> api = Class.forName("com.github.exopandora.shouldersurfing.api.client.ShoulderSurfing");
                Class<?> instance = Class.forName("com.github.exopandora.shouldersurfing.api.client.IShoulderSurfing");
                Class<?> camera = Class.forName("com.github.exopandora.shouldersurfing.api.client.IShoulderSurfingCamera");
                getInstance = api.getMethod("getInstance");
                isShoulderSurfing = instance.getMethod("isShoulderSurfing");
                isCameraDecoupled = instance.getMethod("isCameraDecoupled");
                getCamera = instance.getMethod("getCamera");
                getYRot = camera.getMethod("getYRot");
                setYRot = camera.getMethod("setYRot", float.class);
                available = true;
            } catch (ReflectiveOperationException | LinkageError e) {
                // Missing or renamed API: resolved once, here, and never retried.
                LOGGER.warn("Couldn't hook into Shoulder Surfing; Fenvelor's turns may not work in its view", e);
            }
        }
    }

    private ShoulderSurfingCompat() {
    }

    /**
     * Turns Shoulder Surfing's camera by {@code degrees} while its view is active. A no-op when the compat
     * isn't available.
     */
    static void playerTurned(float degrees) {
        if (!available) {
            return;
        }
        try {
            Object shoulderSurfing = getInstance.invoke(null);
            // The cast unboxes the result; a null result would throw NullPointerException, which
            // the catch below turns into switching the compat off.
            if (!(boolean) isShoulderSurfing.invoke(shoulderSurfing)) {
                return; // vanilla view: the player's own yaw already did it
            }
            Object camera = getCamera.invoke(shoulderSurfing);
            if (!(boolean) isCameraDecoupled.invoke(shoulderSurfing)) {
                // Coupled camera: turn its yaw along with the player's.
                setYRot.invoke(camera, (float) getYRot.invoke(camera) + degrees);
            } else if (lastMovedYRot(camera) != null) {
                // Decoupled camera: shift the value its yaw is computed from. Without this field the
                // turn is left to the camera itself.
                lastMovedYRot.setFloat(camera, lastMovedYRot.getFloat(camera) + degrees);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Stop trying for the session rather than fail and log on every turn.
            available = false;
            LOGGER.warn("Shoulder Surfing's camera didn't take Fenvelor's turn; leaving it alone from now on", e);
        }
    }

    /**
     * The decoupled camera's {@code lastMovedYRot} float field, or null if it has none. Looked up once,
     * on the camera object's own class.
     */
    private static Field lastMovedYRot(Object camera) {
        if (!lastMovedYRotLooked) {
            // Set before the lookup, so a failed lookup is never repeated. The field is taken from
            // the class of whichever camera arrives first.
            lastMovedYRotLooked = true;
            try {
                Field field = camera.getClass().getDeclaredField("lastMovedYRot");
                // Needed to read and write the field if it isn't public. A refused access is a
                // RuntimeException, caught below, and leaves the field null.
                field.setAccessible(true);
                // A field of any other type counts as absent, since the turn reads and writes it
                // with getFloat and setFloat.
                lastMovedYRot = field.getType() == float.class ? field : null;
            } catch (ReflectiveOperationException | RuntimeException e) {
                // Not fatal: turns in the decoupled view just can't be carried over.
                LOGGER.info("Shoulder Surfing has no lastMovedYRot; turns in its decoupled view may be limited to 90°");
            }
        }
        return lastMovedYRot;
    }
}
