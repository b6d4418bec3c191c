// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.tags;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

/**
 * Only one of Minecraft's damage type tags exists here.
 */
public final class DamageTypeTags {
    /** BYPASSES_INVULNERABILITY */
    public static final TagKey<DamageType> f_268738_ =
            TagKey.m_203882_(ResourceKey.registry("damage_type"), new ResourceLocation("minecraft", "bypasses_invulnerability"));

    private DamageTypeTags() {}
}
