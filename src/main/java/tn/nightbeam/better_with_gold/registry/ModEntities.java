/*
 * Shared holders for the mod's entity types, filled in once registration runs. Callers must not
 * use them before then.
 */
package tn.nightbeam.better_with_gold.registry;

import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;

import tn.nightbeam.better_with_gold.ally.AllyEntity;
import tn.nightbeam.better_with_gold.ally.ThreatLabelEntity;

/** Set by ForgeModEntities when the entity-type registry fires; null before that. */
public final class ModEntities {
    /**
     * Call get only after registration; before it the field itself is null.
     */
    public static Supplier<EntityType<AllyEntity>> ALLY;
    public static Supplier<EntityType<ThreatLabelEntity>> THREAT_LABEL;

    private ModEntities() {}
}
