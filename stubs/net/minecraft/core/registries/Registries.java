// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

/** Registry keys. */
public final class Registries {
    private Registries() {}

    public static final ResourceKey<Registry<Item>> f_256913_ = ResourceKey.registry("item");
    public static final ResourceKey<Registry<SoundEvent>> f_256840_ = ResourceKey.registry("sound_event");
    public static final ResourceKey<Registry<EntityType<?>>> f_256939_ = ResourceKey.registry("entity_type");
    public static final ResourceKey<Registry<CreativeModeTab>> f_279569_ = ResourceKey.registry("creative_mode_tab");
    public static final ResourceKey<Registry<Level>> f_256858_ = ResourceKey.registry("dimension");
    public static final ResourceKey<Registry<Biome>> BIOME = ResourceKey.registry("worldgen/biome");
}
