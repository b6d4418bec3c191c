// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

/**
 * The server: an overworld and a nether (both flat, each read from the world directory), a player
 * list and a world directory.
 * Constructing it starts it: the commands are registered (RegisterCommandsEvent) and
 * ServerStartedEvent is posted on MinecraftForge.EVENT_BUS.
 */
public class MinecraftServer {
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList players = new PlayerList();
    /** The command tree; run a line with Commands.run(server.commands, source, line). */
    public final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private int tickCount;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        // Only two dimensions are made, so getLevel gives null for minecraft:the_end, which
        // Minecraft always has.
        for (String id : List.of("overworld", "the_nether")) {
            ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", id));
            levels.put(key, new ServerLevel(this, key));
        }
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    /** getTickCount */
    public int m_129921_() { return tickCount; }

    /** getPlayerList */
    public PlayerList m_6846_() { return players; }

    /** getLevel, or null for a dimension this server does not have. */
    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }

    public ServerLevel overworld() { return levels.values().iterator().next(); }

    /** getWorldPath */
    public Path m_129843_(LevelResource resource) { return worldDir.resolve(resource.id()).normalize(); }

    /** One server tick: ServerTickEvent START, every level, then END. */
    public void tick() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        levels.values().forEach(ServerLevel::tick);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /**
     * Posts ServerStoppingEvent, then writes every level to the world folder, where the next server
     * on it reads them back; log players out (PlayerList.remove) first if they should leave.
     */
    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        // Players are neither saved nor disconnected here, while Minecraft's shutdown saves and
        // removes them.
        levels.values().forEach(ServerLevel::save);
    }
}
