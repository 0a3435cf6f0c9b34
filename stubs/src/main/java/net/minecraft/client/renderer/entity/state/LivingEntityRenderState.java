// Stand-in for Minecraft's LivingEntityRenderState (with the humanoid parts of it): the body and
// head turn, the walk, the pose and the worn chest piece.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;

public class LivingEntityRenderState extends EntityRenderState {
    public float bodyRot;
    /** The head's yaw relative to the body. */
    public float yRot;
    public float xRot;
    public float scale = 1.0F;
    public float walkAnimationPos;
    public float walkAnimationSpeed;
    public boolean isCrouching;
    public Pose pose = Pose.STANDING;
    public HumanoidArm mainArm = HumanoidArm.RIGHT;
    public ItemStack chestEquipment = ItemStack.EMPTY;

    public boolean hasPose(Pose pose) {
        return this.pose == pose;
    }
}
