// Stand-in for Minecraft's DeltaTracker: how far the frame being drawn lies between two ticks.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
