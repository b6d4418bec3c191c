// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.item;

import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** The vanilla items the mod and its class kits name, plus common gear; each registers under minecraft:. */
public final class Items {
    /** AIR */
    public static final Item f_41852_ = add("air");
    /** GOLD_INGOT, GOLD_NUGGET, NAME_TAG, SHIELD, BOW, ARROW */
    public static final Item f_42417_ = add("gold_ingot");
    public static final Item f_42587_ = add("gold_nugget");
    public static final Item f_42656_ = add("name_tag");
    public static final Item f_42740_ = add("shield");
    public static final Item f_42411_ = add("bow");
    public static final Item f_42412_ = add("arrow");
    /** The caster weapons Compat.isWeapon lists (which vanilla items they are is the stand-in's guess). */
    public static final Item f_42585_ = add("blaze_rod");
    public static final Item f_42517_ = add("book");
    public static final Item f_42398_ = add("stick");

    static {
        String[] tools = {"wooden", "stone", "iron", "golden", "diamond", "netherite"};
        String[] armour = {"leather", "chainmail", "iron", "golden", "diamond", "netherite"};
        for (int m = 0; m < 6; m++) {
            for (String tool : new String[]{"sword", "axe", "pickaxe", "shovel", "hoe"}) add(tools[m] + "_" + tool);
            for (ArmorItem.Type t : ArmorItem.Type.values()) {
                BuiltInRegistries.f_257033_.register(new ResourceLocation("minecraft", armour[m] + "_" + t.name().toLowerCase(Locale.ROOT)),
                        new ArmorItem(ArmorMaterials.values()[m], t, new Item.Properties()));
            }
        }
        for (String id : new String[]{"crossbow", "trident", "iron_ingot", "diamond", "emerald", "golden_apple", "bread"}) add(id);
    }

    private Items() {}

    /** Registers minecraft:id as the kind of item its name says (tool, bow, trident or plain). */
    private static Item add(String id) {
        // Here tools become a bare TieredItem, bows and crossbows a bare ProjectileWeaponItem, and
        // the shield a plain Item with a stack of one; the game uses SwordItem, AxeItem, BowItem,
        // CrossbowItem, ShieldItem and the like, and gives them durability.
        Item item = id.matches(".*_(sword|axe|pickaxe|shovel|hoe)") ? new TieredItem(new Item.Properties())
                : id.equals("bow") || id.equals("crossbow") ? new ProjectileWeaponItem(new Item.Properties())
                : id.equals("trident") ? new TridentItem(new Item.Properties())
                : new Item(id.equals("shield") ? new Item.Properties().stacksTo(1) : new Item.Properties());
        return BuiltInRegistries.f_257033_.register(new ResourceLocation("minecraft", id), item);
    }
}
