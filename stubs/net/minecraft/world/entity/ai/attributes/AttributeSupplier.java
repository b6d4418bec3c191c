// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/** The base attribute values an entity type starts with. */
public class AttributeSupplier {
    /** By type, read when a living entity is made: the host hands it to EntityAttributeCreationEvent. */
    public static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> BY_TYPE = new HashMap<>();
    /**
     * An attribute missing from this map falls back to its default in base(), whereas the game's
     * supplier throws IllegalArgumentException.
     */
    private final Map<Attribute, Double> bases;

    private AttributeSupplier(Map<Attribute, Double> bases) { this.bases = Map.copyOf(bases); }

    /** The start value: the type's own, else the attribute's default. */
    public double base(Attribute a) { return bases.getOrDefault(a, a.defaultValue()); }

    public static class Builder {
        private final Map<Attribute, Double> bases = new HashMap<>();

        /** add */
        public Builder m_22268_(Attribute a, double value) {
            bases.put(a, value);
            return this;
        }

        /** build */
        public AttributeSupplier m_22265_() { return new AttributeSupplier(bases); }
    }
}
