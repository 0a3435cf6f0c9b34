package dev.fenvelor.api.client;

import dev.fenvelor.client.FenvelorClient;
import dev.fenvelor.client.ParkourController;

/**
 * Client-side values for addons.
 */
public final class FenvelorClientApi {
    private FenvelorClientApi() {}

    /** The controller's flow scaled down by {@link ParkourController#FLOW_MAX}; 0 when there is no controller. */
    public static float momentum() {
        // Null until controller(LocalPlayer) has been called at least once.
        ParkourController controller = FenvelorClient.currentController();
        // Flow 220 maps to 1.0, e.g. flow 110 gives 0.5.
        return controller == null ? 0.0f : controller.flow() / ParkourController.FLOW_MAX;
    }

    /** The controller's speed multiplier; 1 when there is no controller. */
    public static float speedMultiplier() {
        ParkourController controller = FenvelorClient.currentController();
        return controller == null ? 1.0f : controller.speedMultiplier();
    }
}
