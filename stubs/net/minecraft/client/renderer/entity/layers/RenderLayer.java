// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.LivingEntity;

public abstract class RenderLayer<T extends LivingEntity, M extends HumanoidModel<T>> {
    /** Records what the layer draws over the model (see LivingEntityRenderer.render). */
    public abstract void render(T entity);
}
