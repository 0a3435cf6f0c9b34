package dev.fenvelor.mixin;

import dev.fenvelor.ParkourState;
import dev.fenvelor.ParkourStateHolder;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adds parkour-state tracking to every {@link Player} and alters fall physics while gripping or
 * rolling.
 */
@Mixin(Player.class)
public abstract class PlayerMixin implements ParkourStateHolder {

    /**
     * Every player starts in NONE with no wall.
     */
    @Unique
    private ParkourState fenvelor$state = ParkourState.NONE;
    @Unique
    private @Nullable Direction fenvelor$wall;
    @Unique
    private int fenvelor$stateStartTick;
    @Unique
    private int fenvelor$variant;
    /**
     * Starts at 0, so the first tick measures its drop from Y = 0. The 0..4 window below discards
     * most such jumps.
     */
    @Unique
    private double fenvelor$lastY;
    @Unique
    private int fenvelor$slideTicks;

    @Shadow
    protected abstract boolean canPlayerFitWithinBlocksAndEntitiesWhen(Pose pose);

    @Override
    public ParkourState fenvelor$getState() {
        return this.fenvelor$state;
    }

    @Override
    public @Nullable Direction fenvelor$getWall() {
        return this.fenvelor$wall;
    }

    @Override
    public int fenvelor$getVariant() {
        return this.fenvelor$variant;
    }

    @Override
    public int fenvelor$getStateStartTick() {
        return this.fenvelor$stateStartTick;
    }

    @Override
    public void fenvelor$setState(final ParkourState state, final @Nullable Direction wall, final int variant) {
        // Timing restarts only when state or variant change. A new wall alone keeps the running
        // start tick.
        if (state != this.fenvelor$state || variant != this.fenvelor$variant) {
            this.fenvelor$stateStartTick = ((Player) (Object) this).tickCount;
        }
        this.fenvelor$state = state;
        this.fenvelor$wall = wall;
        this.fenvelor$variant = variant;
    }

    /** While gripping, a wall touching any side keeps fall distance at zero. */
    @Inject(method = "tick", at = @At("HEAD"))
    private void fenvelor$wallGrip(final CallbackInfo ci) {
        final Player self = (Player) (Object) this;
        final AABB body = self.getBoundingBox();
        // Test at wall-hug breadth: grip only while something is actually in reach.
        final boolean nearWall = !self.level().noCollision(self, new AABB(
                body.minX - 0.3, body.minY + 0.1, body.minZ - 0.3,
                body.maxX + 0.3, body.maxY + 0.4, body.maxZ + 0.3));
        if (this.fenvelor$state.gripsWall() && nearWall) {
            self.resetFallDistance();
        }

        // Positive while descending, e.g. 64.0 last tick and 63.5 now gives 0.5.
        final double dropped = this.fenvelor$lastY - self.getY();
        // Updated every tick in every state, so entering a slide never uses a stale height.
        this.fenvelor$lastY = self.getY();

        // Server only, because damage needs a ServerLevel.
        if (this.fenvelor$state == ParkourState.WALL_SLIDE && nearWall && !self.level().isClientSide()) {
            // Sliding down a wall bleeds momentum like friction: part of each tick's drop is taken
            // back off the fall distance.
            if (dropped > 0.0 && dropped < 4.0) {
                self.fallDistance = Math.max(0.0, self.fallDistance - dropped * 0.4);
            }
            // Every 30 ticks of sliding scrapes for one point of damage.
            this.fenvelor$slideTicks++;
            // Damage lands on sliding ticks 30, 60, 90 and so on. Slides shorter than 30 ticks
            // never hurt, since the counter resets on leaving the slide.
            if (this.fenvelor$slideTicks % ParkourState.WALL_SLIDE_HURT_TICKS == 0) {
                self.hurtServer((ServerLevel) self.level(),
                        self.damageSources().flyIntoWall(), 1.0F);
            }
        } else {
            this.fenvelor$slideTicks = 0;
        }
    }

    /** In a low-pose state the body takes the swimming pose (laying, shrunken hitbox) when it fits. */
    @Inject(method = "updatePlayerPose", at = @At("HEAD"), cancellable = true)
    private void fenvelor$lowPose(final CallbackInfo ci) {
        final boolean fitsSwimming = this.canPlayerFitWithinBlocksAndEntitiesWhen(Pose.SWIMMING);
        if (this.fenvelor$state.lowPose() && fitsSwimming) {
            ((Player) (Object) this).setPose(Pose.SWIMMING);
            // Cancelling skips vanilla pose selection for this tick. When swimming does not fit,
            // vanilla chooses as usual.
            ci.cancel();
        }
    }

    /** A fall-absorbing state takes 9 blocks off the fall distance before damage is worked out. */
    @ModifyVariable(method = "causeFallDamage", at = @At("HEAD"), argsOnly = true)
    private double fenvelor$rollAbsorbsFall(final double fallDistance) {
        // For example, a 12-block fall counts as 3, and anything up to 9 counts as 0.
        return this.fenvelor$state.absorbsFall() ? Math.max(0.0, fallDistance - ParkourState.ROLL_ABSORBED_FALL) : fallDistance;
    }

    /** In a low-pose state the body drops off ledges instead of backing away from them. */
    @Inject(method = "isStayingOnGroundSurface", at = @At("HEAD"), cancellable = true)
    private void fenvelor$slideOffEdges(final CallbackInfoReturnable<Boolean> cir) {
        if (this.fenvelor$state.lowPose()) {
            // False disables vanilla's ledge holding, the one used while sneaking.
            cir.setReturnValue(false);
        }
    }
}
