/*
 * Applies an axis rotation to a class_4587 through method_22907, with the angle given in degrees
 * or in radians.
 */
package dev.fenvelor.client.anim;

import net.minecraft.class_4587;
import net.minecraft.class_7833;

/**
 * Helpers for rotating the matrix stack around an axis.
 */
public final class Poses {

    private Poses() {
    }

    public static void rotate(class_4587 poseStack, class_7833 axis, float degrees) {
        poseStack.method_22907(axis.rotationDegrees(degrees));
    }

    /**
     * Takes radians, as the free-hang swing in addRotations supplies them.
     */
    public static void rotateRadians(class_4587 poseStack, class_7833 axis, float radians) {
        poseStack.method_22907(axis.rotation(radians));
    }
}
