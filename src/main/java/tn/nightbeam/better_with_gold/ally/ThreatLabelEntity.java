package tn.nightbeam.better_with_gold.ally;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * An invisible marker entity that rides an engaged mob and shows the threat holder through its
 * custom name.
 */
public class ThreatLabelEntity extends Entity {

    public ThreatLabelEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_6842_(true);
        this.m_20242_(true);
        this.m_20225_(true);
    }

    /**
     * No synced data and nothing read or written on save or load, so the label carries no state of
     * its own.
     */
    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Server side: discard the label once it is no longer riding or no engagement owns it.
        if (!m_9236_().m_5776_() && !(m_20159_() && Threat.ownsLabel(this)))
            m_146870_();
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    @Override
    public boolean m_6783_(double distance) {
        // The value is compared against 48 squared (2304), giving a 48-block cutoff.
        return distance < 48 * 48;
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6097_() {
        return false;
    }

    @Override
    public boolean m_142391_() {
        return false;
    }
}
