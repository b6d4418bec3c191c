// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    public static final Attribute f_22276_ = new Attribute("generic.max_health", 20, 1, 1024);
    public static final Attribute f_22277_ = new Attribute("generic.follow_range", 32, 0, 2048);
    public static final Attribute f_22278_ = new Attribute("generic.knockback_resistance", 0, 0, 1);
    /** Movement speed: blocks per tick at a navigation speed of 1. */
    public static final Attribute f_22279_ = new Attribute("generic.movement_speed", 0.7, 0, 1024);
    public static final Attribute f_22281_ = new Attribute("generic.attack_damage", 2, 0, 2048);
    public static final Attribute f_22284_ = new Attribute("generic.armor", 0, 0, 30);

    public static final Attribute[] ALL = {f_22276_, f_22277_, f_22278_, f_22279_, f_22281_, f_22284_};

    private Attributes() {}
}
