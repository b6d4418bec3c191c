// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.entity.ai.village.poi;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class PoiTypes {
    /** MEETING: a village bell. */
    public static final ResourceKey<PoiType> f_218061_ =
            ResourceKey.m_135785_(ResourceKey.registry("point_of_interest_type"), new ResourceLocation("minecraft", "meeting"));

    private PoiTypes() {}
}
