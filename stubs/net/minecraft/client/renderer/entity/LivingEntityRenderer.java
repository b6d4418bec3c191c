// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends HumanoidModel<T>> extends EntityRenderer<T> {
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();
    private final M model;

    /**
     * Drops shadowRadius; the game stores it as the shadow size.
     */
    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
    }

    public final boolean m_115326_(RenderLayer<T, M> layer) { return layers.add(layer); }

    /**
     * The model posed for this frame (m_6839_) in the renderer's texture, its layers, then the name tag:
     * model better_with_gold:textures/entity/ally/ranger_0.png arms right BOW_AND_ARROW left EMPTY
     */
    @Override
    public void render(T entity) {
        // Fixed limb swing 0 and age 1; the game poses the model with live values.
        model.m_6839_(entity, 0f, 0f, 1f);
        GuiGraphics.record("model " + m_5478_(entity) + " arms right " + model.f_102816_ + " left " + model.f_102815_);
        layers.forEach(layer -> layer.render(entity));
        super.render(entity);
    }
}
