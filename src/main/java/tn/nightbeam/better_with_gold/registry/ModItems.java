/*
 * Static holders for the mod's items, null until assigned and compared by identity; the private
 * constructor means the class is never instantiated and serves only as a namespace.
 */
package tn.nightbeam.better_with_gold.registry;

import net.minecraft.world.item.Item;

/** Set by ForgeModItems when the item registry fires; callers compare with {@code ==}. */
public final class ModItems {
    public static Item REINFORCED_GOLDEN_ARMOR_HELMET;
    public static Item REINFORCED_GOLDEN_ARMOR_CHESTPLATE;
    public static Item REINFORCED_GOLDEN_ARMOR_LEGGINGS;
    public static Item REINFORCED_GOLDEN_ARMOR_BOOTS;
    public static Item GOLDEN_FISH;
    public static Item WARBANNER;

    private ModItems() {}
}
