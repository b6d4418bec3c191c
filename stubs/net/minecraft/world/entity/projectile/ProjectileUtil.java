// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    /** getMobArrow: an arrow owned by the shooter, not yet shot or added to the level. */
    public static AbstractArrow m_37300_(LivingEntity shooter, ItemStack arrow, float velocity) {
        // The stack and velocity are ignored; the game builds the arrow from the stack.
        return new Arrow(shooter.m_9236_(), shooter);
    }
}
