// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.damagesource;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

/** One hit: its kind (msgId), who is to blame, and whether it bypasses invulnerability. */
public class DamageSource {
    private final String msgId;
    private final Entity causing;
    private final boolean bypassesInvulnerability;

    public DamageSource(String msgId, Entity causing, boolean bypassesInvulnerability) {
        this.msgId = msgId;
        this.causing = causing;
        this.bypassesInvulnerability = bypassesInvulnerability;
    }

    /** getEntity: who is to blame (an arrow's shooter), or null. */
    public Entity m_7639_() { return causing; }
    /** getMsgId */
    public String m_19385_() { return msgId; }
    /** is(tag): the only damage tag here is bypasses_invulnerability. */
    public boolean m_269533_(TagKey<DamageType> tag) { return bypassesInvulnerability && tag.equals(DamageTypeTags.f_268738_); }
}
