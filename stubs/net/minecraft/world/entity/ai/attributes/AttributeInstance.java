// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.entity.ai.attributes;

/** One attribute of one entity; there are no modifiers here, so the value is the clamped base. */
public class AttributeInstance {
    private final Attribute attribute;
    private double base;

    public AttributeInstance(Attribute attribute, double base) {
        this.attribute = attribute;
        this.base = base;
    }

    public double m_22115_() { return base; }
    public void m_22100_(double value) { base = value; }
    public double m_22135_() { return Math.max(attribute.min(), Math.min(attribute.max(), base)); }
}
