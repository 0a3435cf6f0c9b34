// Stand-in for Minecraft's HumanoidModel: head, body, arms and legs, posed as vanilla does it:
// the head follows the look, arms and legs swing with the walk, and crouching bends the body.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.util.Mth;

public class HumanoidModel<S extends LivingEntityRenderState> extends EntityModel<S> {
    public final ModelPart head;
    public final ModelPart hat;
    public final ModelPart body;
    public final ModelPart rightArm;
    public final ModelPart leftArm;
    public final ModelPart rightLeg;
    public final ModelPart leftLeg;

    public HumanoidModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
        this.hat = root.getChild("hat");
        this.body = root.getChild("body");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    @Override
    public void setupAnim(S state) {
        super.setupAnim(state);
        head.yRot = state.yRot * Mth.DEG_TO_RAD;
        head.xRot = state.xRot * Mth.DEG_TO_RAD;
        float swing = state.walkAnimationPos * 0.6662F;
        float speed = state.walkAnimationSpeed;
        rightArm.xRot = Mth.cos(swing + Mth.PI) * speed;
        leftArm.xRot = Mth.cos(swing) * speed;
        rightLeg.xRot = Mth.cos(swing) * 1.4F * speed;
        leftLeg.xRot = Mth.cos(swing + Mth.PI) * 1.4F * speed;
        // Only the body and arms tilt here; vanilla crouching also moves the head, body, arms and
        // legs.
        if (state.isCrouching) {
            body.xRot = 0.5F;
            rightArm.xRot += 0.4F;
            leftArm.xRot += 0.4F;
        }
    }
}
