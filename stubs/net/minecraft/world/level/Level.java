// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

/**
 * A flat world: stone up to y = 63, air above (so the surface is y = 64), from y = -64 to 319.
 * It holds its entities (by UUID), the blocks set on it and their block entities.
 */
public abstract class Level {
    /**
     * Fixed for every dimension here, while the game reads build limits from each dimension type.
     */
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320;

    protected final Map<UUID, Entity> entities = new LinkedHashMap<>();
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final ResourceKey<Level> dimension;
    private final Holder<Biome> biome;
    protected long gameTime;
    protected long dayTime;

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
        // The End also gets plains in this stub, while the game's biomes vary with position and
        // the End has its own.
        String b = dimension.m_135782_().m_135815_().equals("the_nether") ? "nether_wastes" : "plains";
        biome = new Holder<>(ResourceKey.m_135785_(Registries.BIOME, new ResourceLocation("minecraft", b)), new Biome());
    }

    /** isClientSide: every level but a server's is a client's view. */
    public boolean m_5776_() { return !(this instanceof ServerLevel); }

    /** dimension */
    public ResourceKey<Level> m_46472_() { return dimension; }

    /** getGameTime: ticks since the world began. */
    public long m_46467_() { return gameTime; }

    /** getDayTime: 24000 per day. */
    public long m_46468_() { return dayTime; }

    /** getBiome: one biome per dimension. */
    public Holder<Biome> m_204166_(BlockPos pos) { return biome; }

    /** playSound: nobody listens here. */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                        float volume, float pitch) {}

    // ---- entities ----

    /** addFreshEntity: refused (false) while a live entity with the same UUID is here. */
    public boolean m_7967_(Entity entity) {
        Entity old = entities.get(entity.m_20148_());
        if (old != null && !old.m_213877_()) return false;
        entities.put(entity.m_20148_(), entity);
        return true;
    }

    /** Takes an entity out without removing it, for the host's teleport into another level. */
    public void remove(Entity entity) { entities.remove(entity.m_20148_()); }

    /** A snapshot of the live (not removed) entities. */
    public List<Entity> entities() {
        List<Entity> live = new ArrayList<>();
        for (Entity e : entities.values()) if (!e.m_213877_()) live.add(e);
        return live;
    }

    /** getEntity by network id; null when none is live. */
    public Entity m_6815_(int id) {
        for (Entity e : entities()) if (e.m_19879_() == id) return e;
        return null;
    }

    /** getEntitiesOfClass: live entities of the class whose box touches the area. */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB area) {
        return m_6443_(type, area, e -> true);
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities()) {
            if (type.isInstance(e) && e.m_20191_().intersects(area) && filter.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }

    // ---- blocks ----

    /** isLoaded: within the build height (a server level also asks whether the chunk is loaded). */
    public boolean m_46749_(BlockPos pos) { return pos.y() >= MIN_Y && pos.y() < MAX_Y; }

    /** getBlockState */
    public BlockState m_8055_(BlockPos pos) {
        BlockState set = blocks.get(pos);
        if (set != null) return set;
        // Outside the build height this gives plain air, while the game gives void air there.
        return (pos.y() <= 63 && pos.y() >= MIN_Y ? Blocks.STONE : Blocks.f_50016_).m_49966_();
    }

    /** getFluidState */
    public FluidState m_6425_(BlockPos pos) { return FluidState.EMPTY; }

    /**
     * setBlock within the build height, in an unloaded chunk too (the game loads it for that); a new
     * kind of block drops the old block entity and makes its own (banners do).
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // flags are ignored here: no neighbour updates and no client sync, whatever bits are
        // passed.
        if (pos.y() < MIN_Y || pos.y() >= MAX_Y) return false;
        BlockState old = m_8055_(pos);
        blocks.put(pos, state);
        if (old.block() != state.block()) {
            blockEntities.remove(pos);
            BlockEntity be = state.block().newBlockEntity(pos, state);
            if (be != null) blockEntities.put(pos, be);
        }
        // Returns true even when the state is unchanged, while the game's setBlock returns false
        // then.
        return true;
    }

    /** getBlockEntity, or null. */
    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }

    /** sendBlockUpdated: clients here read the server's blocks directly, so there is nothing to send. */
    public void m_7260_(BlockPos pos, BlockState old, BlockState now, int flags) {}

    /** getHeightmapPos: the spot above the highest block that blocks movement (y = 64 on open ground). */
    public BlockPos m_5452_(Heightmap.Types type, BlockPos column) {
        for (int y = MAX_Y - 1; y >= MIN_Y; y--) {
            if (m_8055_(new BlockPos(column.x(), y, column.z())).block().solid) return new BlockPos(column.x(), y + 1, column.z());
        }
        return new BlockPos(column.x(), MIN_Y, column.z());
    }
}
