// Stand-in for Shoulder Surfing's API: whether its view is on, whether the camera is decoupled from
// the player, and the camera.
package com.github.exopandora.shouldersurfing.api.client;

public interface IShoulderSurfing {
    boolean isShoulderSurfing();

    boolean isCameraDecoupled();

    IShoulderSurfingCamera getCamera();
}
