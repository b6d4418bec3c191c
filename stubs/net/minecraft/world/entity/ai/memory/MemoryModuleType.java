// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.entity.ai.memory;

import net.minecraft.world.entity.LivingEntity;

/** A kind of brain memory holding values of U. */
public final class MemoryModuleType<U> {
    /** ATTACK_TARGET */
    public static final MemoryModuleType<LivingEntity> f_26372_ = new MemoryModuleType<>();
}
