// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

/** A piece of armour, worn in its type's slot (its material gives no armour points here). */
public class ArmorItem extends Item {
    public enum Type {
        HELMET(EquipmentSlot.HEAD), CHESTPLATE(EquipmentSlot.CHEST), LEGGINGS(EquipmentSlot.LEGS), BOOTS(EquipmentSlot.FEET);

        final EquipmentSlot slot;

        Type(EquipmentSlot slot) { this.slot = slot; }
    }

    private final Type type;

    public ArmorItem(ArmorMaterial material, Type type, Properties properties) {
        // The material is ignored, so no durability is set, unlike the game's armour.
        super(properties.stacksTo(1));
        this.type = type;
    }

    public EquipmentSlot slot() { return type.slot; }
}
