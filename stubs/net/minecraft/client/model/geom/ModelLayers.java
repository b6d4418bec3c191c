// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.client.model.geom;

/** Layer names (the game uses ModelLayerLocation values). */
public final class ModelLayers {
    public static final String f_171162_ = "player";
    public static final String f_171164_ = "player_inner_armor";
    public static final String f_171165_ = "player_outer_armor";

    private ModelLayers() {}
}
