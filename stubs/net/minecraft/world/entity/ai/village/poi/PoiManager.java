// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.entity.ai.village.poi;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.phys.Vec3;

/** A level's points of interest (village bells), placed by the host with add. */
public class PoiManager {
    public enum Occupancy { ANY }

    private final Map<BlockPos, Holder<PoiType>> points = new LinkedHashMap<>();

    /**
     * add exists only here; the game fills its manager from the world's blocks.
     */
    public void add(BlockPos pos, ResourceKey<PoiType> type) { points.put(pos, new Holder<>(type, new PoiType())); }

    /** findClosest: the nearest matching point within radius blocks of pos. */
    public Optional<BlockPos> m_27192_(Predicate<Holder<PoiType>> type, BlockPos pos, int radius, Occupancy occupancy) {
        // Occupancy is ignored here, so every matching point within radius counts.
        return points.keySet().stream()
                .filter(p -> type.test(points.get(p)) && Vec3.m_82539_(p).m_82557_(Vec3.m_82539_(pos)) <= radius * radius)
                .min(Comparator.comparingDouble(p -> Vec3.m_82539_(p).m_82557_(Vec3.m_82539_(pos))));
    }
}
