/*
 * Draws allies with a player model whose skin is chosen by class id and variant, plus an armour
 * layer for worn gear. Skin lookups are cached in a static map keyed "class_variant". On a miss
 * the client resource manager is asked whether the file exists, falling back to the class's
 * variant 0 skin and then to the bulwark_0 skin. The nested model sets both arm poses from the
 * held items before handing over to the parent's preparation.
 */
package tn.nightbeam.better_with_gold.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidArmorModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import tn.nightbeam.better_with_gold.ally.AllyEntity;
import tn.nightbeam.better_with_gold.compat.Compat;

/** Player model with a skin chosen by the ally's class and variant. */
public class AllyRenderer extends HumanoidMobRenderer<AllyEntity, PlayerModel<AllyEntity>> {
    /**
     * Entries live until clearCache, so a result worked out before the available resources change
     * keeps pointing at the old choice.
     */
    private static final Map<String, ResourceLocation> TEXTURES = new HashMap<>();

    public AllyRenderer(EntityRendererProvider.Context ctx) {
        // 0.5f is the shadow size handed to the parent renderer.
        super(ctx, new Model(ctx.m_174023_(ModelLayers.f_171162_)), 0.5f);
        // Vanilla-style armour layer so whatever the ally wears is shown.
        this.m_115326_(new HumanoidArmorLayer<>(this,
                new HumanoidArmorModel<>(ctx.m_174023_(ModelLayers.f_171164_)),
                new HumanoidArmorModel<>(ctx.m_174023_(ModelLayers.f_171165_)),
                ctx.m_266367_()));
    }

    @Override
    public ResourceLocation m_5478_(AllyEntity entity) {
        return texture(entity.classId(), entity.variant());
    }

    /** Cached skin lookup for a class and variant. */
    static ResourceLocation texture(String classId, int variant) {
        // Example: class "bulwark" with variant 2 gives key "bulwark_2" and path
        // textures/entity/ally/bulwark_2.png.
        String key = classId + "_" + variant;
        // The fallback result is cached too, so a missing skin is probed only once per key.
        return TEXTURES.computeIfAbsent(key, k -> {
            ResourceLocation id = Compat.id("better_with_gold", "textures/entity/ally/" + k + ".png");
            if (Minecraft.m_91087_().m_91098_().m_213713_(id).isPresent()) return id;
            // Missing variant: fall back to the class's first skin, then to the Bulwark one.
            ResourceLocation first = Compat.id("better_with_gold", "textures/entity/ally/" + classId + "_0.png");
            if (Minecraft.m_91087_().m_91098_().m_213713_(first).isPresent()) return first;
            // The last resort is returned without a check, so every class depends on bulwark_0.png
            // being present.
            return Compat.id("better_with_gold", "textures/entity/ally/bulwark_0.png");
        });
    }

    /** Drops the cached texture lookups. */
    public static void clearCache() { TEXTURES.clear(); }

    /** Player model that still pulls the held item into the arm pose. */
    public static class Model extends PlayerModel<AllyEntity> {
        public Model(ModelPart root) { super(root, false); }

        @Override
        public void m_6839_(AllyEntity e, float walkPos, float walkSpeed, float partialTick) {
            ItemStack main = e.m_21205_();
            ItemStack off = e.m_21206_();
            // An empty main hand gives EMPTY. The item tested against Items.f_42411_ gives
            // BOW_AND_ARROW only while m_5912_ is also true. Any other stack gives ITEM.
            HumanoidModel.ArmPose mainPose = main.m_41619_() ? HumanoidModel.ArmPose.EMPTY
                    : (main.m_150930_(Items.f_42411_) && e.m_5912_()) ? HumanoidModel.ArmPose.BOW_AND_ARROW
                    : HumanoidModel.ArmPose.ITEM;
            HumanoidModel.ArmPose offPose = off.m_41619_() ? HumanoidModel.ArmPose.EMPTY
                    : HumanoidModel.ArmPose.ITEM;
            // Poses belong to physical arms, so a right-handed ally gets the main-hand pose on
            // f_102816_; otherwise the two are swapped.
            if (e.m_5737_() == HumanoidArm.RIGHT) { f_102816_ = mainPose; f_102815_ = offPose; }
            else { f_102815_ = mainPose; f_102816_ = offPose; }
            // The poses are set first so that the parent call sees this frame's values.
            super.m_6839_(e, walkPos, walkSpeed, partialTick);
        }
    }
}
