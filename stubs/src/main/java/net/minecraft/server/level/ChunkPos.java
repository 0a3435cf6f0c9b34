// Stand-in for Minecraft's ChunkPos: a 16 x 16 column of the world.
package net.minecraft.server.level;

public record ChunkPos(int x, int z) {
}
