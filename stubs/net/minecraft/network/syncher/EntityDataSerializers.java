// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.network.syncher;

/** The value types of synced fields (values are shared in-process, nothing is encoded). */
public final class EntityDataSerializers {
    public static final Class<Integer> f_135028_ = Integer.class;
    public static final Class<String> f_135030_ = String.class;

    private EntityDataSerializers() {}
}
