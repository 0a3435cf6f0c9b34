package dev.fenvelor.devtest;

import dev.fenvelor.api.FenvelorApi;
import dev.fenvelor.client.FenvelorClient;
import dev.fenvelor.client.ParkourController;

import net.minecraft.client.Minecraft;

/** Checks the controller's invariants every tick when the {@code fenvelor.selftest} property is set. */
public final class SelfTest {

    private SelfTest() {
    }

    /** Reports the first broken invariant of the local player's controller through {@link FenvelorClient#fail}. */
    public static void onEndTick() {
        ParkourController controller = FenvelorClient.currentController();
        if (controller == null || controller.player() != Minecraft.getInstance().player) {
            return;
        }
        if (FenvelorApi.state(controller.player()) != controller.state()) {
            FenvelorClient.fail("self-test", new IllegalStateException("the player's state "
                    + FenvelorApi.state(controller.player()) + " differs from the controller's " + controller.state()));
        } else if (!(controller.flow() >= 0f && controller.flow() <= ParkourController.FLOW_MAX)) {
            FenvelorClient.fail("self-test", new IllegalStateException("flow " + controller.flow()
                    + " lies outside 0.." + ParkourController.FLOW_MAX));
        }
    }
}
