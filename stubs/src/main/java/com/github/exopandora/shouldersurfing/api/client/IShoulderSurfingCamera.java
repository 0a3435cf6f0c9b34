// Stand-in for Shoulder Surfing's camera API: the over-the-shoulder camera's yaw.
package com.github.exopandora.shouldersurfing.api.client;

public interface IShoulderSurfingCamera {
    float getYRot();

    void setYRot(float yRot);
}
