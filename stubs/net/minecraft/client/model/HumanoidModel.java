// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> {
    /** Left and right arm poses. */
    public ArmPose f_102815_ = ArmPose.EMPTY;
    public ArmPose f_102816_ = ArmPose.EMPTY;

    public HumanoidModel(ModelPart root) {}

    public void m_6839_(T entity, float walkPos, float walkSpeed, float partialTick) {}

    public enum ArmPose { EMPTY, ITEM, BOW_AND_ARROW }
}
