// Stand-in for Shoulder Surfing's client: its shoulder view is on; the camera is coupled to the
// player unless config/shouldersurfing-client.toml says "decouple_camera = true".
package com.github.exopandora.shouldersurfing.client;

import com.github.exopandora.shouldersurfing.api.client.IShoulderSurfing;
import com.github.exopandora.shouldersurfing.api.client.IShoulderSurfingCamera;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

public final class ShoulderSurfingImpl implements IShoulderSurfing {
    private static ShoulderSurfingImpl instance;

    private final boolean decoupled;
    private final ShoulderSurfingCamera camera = new ShoulderSurfingCamera();

    private ShoulderSurfingImpl(boolean decoupled) {
        this.decoupled = decoupled;
    }

    /** Reads the config; called when the game starts with the mod loaded. */
    public static void init() {
        Path config = FMLPaths.CONFIGDIR.get().resolve("shouldersurfing-client.toml");
        try {
            instance = new ShoulderSurfingImpl(Files.exists(config)
                    && Files.readAllLines(config).stream().anyMatch(line -> line.replace(" ", "").equals("decouple_camera=true")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static ShoulderSurfingImpl getInstance() {
        return instance;
    }

    @Override
    public boolean isShoulderSurfing() {
        return true;
    }

    @Override
    public boolean isCameraDecoupled() {
        return decoupled;
    }

    @Override
    public ShoulderSurfingCamera getCamera() {
        return camera;
    }

    /** The camera's yaw and, decoupled, the player yaw it keeps from the last move. */
    public static final class ShoulderSurfingCamera implements IShoulderSurfingCamera {
        private float yRot;
        private float lastMovedYRot;

        @Override
        public float getYRot() {
            return yRot;
        }

        @Override
        public void setYRot(float yRot) {
            this.yRot = yRot;
        }

        public float lastMovedYRot() {
            return lastMovedYRot;
        }
    }
}
