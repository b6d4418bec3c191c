// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;

/** A kind of item; its id is its key in the item registry. */
public class Item {
    /**
     * Only the stack limit is kept: no durability exists here, so the game's refusal of a
     * stackable damageable item never happens.
     */
    final int maxCount;

    public Item(Properties properties) { maxCount = properties.maxCount; }

    /** "Gold Ingot", or the en_us name of a mod item. */
    public Component name() { return EntityType.name("item", BuiltInRegistries.f_257033_.m_7981_(this)); }

    public static class Properties {
        int maxCount = 64;

        public Properties stacksTo(int n) {
            maxCount = n;
            return this;
        }
    }
}
