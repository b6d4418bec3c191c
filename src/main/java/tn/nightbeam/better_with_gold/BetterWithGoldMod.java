/*
 * Entry point that Forge constructs when the mod loads. It hands item, tab and entity registration
 * to the mod event bus and defers network registration to common setup. It routes server
 * lifecycle, tick, login/logout, attack, death and command-registration events from the game bus
 * into Fellowship and FellowshipCommands. Shared initialisation runs last through
 * BetterWithGold.init().
 */
package tn.nightbeam.better_with_gold;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import tn.nightbeam.better_with_gold.ally.Fellowship;
import tn.nightbeam.better_with_gold.command.FellowshipCommands;
import tn.nightbeam.better_with_gold.net.ForgeNetwork;
import tn.nightbeam.better_with_gold.registry.ForgeModEntities;
import tn.nightbeam.better_with_gold.registry.ForgeModItems;
import tn.nightbeam.better_with_gold.registry.ForgeModTabs;

/** The Forge {@link Mod} entry point: wires registries, networking, tab, and the fellowship server ticker. */
@Mod("better_with_gold")
public class BetterWithGoldMod {
    public BetterWithGoldMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Registries go on the mod bus.
        ForgeModItems.register(modBus);
        ForgeModTabs.register(modBus);
        ForgeModEntities.register(modBus);

        // Networking registers at common setup (enqueued work).
        modBus.addListener((FMLCommonSetupEvent event) ->
                event.enqueueWork(ForgeNetwork::register));

        IEventBus forgeBus = MinecraftForge.EVENT_BUS;

        // Game lifecycle.
        forgeBus.addListener((ServerStartedEvent event) -> Fellowship.serverStarted(event.getServer()));
        forgeBus.addListener((ServerStoppingEvent event) -> Fellowship.serverStopping(event.getServer()));
        // Forge posts the server tick event in both the START and END phases, so filtering on END
        // runs Fellowship.tick exactly once per server tick.
        forgeBus.addListener((TickEvent.ServerTickEvent event) -> {
            if (event.phase == TickEvent.Phase.END) {
                Fellowship.tick(event.getServer());
            }
        });

        // Player login/logout.
        forgeBus.addListener((PlayerEvent.PlayerLoggedInEvent event) -> {
            // The login and logout events carry a general player, so only server-side players are
            // passed on and join and leave always receive a ServerPlayer.
            if (event.getEntity() instanceof ServerPlayer player) {
                Fellowship.join(player);
            }
        });
        forgeBus.addListener((PlayerEvent.PlayerLoggedOutEvent event) -> {
            if (event.getEntity() instanceof ServerPlayer player) {
                Fellowship.leave(player);
            }
        });

        // Cancel damage the fellowship does not allow.
        forgeBus.addListener((LivingAttackEvent event) -> {
            // A false result from allowDamage cancels the attack event, which stops the hit before
            // it lands; the amount is passed so the decision can weigh it.
            if (!Fellowship.allowDamage(event.getEntity(), event.getSource(), event.getAmount())) {
                event.setCanceled(true);
            }
        });
        forgeBus.addListener((LivingDeathEvent event) -> {
            // A death that another listener has already cancelled is skipped, so onDeath only sees
            // deaths that go ahead.
            if (!event.isCanceled()) {
                Fellowship.onDeath(event.getEntity(), event.getSource());
            }
        });

        // Commands: register on the bus.
        forgeBus.addListener((RegisterCommandsEvent event) ->
                FellowshipCommands.register(event.getDispatcher()));

        // Shared mod initialisation.
        BetterWithGold.init();
    }
}
