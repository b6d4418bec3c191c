// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** The usual sources. */
public class DamageSources {
    /** indirectMagic: a spell from direct, cast by causing. */
    public DamageSource m_269104_(Entity direct, Entity causing) { return new DamageSource("indirectMagic", causing, false); }
    /** mobAttack */
    public DamageSource m_269333_(LivingEntity attacker) { return new DamageSource("mob", attacker, false); }
    /** generic */
    public DamageSource m_269264_() { return new DamageSource("generic", null, false); }
    public DamageSource arrow(Entity arrow, Entity owner) { return new DamageSource("arrow", owner, false); }
    /** The void or /kill: lands through invulnerability. */
    public DamageSource outOfWorld() { return new DamageSource("outOfWorld", null, true); }
}
