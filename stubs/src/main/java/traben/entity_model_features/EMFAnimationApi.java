// Stand-in for Entity Model Features' API: conditions under which an entity keeps the vanilla model.
package traben.entity_model_features;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class EMFAnimationApi {
    private static final List<Function<Object, Boolean>> CONDITIONS = new ArrayList<>();

    private EMFAnimationApi() {
    }

    public static void registerVanillaModelCondition(Function<Object, Boolean> condition) {
        CONDITIONS.add(condition);
    }

    /** Whether any condition keeps this entity on the vanilla model this frame. */
    public static boolean usesVanillaModel(Object entity) {
        for (Function<Object, Boolean> condition : CONDITIONS) {
            if (Boolean.TRUE.equals(condition.apply(entity))) return true;
        }
        return false;
    }

    /** Forgets the conditions, for a new game. */
    public static void reset() {
        CONDITIONS.clear();
    }
}
