// Stand-in for Minecraft's Player: poses and their sizes, sneaking at edges, fall damage rules.
package net.minecraft.world.entity.player;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends LivingEntity {
    private final Abilities abilities = new Abilities();
    private final String name;

    protected Player(Level level, String name) {
        super(level);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public boolean isSpectator() {
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        updatePlayerPose();
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return switch (pose) {
            case CROUCHING -> new EntityDimensions(0.6F, 1.5F, 1.27F);
            case SWIMMING, FALL_FLYING -> new EntityDimensions(0.6F, 0.6F, 0.4F);
            case SLEEPING -> new EntityDimensions(0.2F, 0.2F, 0.2F);
            case STANDING -> new EntityDimensions(0.6F, 1.8F, 1.62F);
        };
    }

    protected boolean canPlayerFitWithinBlocksAndEntitiesWhen(Pose pose) {
        return level().noCollision(this, getDimensions(pose).makeBoundingBox(position()).deflate(1.0E-7));
    }

    /** Crouching with the sneak key, or the lowest pose that fits. */
    protected void updatePlayerPose() {
        // Chooses only between standing and crouching; Minecraft first picks fall-flying, sleeping
        // or swimming when they apply, and skips the fit check for spectators and passengers.
        if (canPlayerFitWithinBlocksAndEntitiesWhen(Pose.SWIMMING)) {
            Pose desired = isShiftKeyDown() && !abilities.flying ? Pose.CROUCHING : Pose.STANDING;
            Pose pose;
            if (canPlayerFitWithinBlocksAndEntitiesWhen(desired)) {
                pose = desired;
            } else if (canPlayerFitWithinBlocksAndEntitiesWhen(Pose.CROUCHING)) {
                pose = Pose.CROUCHING;
            } else {
                pose = Pose.SWIMMING;
            }
            setPose(pose);
        }
    }

    @Override
    public void travel(Vec3 input) {
        // Passes straight through; Minecraft's Player.travel also handles creative flight and
        // swimming.
        super.travel(input);
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        // Checks flying; Minecraft skips fall damage for any player allowed to fly, whether flying
        // or not.
        return !abilities.flying && super.causeFallDamage(fallDistance, multiplier, source);
    }

    @Override
    protected float getFlyingSpeed() {
        return isSprinting() ? 0.025999999F : 0.02F;
    }

    /** A sneaking player holds the edge of what they stand on. */
    protected boolean isStayingOnGroundSurface() {
        return isShiftKeyDown();
    }

    @Override
    protected Vec3 maybeBackOffFromEdge(Vec3 movement, MoverType type) {
        if (abilities.flying || movement.y > 0.0 || !isStayingOnGroundSurface() || !onGround()) {
            return movement;
        }
        AABB box = getBoundingBox();
        double dx = movement.x;
        double dz = movement.z;
        double step = 0.05;
        while (dx != 0.0 && level().noCollision(this, box.move(dx, -maxUpStep, 0.0))) {
            dx = Math.abs(dx) < step ? 0.0 : dx - Math.signum(dx) * step;
        }
        while (dz != 0.0 && level().noCollision(this, box.move(0.0, -maxUpStep, dz))) {
            dz = Math.abs(dz) < step ? 0.0 : dz - Math.signum(dz) * step;
        }
        while (dx != 0.0 && dz != 0.0 && level().noCollision(this, box.move(dx, -maxUpStep, dz))) {
            dx = Math.abs(dx) < step ? 0.0 : dx - Math.signum(dx) * step;
            dz = Math.abs(dz) < step ? 0.0 : dz - Math.signum(dz) * step;
        }
        return new Vec3(dx, movement.y, dz);
    }
}
