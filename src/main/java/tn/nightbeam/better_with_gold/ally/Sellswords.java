package tn.nightbeam.better_with_gold.ally;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import tn.nightbeam.better_with_gold.compat.Compat;
import tn.nightbeam.better_with_gold.core.AllyClass;
import tn.nightbeam.better_with_gold.core.ClassCatalog;
import tn.nightbeam.better_with_gold.core.FellowshipConfig;

/**
 * Spawns unhired sellswords near village bells close to players, on a per-player timer
 * with a configurable chance, within per-village and world-wide caps.
 */
public final class Sellswords {
    private Sellswords() {}

    /**
     * Game time of each player's next roll, kept in memory only.
     */
    private static final Map<UUID, Long> NEXT = new HashMap<>();
    private static final Random RANDOM = new Random();

    public static void forget(ServerPlayer player) {
        // The next sighting is treated as the first, which restarts the half-interval delay.
        NEXT.remove(player.m_20148_());
    }

    /** Checks the players once every 40 server ticks. */
    public static void tick(MinecraftServer server) {
        FellowshipConfig cfg = FellowshipConfig.INSTANCE;
        // Runs on server ticks 7, 47, 87, …
        if (!cfg.sellswordsSpawn || server.m_129921_() % 40 != 7) return;
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (player.m_5833_()) continue;
            ServerLevel level = Compat.level(player);
            long now = Compat.gameTime(level);
            Long next = NEXT.get(player.m_20148_());
            if (next == null) {
                // First sighting: the first roll comes after half an interval.
                NEXT.put(player.m_20148_(), now + cfg.sellswordIntervalSeconds * 10L);
                continue;
            }
            if (now < next) {
                continue;
            }
            // The timer moves forward before the chance roll, so a failed roll or failed spawn
            // still waits a full interval.
            NEXT.put(player.m_20148_(), now + cfg.sellswordIntervalSeconds * 20L);
            // nextDouble is in [0, 1). A chance of 1 or more always proceeds, while 0 proceeds
            // only on an exact 0.0 draw.
            if (RANDOM.nextDouble() > cfg.sellswordChance) {
                continue;
            }
            trySpawn(level, player);
        }
    }

    /**
     * Try to place one sellsword near a village bell, near the player. Returns the new
     * entity, or null when no valid village/spawn is found (or a cap is reached).
     */
    public static AllyEntity trySpawn(ServerLevel level, ServerPlayer player) {
        FellowshipConfig cfg = FellowshipConfig.INSTANCE;
        Optional<BlockPos> centre = Compat
                .villageCentre(level, player.m_20183_(), 96);
        if (centre.isEmpty()) return null;
        BlockPos bell = centre.get();
        // Cap on how many recruits may loiter per village.
        List<AllyEntity> waiting = level.m_6443_(AllyEntity.class,
                new AABB(bell).m_82400_(64.0), a -> !a.isHired());
        if (waiting.size() >= cfg.maxSellswordsNearVillage) {
            return null;
        }
        // Uses Warbands.liveCount plus the unhired recruits waiting near this village.
        if (Warbands.liveCount() + waiting.size() >= cfg.worldAllyCap) {
            return null;
        }

        for (int attempt = 0; attempt < 12; attempt++) {
            double angle = RANDOM.nextDouble() * Math.PI * 2.0;
            // The offset is rounded to whole blocks, so the actual distance can differ slightly.
            int dist = 4 + RANDOM.nextInt(8); // 4–11 blocks from the bell
            BlockPos top = Compat.surface(level,
                    bell.m_123341_() + (int) Math.round(Math.cos(angle) * dist),
                    bell.m_123343_() + (int) Math.round(Math.sin(angle) * dist));
            // The block at the surface and the block above it must pass m_60795_, and the fluid
            // below must pass m_76178_. Otherwise another angle is tried.
            if (!level.m_8055_(top).m_60795_() || !level.m_8055_(top.m_7494_()).m_60795_()) continue;
            if (!level.m_6425_(top.m_7495_()).m_76178_()) continue;
            List<AllyClass> classes = ClassCatalog.enabled();
            // enabled() must not be empty, because Random.nextInt(0) throws.
            AllyClass c = classes.get(RANDOM.nextInt(classes.size()));
            int lvl = rollLevel(level, player);
            // Returns on the first suitable spot. All 12 misses give null.
            return Warbands.spawn(level, c, lvl, Vec3.m_82539_(top), null);
        }
        return null;
    }

    /** Base level is 1–3 plus one per eight world days (at most +8), clamped to the level cap. */
    public static int rollLevel(ServerLevel level, ServerPlayer player) {
        // For example, day 20 adds 2, giving 3–5. From day 64 on, the bonus stays at 8.
        int base = 1 + RANDOM.nextInt(3) + (int) Math.min(8L, Compat.day(level) / 8L);
        // With an RPG level on the player, recruits are at least about half of it.
        int rpg = RasBridge.level(player);
        if (rpg > 0) {
            // A player level of 30 gives 15–17. This can only raise base, never lower it.
            base = Math.max(base, rpg / 2 + RANDOM.nextInt(3));
        }
        // The result is never below 1, even when levelCap is below 1.
        return Math.max(1, Math.min(FellowshipConfig.INSTANCE.levelCap, base));
    }
}
