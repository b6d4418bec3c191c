// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> m_174009_(Context context);

    class Context {
        private final ModelManager models = new ModelManager();

        /**
         * Ignores the layer; the game returns that layer's baked part.
         */
        public ModelPart m_174023_(String layer) { return new ModelPart(); }

        public ModelManager m_266367_() { return models; }
    }
}
