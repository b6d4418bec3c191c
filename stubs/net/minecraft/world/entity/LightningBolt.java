// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

/** A flash that lasts a few ticks; every bolt here is visual only (no fire, no damage). */
public class LightningBolt extends Entity {
    /**
     * setVisualOnly ignores its argument, whereas in the game a bolt that is not set visual-only
     * sets fire and deals damage.
     */
    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) { super(type, level); }

    /** setVisualOnly */
    public void m_20874_(boolean visualOnly) {}

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_19797_ >= 8) m_146870_();
    }

    @Override
    protected void m_8097_() {}
    @Override
    protected void m_7378_(CompoundTag tag) {}
    @Override
    protected void m_7380_(CompoundTag tag) {}
}
