/*
 * Registers the mod's two entity renderers through a sink, leaving it to the caller how they reach
 * Forge, and resets client caches on logout. renderers() calls ALLY.get() and THREAT_LABEL.get(),
 * so it must run after ModEntities has its types.
 */
package tn.nightbeam.better_with_gold.client;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import tn.nightbeam.better_with_gold.ally.ThreatLabelEntity;
import tn.nightbeam.better_with_gold.compat.Compat;
import tn.nightbeam.better_with_gold.registry.ModEntities;

/** Client start-up and shut-down that does not depend on Forge's event types. */
public final class ClientSetup {
    /** Where renderers go; ForgeClient adapts Forge's registration event to it. */
    public interface RendererSink {
        <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider);
    }

    private ClientSetup() {}

    public static void renderers(RendererSink sink) {
        // AllyRenderer::new matches the provider shape: one renderer built from the context for
        // each type.
        sink.register(ModEntities.ALLY.get(), AllyRenderer::new);
        // The label has no model: the base renderer draws nothing but the name tag, which is the
        // whole label. The texture is never bound; this one is named because it always exists.
        sink.register(ModEntities.THREAT_LABEL.get(), ctx -> new EntityRenderer<ThreatLabelEntity>(ctx) {
            @Override
            public ResourceLocation m_5478_(ThreatLabelEntity entity) {
                return Compat.id("better_with_gold", "textures/entity/ally/bulwark_0.png");
            }
        });
    }

    /** On logout: forget the old server's band and the cached skin lookups. */
    public static void disconnected() {
        // Without this, a new world's HUD and roster would show the previous server's party until
        // fresh messages arrived.
        ClientFellowship.clear();
        // The skin lookup cache is cleared at the same time, so nothing cached for the last server
        // carries over.
        AllyRenderer.clearCache();
    }
}
