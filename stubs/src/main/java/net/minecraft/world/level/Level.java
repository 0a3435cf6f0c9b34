// Stand-in for Minecraft's Level: the blocks of the world (shared by the client's and the
// server's level, as an integrated server's world is), their collision, and the entities in it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

public abstract class Level {
    private final Map<BlockPos, BlockState> blocks;
    protected final List<Entity> entities = new ArrayList<>();

    protected Level(Map<BlockPos, BlockState> blocks) {
        this.blocks = blocks;
    }

    public abstract boolean isClientSide();

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public void setBlock(BlockPos pos, BlockState state) {
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
    }

    /** The collision shapes of the blocks that overlap the box. */
    public Iterable<VoxelShape> getBlockCollisions(@Nullable Entity entity, AABB box) {
        List<VoxelShape> shapes = new ArrayList<>();
        for (int x = Mth.floor(box.minX); x <= Mth.floor(box.maxX); x++) {
            for (int y = Mth.floor(box.minY); y <= Mth.floor(box.maxY); y++) {
                for (int z = Mth.floor(box.minZ); z <= Mth.floor(box.maxZ); z++) {
                    if (getBlockState(new BlockPos(x, y, z)).getBlock().isSolid()) {
                        AABB block = new AABB(x, y, z, x + 1, y + 1, z + 1);
                        if (block.intersects(box)) shapes.add(new VoxelShape(block));
                    }
                }
            }
        }
        return shapes;
    }

    public boolean noBlockCollision(@Nullable Entity entity, AABB box) {
        return !getBlockCollisions(entity, box).iterator().hasNext();
    }

    /** Players don't collide with each other, so only blocks can be in the way here. */
    public boolean noCollision(@Nullable Entity entity, AABB box) {
        return noBlockCollision(entity, box);
    }

    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    public @Nullable Entity getEntity(int id) {
        for (Entity entity : entities) {
            if (entity.getId() == id) return entity;
        }
        return null;
    }

    /** A sound made by an entity; only a client's level has ears. */
    public void playSound(@Nullable Entity source, double x, double y, double z, SoundEvent sound, float volume, float pitch) {
    }
}
