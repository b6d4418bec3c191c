// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.sounds;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** Vanilla sounds: the fields the mod names, and the ones it plays by id. */
public final class SoundEvents {
    private SoundEvents() {}

    public static final SoundEvent f_12323_ = register("entity.player.hurt");
    public static final SoundEvent f_12490_ = register("ui.button.click");

    static {
        // Only these ids are registered, so any other vanilla sound id is missing from the
        // registry here, unlike Minecraft.
        List.of("entity.ravager.roar", "block.bell.use", "item.shield.block", "entity.player.attack.sweep",
                "item.trident.riptide_1", "item.crossbow.shoot", "entity.arrow.shoot", "block.amethyst_block.chime",
                "entity.allay.item_given", "entity.evoker.cast_spell", "block.amethyst_block.hit",
                "item.trident.thunder", "entity.illusioner.cast_spell", "entity.player.big_fall",
                "block.bell.resonate", "item.totem.use", "block.beacon.activate", "entity.player.levelup",
                "entity.firework_rocket.twinkle", "item.armor.equip_gold", "item.goat_horn.sound.0",
                "item.goat_horn.sound.5", "entity.experience_orb.pickup", "entity.generic.eat",
                "item.armor.equip_generic")
                .forEach(SoundEvents::register);
    }

    private static SoundEvent register(String path) {
        ResourceLocation id = new ResourceLocation("minecraft", path);
        return BuiltInRegistries.f_256894_.register(id, new SoundEvent(id));
    }
}
