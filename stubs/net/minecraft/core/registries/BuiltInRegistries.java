// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;

/** The registries RegisterEvent fills; vanilla values register themselves when their holder class loads. */
public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    /**
     * An unknown id gives null here; the game's item registry gives air instead.
     */
    public static final Registry<Item> f_257033_ = new Registry<>(Registries.f_256913_);
    public static final Registry<SoundEvent> f_256894_ = new Registry<>(Registries.f_256840_);
    /**
     * Unknown ids give null here; the game's entity-type registry falls back to pig.
     */
    public static final Registry<EntityType<?>> f_256780_ = new Registry<>(Registries.f_256939_);
    public static final Registry<CreativeModeTab> f_279662_ = new Registry<>(Registries.f_279569_);

    /** Every registry; for example, for the host to post one RegisterEvent per key. */
    public static List<Registry<?>> all() {
        return List.of(f_257033_, f_256894_, f_256780_, f_279662_);
    }

    /** The registry under a key, or null. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> get(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) all().stream().filter(r -> r.key().equals(key)).findFirst().orElse(null);
    }

    static {
        // Loading the vanilla holders registers their values, so a lookup by id ("minecraft:gold_ingot")
        // finds them even before anything touched Items. A holder already loading (it reached us
        // first) is simply returned by forName.
        for (String holder : List.of("net.minecraft.world.item.Items", "net.minecraft.world.entity.EntityType",
                "net.minecraft.sounds.SoundEvents")) {
            try {
                Class.forName(holder, true, BuiltInRegistries.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
