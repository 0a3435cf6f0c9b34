// Stand-in for First Person Model's API: the handlers asked each frame whether to draw the body.
package dev.tr7zw.firstperson.api;

import java.util.ArrayList;
import java.util.List;

public final class FirstPersonAPI {
    private static final List<ActivationHandler> HANDLERS = new ArrayList<>();

    private FirstPersonAPI() {
    }

    public static void registerPlayerHandler(Object handler) {
        HANDLERS.add((ActivationHandler) handler);
    }

    /** The body is drawn unless a handler prevents it. */
    public static boolean isRenderingPlayer() {
        for (ActivationHandler handler : HANDLERS) {
            if (handler.preventFirstperson()) return false;
        }
        return true;
    }

    /** Forgets the handlers, for a new game. */
    public static void reset() {
        HANDLERS.clear();
    }
}
