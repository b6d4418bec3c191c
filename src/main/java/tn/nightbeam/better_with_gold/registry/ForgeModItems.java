/*
 * Registers the mod's items through RegisterEvent on the given bus and stores each instance in
 * ModItems, so other code uses the registered object. It also puts a Warbanner right-click handler
 * on the Forge game bus, which plants the band's banner through Warbands.
 */
package tn.nightbeam.better_with_gold.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.RegisterEvent;

import tn.nightbeam.better_with_gold.ally.Warbands;
import tn.nightbeam.better_with_gold.compat.Compat;

public final class ForgeModItems {
    private ForgeModItems() {}

    /**
     * The listener runs for every registry; it acts only for the one these items belong to.
     */
    public static void register(IEventBus bus) {
        bus.addListener((RegisterEvent e) -> {
            if (!e.getRegistryKey().equals(Registries.f_256913_)) return;
            // Gold's material: the pieces count as regalia for the band, not as better armour.
            ModItems.REINFORCED_GOLDEN_ARMOR_HELMET = item(e, "reinforced_golden_armor_helmet",
                    new ArmorItem(ArmorMaterials.GOLD, ArmorItem.Type.HELMET, new Item.Properties()));
            ModItems.REINFORCED_GOLDEN_ARMOR_CHESTPLATE = item(e, "reinforced_golden_armor_chestplate",
                    new ArmorItem(ArmorMaterials.GOLD, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
            ModItems.REINFORCED_GOLDEN_ARMOR_LEGGINGS = item(e, "reinforced_golden_armor_leggings",
                    new ArmorItem(ArmorMaterials.GOLD, ArmorItem.Type.LEGGINGS, new Item.Properties()));
            ModItems.REINFORCED_GOLDEN_ARMOR_BOOTS = item(e, "reinforced_golden_armor_boots",
                    new ArmorItem(ArmorMaterials.GOLD, ArmorItem.Type.BOOTS, new Item.Properties()));
            ModItems.GOLDEN_FISH = item(e, "golden_fish", new Item(new Item.Properties()));
            ModItems.WARBANNER = item(e, "warbanner", new Item(new Item.Properties()));
        });
        // Block use is a game event, so this one goes on the Forge bus.
        MinecraftForge.EVENT_BUS.addListener(ForgeModItems::useWarbanner);
    }

    /**
     * The supplier hands back the very instance stored in ModItems, so the field and the registry
     * entry are one object.
     */
    private static Item item(RegisterEvent e, String name, Item item) {
        e.register(Registries.f_256913_, Compat.id("better_with_gold", name), () -> item);
        return item;
    }

    /**
     * The Warbanner used on a block plants the band's banner on top of it, turned by the player's
     * heading. Only the server side acts; the item is kept, and planting again moves the banner.
     */
    private static void useWarbanner(PlayerInteractEvent.RightClickBlock e) {
        // Any other item, or a non-server player, returns here and leaves the event alone.
        if (!e.getItemStack().m_150930_(ModItems.WARBANNER) || !(e.getEntity() instanceof ServerPlayer player)) return;
        Warbands.plantBanner(player, e.getPos().m_7494_(), player.m_146908_());
        // Cancelling stops the clicked block's own use from running as well, and SUCCESS tells the
        // game the click was handled.
        e.setCanceled(true);
        e.setCancellationResult(InteractionResult.SUCCESS);
    }
}
