// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** Draws nothing: render records what the game would draw of the entity, as GuiGraphics lines. */
public abstract class EntityRenderer<T extends Entity> {
    /**
     * Ignores the context; the game's constructor takes its dispatcher and font from it.
     */
    protected EntityRenderer(EntityRendererProvider.Context context) {}

    public abstract ResourceLocation m_5478_(T entity);

    /** The name tag, when the entity's custom name is set to show: name "Brom · Reaver 3". */
    public void render(T entity) {
        if (entity.m_20151_() && entity.m_7770_() != null) GuiGraphics.record("name \"" + entity.m_7770_().getString() + "\"");
    }
}
