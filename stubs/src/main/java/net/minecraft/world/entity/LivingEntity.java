// Stand-in for Minecraft's LivingEntity: health, equipment, the body's turn, and vanilla-like
// walking, jumping and air movement (gravity 0.08, drag 0.98, block friction times 0.91).
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    private static final double GRAVITY = 0.08;

    private float health = 20.0F;
    public float xxa;
    public float yya;
    public float zza;
    protected boolean jumping;
    private int noJumpDelay;
    public float yBodyRot;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);

    protected LivingEntity(Level level) {
        super(level);
    }

    public float getHealth() {
        return health;
    }

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (health <= 0.0F) return false;
        // Takes the amount straight off health; Minecraft also applies invulnerability ticks,
        // armor, enchantments and absorption.
        health = Math.max(0.0F, health - amount);
        return true;
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        // The first three blocks of a fall are safe.
        int damage = (int) Math.ceil((fallDistance - 3.0) * multiplier);
        if (damage <= 0) return false;
        playSound(damage > 4 ? SoundEvents.PLAYER_BIG_FALL : SoundEvents.PLAYER_SMALL_FALL, 1.0F, 1.0F);
        if (level() instanceof ServerLevel server) hurtServer(server, source, damage);
        return true;
    }

    /**
     * Reads only the attribute's default plus the sprint bonus; Minecraft's attribute map adds
     * every modifier, including those from potion effects.
     */
    public double getAttributeValue(Attribute attribute) {
        // Sprinting adds 30 % to the movement speed, as vanilla's sprint modifier does.
        return attribute == Attributes.MOVEMENT_SPEED && isSprinting() ? attribute.defaultValue() * 1.3 : attribute.defaultValue();
    }

    /** No potion effects exist here. */
    public float getJumpBoostPower() {
        return 0.0F;
    }

    public float getSpeed() {
        return (float) getAttributeValue(Attributes.MOVEMENT_SPEED);
    }

    protected float getFlyingSpeed() {
        return 0.02F;
    }

    public float getFrictionInfluencedSpeed(float blockFriction) {
        return onGround() ? getSpeed() * (0.21600002F / (blockFriction * blockFriction * blockFriction)) : getFlyingSpeed();
    }

    /** No elytra, ladders or beds exist here. */
    public boolean isFallFlying() {
        return false;
    }

    public boolean onClimbable() {
        return false;
    }

    public boolean isSleeping() {
        return false;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    /** Whether this game moves the entity itself (the local player) or is told where it is. */
    public boolean isControlledByLocalInstance() {
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        aiStep();
        double dx = getX() - xo;
        double dz = getZ() - zo;
        float distance = (float) Math.sqrt(dx * dx + dz * dz);
        // The body turns to the way the entity walks, and otherwise keeps within 50 degrees of the head.
        if (distance > 0.05F) {
            // Takes the yaw outright while moving; Minecraft turns the body toward the direction
            // actually travelled.
            yBodyRot = getYRot();
        } else {
            yBodyRot = getYRot() - Mth.clamp(Mth.wrapDegrees(getYRot() - yBodyRot), -50.0F, 50.0F);
        }
        walkAnimation.update(distance);
    }

    public void aiStep() {
        if (noJumpDelay > 0) noJumpDelay--;
        if (!isControlledByLocalInstance()) return;
        if (jumping) {
            if (onGround() && noJumpDelay == 0) {
                jumpFromGround();
                noJumpDelay = 10;
            }
        } else {
            noJumpDelay = 0;
        }
        xxa *= 0.98F;
        zza *= 0.98F;
        travel(new Vec3(xxa, yya, zza));
    }

    protected void jumpFromGround() {
        float power = (float) getAttributeValue(Attributes.JUMP_STRENGTH) + getJumpBoostPower();
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(motion.x, Math.max(power, motion.y), motion.z);
        if (isSprinting()) {
            float yaw = getYRot() * Mth.DEG_TO_RAD;
            setDeltaMovement(getDeltaMovement().add(-Mth.sin(yaw) * 0.2, 0.0, Mth.cos(yaw) * 0.2));
        }
    }

    public void travel(Vec3 input) {
        BlockPos below = getBlockPosBelowThatAffectsMyMovement();
        float blockFriction = onGround() ? level().getBlockState(below).getBlock().getFriction() : 1.0F;
        float friction = blockFriction * 0.91F;
        moveRelative(getFrictionInfluencedSpeed(blockFriction), input);
        move(MoverType.SELF, getDeltaMovement());
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(motion.x * friction, (motion.y - GRAVITY) * 0.98F, motion.z * friction);
    }

    /** Accelerates by {@code speed} along the input, turned to the entity's yaw. */
    public void moveRelative(float speed, Vec3 input) {
        double lengthSqr = input.lengthSqr();
        if (lengthSqr < 1.0E-7) return;
        Vec3 scaled = (lengthSqr > 1.0 ? input.normalize() : input).scale(speed);
        float sin = Mth.sin(getYRot() * Mth.DEG_TO_RAD);
        float cos = Mth.cos(getYRot() * Mth.DEG_TO_RAD);
        setDeltaMovement(getDeltaMovement().add(scaled.x * cos - scaled.z * sin, scaled.y, scaled.z * cos + scaled.x * sin));
    }
}
