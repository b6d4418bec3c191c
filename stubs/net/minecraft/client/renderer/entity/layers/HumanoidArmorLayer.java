// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.client.renderer.entity.layers;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;

public class HumanoidArmorLayer<T extends LivingEntity, M extends HumanoidModel<T>, A extends HumanoidModel<T>>
        extends RenderLayer<T, M> {
    /**
     * Ignores every argument; the game keeps both models and takes its trim atlas from the model
     * manager.
     */
    public HumanoidArmorLayer(LivingEntityRenderer<T, M> parent, A inner, A outer, ModelManager models) {}

    /** Each armour piece worn in its own slot, in the game's order: armour head minecraft:golden_helmet */
    @Override
    public void render(T entity) {
        for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET, EquipmentSlot.HEAD}) {
            if (entity.m_6844_(slot).m_41720_() instanceof ArmorItem armor && armor.slot() == slot) {
                GuiGraphics.record("armour " + slot.name().toLowerCase(Locale.ROOT) + " " + BuiltInRegistries.f_257033_.m_7981_(armor));
            }
        }
    }
}
