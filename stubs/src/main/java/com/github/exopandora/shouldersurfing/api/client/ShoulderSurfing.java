// Stand-in for Shoulder Surfing's API entry: the running instance.
package com.github.exopandora.shouldersurfing.api.client;

import com.github.exopandora.shouldersurfing.client.ShoulderSurfingImpl;

public final class ShoulderSurfing {
    private ShoulderSurfing() {
    }

    public static IShoulderSurfing getInstance() {
        return ShoulderSurfingImpl.getInstance();
    }
}
