/*
 * Registers the mod's two entity types with Forge and publishes them through ModEntities
 * suppliers. The RegisterEvent listener builds and registers both types only for the registry key
 * f_256939_, then assigns ModEntities.ALLY and THREAT_LABEL. The attribute listener reads ALLY, so
 * it relies on that assignment having happened first.
 */
package tn.nightbeam.better_with_gold.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.RegisterEvent;

import tn.nightbeam.better_with_gold.ally.AllyEntity;
import tn.nightbeam.better_with_gold.ally.ThreatLabelEntity;
import tn.nightbeam.better_with_gold.compat.Compat;

public final class ForgeModEntities {
    private ForgeModEntities() {}

    public static void register(IEventBus bus) {
        bus.addListener((RegisterEvent e) -> {
            // RegisterEvent fires once per registry, so events for every other registry return
            // here untouched.
            if (!e.getRegistryKey().equals(Registries.f_256939_)) return;
            EntityType<AllyEntity> allyType = EntityType.Builder.m_20704_(AllyEntity::new, MobCategory.MISC)
                    .m_20699_(0.6F, 1.8F)
                    .m_20702_(10)
                    .m_20712_("ally");
            EntityType<ThreatLabelEntity> labelType = EntityType.Builder.m_20704_(ThreatLabelEntity::new, MobCategory.MISC)
                    .m_20699_(0.05F, 0.05F)
                    .m_20716_()
                    .m_20698_()
                    .m_20702_(6)
                    .m_20717_(5)
                    .m_20712_("aggro_label");
            e.register(Registries.f_256939_, Compat.id("better_with_gold", "ally"), () -> allyType);
            e.register(Registries.f_256939_, Compat.id("better_with_gold", "aggro_label"), () -> labelType);
            // The suppliers return the same instances that were just registered.
            ModEntities.ALLY = () -> allyType;
            ModEntities.THREAT_LABEL = () -> labelType;
        });
        // Only the ally type gets attributes here.
        bus.addListener((EntityAttributeCreationEvent e) ->
                e.put(ModEntities.ALLY.get(), AllyEntity.createAttributes().m_22265_()));
    }
}
