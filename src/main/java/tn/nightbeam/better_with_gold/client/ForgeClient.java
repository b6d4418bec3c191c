/*
 * Connects the client code to Forge's two event buses. The nested class listens on the mod bus to
 * register the key mappings, the entity renderers and a HUD overlay named party_frames drawn above
 * the hotbar. The outer class listens on the game bus to poll the hotkeys once per client tick and
 * to call ClientSetup.disconnected when the player logs out.
 */
package tn.nightbeam.better_with_gold.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Forge's client wiring: key bindings, renderers and the HUD overlay on the mod bus;
 * client tick and logout on the game bus.
 */
@Mod.EventBusSubscriber(modid = "better_with_gold", value = Dist.CLIENT)
public final class ForgeClient {
    private ForgeClient() {}

    @Mod.EventBusSubscriber(modid = "better_with_gold", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ModBus {
        private ModBus() {}

        @SubscribeEvent
        public static void keys(RegisterKeyMappingsEvent event) {
            FellowshipKeys.all().forEach(event::register);
        }

        @SubscribeEvent
        public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
            // Adapts the event to the RendererSink interface, so ClientSetup registers renderers
            // without handling the Forge event type itself.
            ClientSetup.renderers(new ClientSetup.RendererSink() {
                @Override
                public <T extends Entity> void register(
                        EntityType<? extends T> type,
                        EntityRendererProvider<T> provider) {
                    event.registerEntityRenderer(type, provider);
                }
            });
        }

        @SubscribeEvent
        public static void overlays(RegisterGuiOverlaysEvent event) {
            // The lambda ignores partialTick, width and height, since FellowshipHud reads the
            // state it needs from the client itself.
            event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "party_frames",
                    (gui, graphics, partialTick, width, height) -> FellowshipHud.render(graphics));
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so keys are polled once per tick and not twice.
        if (event.phase == TickEvent.Phase.END) FellowshipKeys.tick(Minecraft.m_91087_());
    }

    @SubscribeEvent
    public static void loggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientSetup.disconnected();
    }
}
