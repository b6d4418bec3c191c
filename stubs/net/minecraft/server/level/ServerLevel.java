// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.server.level;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.LevelResource;

/**
 * A server's level: ticks its entities and keeps time, points of interest and forced chunks.
 * A chunk (16 by 16 columns) is loaded while it is forced or a player is within 10 chunks of it;
 * the entities of other chunks are kept in their saved form until it loads again. The level is
 * read from the world folder when made and written there by {@link #save}.
 */
public class ServerLevel extends Level {
    /** The game's default view distance, in chunks. */
    private static final int VIEW_DISTANCE = 10;
    private final MinecraftServer server;
    private final PoiManager poi = new PoiManager();
    /** Forced chunks, as chunkX << 32 | chunkZ (low 32 bits). */
    public final Set<Long> forcedChunks = new HashSet<>();
    /** The saved entities of unloaded chunks, by chunk as in forcedChunks. */
    private final Map<Long, List<CompoundTag>> unloaded = new LinkedHashMap<>();
    /** Particles sent (m_8767_), counted. */
    public int particles;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension);
        this.server = server;
        read();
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
        // Forced chunks live only in memory and save never writes them, while Minecraft keeps them
        // in the world's saved data across restarts.
        long key = chunk(chunkX, chunkZ);
        return forced ? forcedChunks.add(key) : forcedChunks.remove(key);
    }

    /** isLoaded: within the build height and in a loaded chunk. */
    @Override
    public boolean m_46749_(BlockPos pos) {
        return super.m_46749_(pos) && loaded(chunk(pos.x() >> 4, pos.z() >> 4));
    }

    private static long chunk(int chunkX, int chunkZ) { return (long) chunkX << 32 | (chunkZ & 0xFFFFFFFFL); }

    private static long chunkAt(double x, double z) { return chunk((int) Math.floor(x) >> 4, (int) Math.floor(z) >> 4); }

    /** Forced, or a player is at most VIEW_DISTANCE chunks from it along x and along z. */
    private boolean loaded(long chunk) {
        if (forcedChunks.contains(chunk)) return true;
        for (ServerPlayer p : m_6907_()) {
            long at = chunkAt(p.m_20185_(), p.m_20189_());
            int dx = Math.abs((int) (at >> 32) - (int) (chunk >> 32));
            int dz = Math.abs((int) at - (int) chunk);
            if (Math.max(dx, dz) <= VIEW_DISTANCE) return true;
        }
        return false;
    }

    /** sendParticles: counted; returns how many players would see them. */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count,
                                                 double dx, double dy, double dz, double speed) {
        particles += Math.max(1, count);
        // Every player in the level counts, at any distance; Minecraft counts only the players
        // within range who were actually sent the particles.
        return m_6907_().size();
    }

    /**
     * One game tick: time moves on, chunks that came in range load their entities, entities in
     * chunks out of range are saved and removed (UNLOADED_TO_CHUNK), every live entity ticks and
     * removed ones are dropped.
     */
    public void tick() {
        gameTime++;
        // dayTime always advances here; Minecraft advances it only while the doDaylightCycle game
        // rule is on.
        dayTime++;
        for (Long key : new ArrayList<>(unloaded.keySet())) {
            if (!loaded(key)) continue;
            for (CompoundTag tag : unloaded.remove(key)) {
                Entity e = EntityType.m_20645_(tag, this, loadedEntity -> loadedEntity);
                if (e != null) m_7967_(e);
            }
        }
        for (Entity e : entities()) {
            long key = chunkAt(e.m_20185_(), e.m_20189_());
            if (loaded(key)) continue;
            CompoundTag tag = new CompoundTag();
            if (e.m_20223_(tag)) unloaded.computeIfAbsent(key, k -> new ArrayList<>()).add(tag);
            e.m_142687_(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        }
        for (Entity e : entities()) {
            // Riders tick here in entity order like any other entity; Minecraft ticks a passenger
            // only through its vehicle, right after the vehicle.
            if (!e.m_213877_()) e.m_8119_();
        }
        entities.values().removeIf(Entity::m_213877_);
    }

    /** dimensions/<namespace>/<path>.snbt in the world folder. */
    private Path file() {
        ResourceLocation id = m_46472_().m_135782_();
        return server.m_129843_(LevelResource.f_78182_).resolve("dimensions").resolve(id.m_135827_())
                .resolve(id.m_135815_() + ".snbt");
    }

    /**
     * Writes the time, the blocks set (with their block entities' data) and every entity that saves
     * (players do not), loaded or not, for the next server on this world folder.
     */
    public void save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128356_("GameTime", gameTime);
        tag.m_128356_("DayTime", dayTime);
        ListTag blockList = new ListTag();
        blocks.forEach((pos, state) -> {
            CompoundTag b = new CompoundTag();
            b.m_128405_("X", pos.x());
            b.m_128405_("Y", pos.y());
            b.m_128405_("Z", pos.z());
            b.m_128359_("Name", state.block().id);
            CompoundTag properties = new CompoundTag();
            state.values().forEach((p, v) -> properties.put(p.name, v));
            b.m_128365_("Properties", properties);
            BlockEntity be = blockEntities.get(pos);
            if (be != null) b.m_128365_("Data", be.m_187480_());
            blockList.add(b);
        });
        tag.m_128365_("Blocks", blockList);
        ListTag entityList = new ListTag();
        unloaded.values().forEach(entityList::addAll);
        for (Entity e : entities()) {
            CompoundTag saved = new CompoundTag();
            if (e.m_20223_(saved)) entityList.add(saved);
        }
        tag.m_128365_("Entities", entityList);
        try {
            Files.createDirectories(file().getParent());
            Files.writeString(file(), tag.toString());
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /** Reads what save wrote; the entities wait, saved, until their chunk loads. */
    private void read() {
        if (!Files.isRegularFile(file())) return;
        CompoundTag tag;
        try {
            tag = TagParser.m_129359_(Files.readString(file()));
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        gameTime = tag.m_128454_("GameTime");
        dayTime = tag.m_128454_("DayTime");
        for (Object o : (ListTag) tag.get("Blocks")) {
            CompoundTag b = (CompoundTag) o;
            BlockState state = Blocks.byId(b.m_128461_("Name")).m_49966_();
            CompoundTag properties = b.getCompound("Properties");
            for (Property<?> p : state.values().keySet()) {
                // Only integer properties are read back and the others keep their defaults, while
                // Minecraft restores every property of a saved state.
                if (p instanceof IntegerProperty i) state = state.m_61124_(i, properties.m_128451_(p.name));
            }
            BlockPos pos = new BlockPos(b.m_128451_("X"), b.m_128451_("Y"), b.m_128451_("Z"));
            m_7731_(pos, state, 3);
            if (b.m_128441_("Data")) m_7702_(pos).m_142466_(b.getCompound("Data"));
        }
        for (Object o : (ListTag) tag.get("Entities")) {
            CompoundTag e = (CompoundTag) o;
            unloaded.computeIfAbsent(chunkAt(e.getDouble("X"), e.getDouble("Z")), k -> new ArrayList<>()).add(e);
        }
    }
}
