/*
 * Builds the mod's creative tab when its registry fires and registers it under the mod's id. The
 * icon and contents read ModItems lazily, so they rely on the items being registered first.
 */
package tn.nightbeam.better_with_gold.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.RegisterEvent;

import tn.nightbeam.better_with_gold.compat.Compat;

public final class ForgeModTabs {
    private ForgeModTabs() {}

    public static void register(IEventBus bus) {
        bus.addListener((RegisterEvent e) -> {
            // RegisterEvent fires once per registry, so every other registry is skipped.
            if (!e.getRegistryKey().equals(Registries.f_279569_)) return;
            // The item suppliers run when the tab is shown, after the item registry has fired.
            CreativeModeTab tab = CreativeModeTab.m_257815_()
                    .m_257941_(Component.m_237115_("itemGroup.better_with_gold"))
                    .m_257737_(() -> new ItemStack(ModItems.WARBANNER))
                    .m_257501_((params, out) -> {
                        // Array order is display order in the tab.
                        for (Item item : new Item[]{ModItems.WARBANNER, ModItems.GOLDEN_FISH,
                                ModItems.REINFORCED_GOLDEN_ARMOR_HELMET, ModItems.REINFORCED_GOLDEN_ARMOR_CHESTPLATE,
                                ModItems.REINFORCED_GOLDEN_ARMOR_LEGGINGS, ModItems.REINFORCED_GOLDEN_ARMOR_BOOTS}) {
                            out.m_246326_(item);
                        }
                    })
                    .m_257652_();
            e.register(Registries.f_279569_, Compat.id("better_with_gold", "better_with_gold"), () -> tab);
        });
    }
}
