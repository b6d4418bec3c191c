// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.level.Level;

/** A server's level: ticks its entities and keeps time, points of interest and forced chunks. */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final PoiManager poi = new PoiManager();
    /** Forced chunks, as chunkX << 32 | chunkZ (low 32 bits). */
    public final Set<Long> forcedChunks = new HashSet<>();
    /** Particles sent (m_8767_), counted. */
    public int particles;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension);
        this.server = server;
    }

    /** getServer */
    public MinecraftServer m_7654_() { return server; }

    /** getEntity by UUID; null when none is live. */
    public Entity m_8791_(UUID id) {
        Entity e = entities.get(id);
        return e == null || e.m_213877_() ? null : e;
    }

    /** players */
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    /** getPoiManager */
    public PoiManager m_8904_() { return poi; }

    /** setChunkForced; true when that changed anything. */
    public boolean m_8602_(int chunkX, int chunkZ, boolean forced) {
        long key = (long) chunkX << 32 | (chunkZ & 0xFFFFFFFFL);
        return forced ? forcedChunks.add(key) : forcedChunks.remove(key);
    }

    /** sendParticles: counted; returns how many players would see them. */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count,
                                                 double dx, double dy, double dz, double speed) {
        particles += Math.max(1, count);
        return m_6907_().size();
    }

    /** One game tick: time moves on, every live entity ticks, removed ones are dropped. */
    public void tick() {
        gameTime++;
        dayTime++;
        for (Entity e : entities()) {
            if (!e.m_213877_()) e.m_8119_();
        }
        entities.values().removeIf(Entity::m_213877_);
    }
}
