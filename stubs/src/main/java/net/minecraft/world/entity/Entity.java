// Stand-in for Minecraft's Entity: position, motion, pose and vanilla-like movement with block
// collision (per-axis clipping, a 0.6 step up), fall distance and the fall damage on landing.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ChunkPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import java.util.ArrayList;
import java.util.List;

public abstract class Entity {
    private static final DamageSources DAMAGE_SOURCES = new DamageSources();
    private static int nextId = 1;

    private int id = nextId++;
    private final Level level;
    private double x;
    private double y;
    private double z;
    public double xo;
    public double yo;
    public double zo;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private boolean onGround;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public boolean minorHorizontalCollision;
    public double fallDistance;
    public int tickCount;
    private AABB bb;
    private Pose pose = Pose.STANDING;
    private boolean sprinting;
    private boolean shiftKeyDown;
    protected float maxUpStep = 0.6F;

    protected Entity(Level level) {
        this.level = level;
        this.bb = getDimensions(pose).makeBoundingBox(Vec3.ZERO);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Level level() {
        return level;
    }

    public abstract String getName();

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.bb = getDimensions(pose).makeBoundingBox(position());
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    /** The old position is the current one: the entity is at rest where it was put. */
    public void setOldPos() {
        xo = x;
        yo = y;
        zo = z;
    }

    public AABB getBoundingBox() {
        return bb;
    }

    /**
     * One fixed 0.6 by 1.8 size for every pose; Minecraft takes an entity's size from its entity
     * type.
     */
    public EntityDimensions getDimensions(Pose pose) {
        return new EntityDimensions(0.6F, 1.8F, 1.62F);
    }

    public float getEyeHeight() {
        return getDimensions(pose).eyeHeight();
    }

    public Pose getPose() {
        return pose;
    }

    public void setPose(Pose pose) {
        this.pose = pose;
        this.bb = getDimensions(pose).makeBoundingBox(position());
    }

    public boolean hasPose(Pose pose) {
        return this.pose == pose;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public Direction getDirection() {
        return Direction.fromYRot(getYRot());
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public BlockPos getBlockPosBelowThatAffectsMyMovement() {
        return BlockPos.containing(x, y - 0.5000001, z);
    }

    public ChunkPos chunkPosition() {
        return new ChunkPos(Mth.floor(x) >> 4, Mth.floor(z) >> 4);
    }

    /** No entity leaves this world. */
    public boolean isRemoved() {
        return false;
    }

    /** This world has no vehicles and no fluids. */
    public boolean isPassenger() {
        return false;
    }

    public boolean isInWater() {
        return false;
    }

    public boolean isInLava() {
        return false;
    }

    public boolean isSwimming() {
        return false;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isCrouching() {
        return hasPose(Pose.CROUCHING);
    }

    public void resetFallDistance() {
        fallDistance = 0.0;
    }

    public DamageSources damageSources() {
        return DAMAGE_SOURCES;
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        level.playSound(null, x, y, z, sound, volume, pitch);
    }

    public void sendSystemMessage(Component message) {
    }

    /**
     * Empty here, so no base tick runs; Minecraft's Entity.tick runs baseTick, which handles fire,
     * fluids and portals.
     */
    public void tick() {
    }

    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    /** Whether running into something only grazed it. */
    protected boolean isHorizontalCollisionMinor(Vec3 allowed) {
        return false;
    }

    protected Vec3 maybeBackOffFromEdge(Vec3 movement, MoverType type) {
        return movement;
    }

    /** Moves by {@code movement} as far as the blocks allow, as vanilla's Entity.move does. */
    public void move(MoverType type, Vec3 movement) {
        // Leaves out Minecraft's step sounds, the block speed factor (soul sand, honey) and
        // blocks' own landing effects such as the slime bounce.
        movement = maybeBackOffFromEdge(movement, type);
        Vec3 allowed = collide(movement);
        setPos(x + allowed.x, y + allowed.y, z + allowed.z);
        boolean xBlocked = !approximatelyEqual(movement.x, allowed.x);
        boolean zBlocked = !approximatelyEqual(movement.z, allowed.z);
        horizontalCollision = xBlocked || zBlocked;
        verticalCollision = movement.y != allowed.y;
        minorHorizontalCollision = horizontalCollision && isHorizontalCollisionMinor(allowed);
        setOnGround(verticalCollision && movement.y < 0.0);
        checkFallDamage(allowed.y, onGround());
        if (horizontalCollision) {
            Vec3 motion = getDeltaMovement();
            setDeltaMovement(xBlocked ? 0.0 : motion.x, motion.y, zBlocked ? 0.0 : motion.z);
        }
        if (verticalCollision) {
            // Landing on (or bumping into) a plain block stops the vertical motion.
            setDeltaMovement(getDeltaMovement().x, 0.0, getDeltaMovement().z);
        }
    }

    private static boolean approximatelyEqual(double a, double b) {
        return Math.abs(b - a) < 1.0E-5;
    }

    /** Fall distance builds while descending; touching the ground deals the damage and resets it. */
    protected void checkFallDamage(double dy, boolean onGround) {
        // The landing move's dy is added here before the damage is dealt, so the tick that lands
        // also counts; Minecraft adds dy only while the entity is in the air and lets the
        // landed-on block's fallOn decide the damage.
        if (dy < 0.0) fallDistance -= dy;
        if (onGround) {
            if (fallDistance > 0.0) {
                causeFallDamage(fallDistance, 1.0F, damageSources().fall());
            }
            resetFallDistance();
        }
    }

    private Vec3 collide(Vec3 movement) {
        AABB box = getBoundingBox();
        List<AABB> obstacles = obstacles(box.expandTowards(movement));
        Vec3 allowed = movement.lengthSqr() == 0.0 ? movement : collideBoundingBox(movement, box, obstacles);
        boolean xBlocked = movement.x != allowed.x;
        boolean zBlocked = movement.z != allowed.z;
        boolean grounded = onGround() || movement.y != allowed.y && movement.y < 0.0;
        if (maxUpStep > 0.0F && grounded && (xBlocked || zBlocked)) {
            // Try climbing the obstacle: up by the step height, across, then back down.
            List<AABB> stepObstacles = obstacles(box.expandTowards(movement.x, maxUpStep, movement.z));
            Vec3 step = collideBoundingBox(new Vec3(movement.x, maxUpStep, movement.z), box, stepObstacles);
            Vec3 up = collideBoundingBox(new Vec3(0.0, maxUpStep, 0.0), box.expandTowards(movement.x, 0.0, movement.z), stepObstacles);
            if (up.y < maxUpStep) {
                Vec3 across = collideBoundingBox(new Vec3(movement.x, 0.0, movement.z), box.move(up), stepObstacles).add(up);
                if (across.horizontalDistanceSqr() > step.horizontalDistanceSqr()) step = across;
            }
            if (step.horizontalDistanceSqr() > allowed.horizontalDistanceSqr()) {
                return step.add(collideBoundingBox(new Vec3(0.0, -step.y + movement.y, 0.0), box.move(step), stepObstacles));
            }
        }
        return allowed;
    }

    private List<AABB> obstacles(AABB region) {
        List<AABB> boxes = new ArrayList<>();
        // Block shapes only; Minecraft also collides with the world border and with solid entities
        // such as boats.
        for (VoxelShape shape : level.getBlockCollisions(this, region.expandTowards(0.0, -1.0E-7, 0.0))) {
            boxes.add(shape.bounds());
        }
        return boxes;
    }

    /** Y first, then the larger of x and z, then the other. */
    private static Vec3 collideBoundingBox(Vec3 movement, AABB box, List<AABB> obstacles) {
        double dx = movement.x;
        double dy = movement.y;
        double dz = movement.z;
        if (dy != 0.0) {
            dy = clip(Direction.Axis.Y, box, obstacles, dy);
            box = box.move(0.0, dy, 0.0);
        }
        boolean zFirst = Math.abs(dx) < Math.abs(dz);
        if (zFirst && dz != 0.0) {
            dz = clip(Direction.Axis.Z, box, obstacles, dz);
            box = box.move(0.0, 0.0, dz);
        }
        if (dx != 0.0) {
            dx = clip(Direction.Axis.X, box, obstacles, dx);
            box = box.move(dx, 0.0, 0.0);
        }
        if (!zFirst && dz != 0.0) {
            dz = clip(Direction.Axis.Z, box, obstacles, dz);
        }
        return new Vec3(dx, dy, dz);
    }

    private static double clip(Direction.Axis axis, AABB box, List<AABB> obstacles, double distance) {
        for (AABB obstacle : obstacles) {
            distance = box.clip(axis, obstacle, distance);
        }
        return Math.abs(distance) < 1.0E-7 ? 0.0 : distance;
    }
}
