// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

/** A creative-menu tab: the items it lists (its title and icon are shown nowhere here). */
public class CreativeModeTab {
    private final DisplayItemsGenerator generator;

    CreativeModeTab(Builder b) { generator = b.generator; }

    /** builder */
    public static Builder m_257815_() { return new Builder(); }

    /** The stacks the tab lists, in the generator's order. */
    public List<ItemStack> items() {
        // This runs the generator again on every call, while the game builds a tab's display items
        // once and keeps them.
        List<ItemStack> out = new ArrayList<>();
        generator.m_257865_(null, item -> out.add(new ItemStack(item)));
        return out;
    }

    public static class Builder {
        DisplayItemsGenerator generator = (params, output) -> {};

        /** title */
        public Builder m_257941_(Component title) { return this; }
        /** icon */
        public Builder m_257737_(Supplier<ItemStack> icon) { return this; }
        /** displayItems */
        public Builder m_257501_(DisplayItemsGenerator generator) { this.generator = generator; return this; }
        /** build */
        public CreativeModeTab m_257652_() { return new CreativeModeTab(this); }
    }

    /** Fills the tab; the parameters (enabled features, operator tab) are not modelled and come as null. */
    public interface DisplayItemsGenerator {
        void m_257865_(ItemDisplayParameters params, Output output);
    }

    public static final class ItemDisplayParameters {}

    public interface Output {
        /** accept(item) */
        void m_246326_(Item item);
    }
}
