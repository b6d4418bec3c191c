package tn.nightbeam.better_with_gold.ally;

import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import tn.nightbeam.better_with_gold.Constants;
import tn.nightbeam.better_with_gold.compat.Compat;
import tn.nightbeam.better_with_gold.core.Chronicle;
import tn.nightbeam.better_with_gold.core.ClassCatalog;
import tn.nightbeam.better_with_gold.core.FellowshipConfig;
import tn.nightbeam.better_with_gold.core.Formation;
import tn.nightbeam.better_with_gold.core.Order;
import tn.nightbeam.better_with_gold.core.Progression;
import tn.nightbeam.better_with_gold.net.Net;
import tn.nightbeam.better_with_gold.platform.Services;

/**
 * Platform-free glue between the hiring fellowship and the world:
 *
 * <ul>
 *   <li>allegiance / friendly-fire: who each ally will (and will not) strike;</li>
 *   <li>lifecycle: loading configuration, starting and stopping the warbands;</li>
 *   <li>client requests: turning a received order into the right player's
 *       warband, and answering "what is the player looking at" for {@code focus};</li>
 *   <li>damage bookkeeping: who fought whom, who felled what, and the levelling it funds.</li>
 * </ul>
 *
 * All of it runs on the logical server.
 */
public final class Fellowship {

    private Fellowship() {
    }

    // ── lifecycle ──────────────────────────────────────────────────────────────

    /** The mod's config directory, {@code better_with_gold} under the platform config directory. */
    public static Path configDirectory() {
        return Services.PLATFORM.configDirectory().resolve("better_with_gold");
    }

    public static void reload() {
        Path dir = configDirectory();
        FellowshipConfig.load(dir.resolve("fellowship.json"));
        ClassCatalog.load(dir.resolve("classes"));
        for (String problem : ClassCatalog.problems()) {
            Constants.LOG.warn("Fellowship class file problem: {}", problem);
        }
    }

    public static void serverStarted(MinecraftServer server) {
        // Configuration and classes are loaded before the warbands start.
        reload();
        // Threat is cleared so nothing carries over from an earlier run.
        Threat.clear();
        Warbands.start(server);
    }

    public static void serverStopping(MinecraftServer server) {
        Warbands.stop();
        Threat.clear();
        Fx.clear();
    }

    public static void tick(MinecraftServer server) {
        Threat.tick(server);
        Fx.tick(server);
        Warbands.tick(server);
        Sellswords.tick(server);
    }

    public static void join(ServerPlayer player) {
        Warbands.join(player);
    }

    public static void leave(ServerPlayer player) {
        Warbands.leave(player);
        Sellswords.forget(player);
    }

    // ── allegiance and friendly fire ───────────────────────────────────────────

    /** Whether {@code ally} must never strike {@code other}. */
    public static boolean isFriendly(AllyEntity ally, Entity other) {
        if (other == null) {
            return false;
        }
        if (other == ally || other instanceof ThreatLabelEntity) {
            return true;
        }
        // Allegiance is decided by the owner's id.
        UUID ownerId = ally.ownerId();

        // Allies owned by other players are someone else's warband.
        if (other instanceof AllyEntity otherAlly) {
            // An unowned ally on either side, or a shared owner, is always friendly; only allies
            // of different owners depend on allowPvp.
            if (ownerId == null || otherAlly.ownerId() == null
                    || ownerId.equals(otherAlly.ownerId())) {
                return true;
            }
            return !FellowshipConfig.INSTANCE.allowPvp;
        }

        if (other instanceof Player player) {
            if (ownerId == null || ownerId.equals(player.m_20148_())) {
                return true;
            }
            // Players allied to the owner are friendly too.
            Player owner = ally.owner();
            if (owner != null && owner.m_7307_(player)) {
                return true;
            }
            return !FellowshipConfig.INSTANCE.allowPvp;
        }

        // Entities owned by the same player, and villagers/golems.
        if (ownerId != null && ownerId.equals(Compat.ownerOf(other))) {
            return true;
        }
        return Compat.isVillagerOrGolem(other);
    }

    /**
     * Whether a hit from {@code attacker} must be stopped: they are friendly, unless
     * friendly fire is on and the owning player is the one striking.
     */
    public static boolean protects(AllyEntity ally, Entity attacker) {
        // An attacker-less source is never stopped here.
        if (attacker == null || !isFriendly(ally, attacker)) {
            return false;
        }
        // With friendlyFire on, only the owning player's own hit lands; with it off, every
        // friendly attacker is stopped.
        return !FellowshipConfig.INSTANCE.friendlyFire
                || !(attacker instanceof Player) || !ally.isOwnedBy(attacker);
    }

    /**
     * Whether {@code e} is fair game for {@code ally}: a living, unfriendly mob that
     * is an {@link Enemy}, targets the ally's owner or warband, or was attacked by
     * the owner or the ally itself.
     */
    public static boolean isEnemyOf(AllyEntity ally, LivingEntity e) {
        // The friendliness check comes first, so villagers, golems and co-owned entities are never
        // targets even when they are an Enemy.
        if (!(e instanceof Mob mob) || !e.m_6084_() || isFriendly(ally, e)) {
            return false;
        }
        // Beyond hostile mobs, a mob targeting the owner or the warband counts as an enemy.
        if (e instanceof Enemy) {
            return true;
        }
        LivingEntity target = Compat.currentTarget(mob);
        if (target != null && (ally.isOwnedBy(target)
                || target instanceof AllyEntity other && other.ownerId() != null
                    && other.ownerId().equals(ally.ownerId()))) {
            return true;
        }
        for (UUID id : Threat.attackers(mob)) {
            // An ownerless ally never treats remembered attackers as enemies, not even its own
            // hits.
            if (ally.ownerId() != null
                    && (id.equals(ally.ownerId()) || id.equals(ally.m_20148_()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Vetoes incoming damage that friendly fire would have delivered, and records
     * the damage allies deal. Client-side calls always pass.
     */
    public static boolean allowDamage(LivingEntity victim, DamageSource source, float amount) {
        // On the client nothing is vetoed or recorded.
        if (victim.m_9236_().m_5776_()) {
            return true;
        }
        Entity attacker = source.m_7639_();

        if (victim instanceof AllyEntity ally) {
            // Sources that bypass invulnerability still land.
            if (!Compat.bypassesInvulnerability(source) && protects(ally, attacker)) {
                return false;
            }
        }

        // Allies never harm players they are friendly to.
        if (attacker instanceof AllyEntity aggressor && victim instanceof Player player
                && isFriendly(aggressor, player)) {
            return false;
        }

        // Record the threat, and credit a hired ally's damage to it and its owner.
        if (victim instanceof Mob mob && attacker instanceof LivingEntity direct
                && !(victim instanceof AllyEntity)) {
            Threat.damaged(mob, direct, amount);
            if (attacker instanceof AllyEntity perpetrator && perpetrator.isHired()) {
                ServerPlayer owner = perpetrator.owner();
                if (owner != null) {
                    Compat.credit(mob, owner);
                }
                perpetrator.record().stats.damage += amount;
                perpetrator.markCombat();
            }
        }
        return true;
    }

    // ── deaths ─────────────────────────────────────────────────────────────────

    /** Payouts for a death: the killer levels up, nearby allies learn of the fall. */
    public static void onDeath(LivingEntity victim, DamageSource source) {
        // Ally deaths pay no experience and do not touch morale.
        if (victim.m_9236_().m_5776_() || victim instanceof AllyEntity) {
            return;
        }
        boolean boss = Compat.isBoss(victim);
        int xp = Progression.killXp(victim.m_21233_());

        AllyEntity killer = source.m_7639_() instanceof AllyEntity a && a.isHired() ? a : null;
        if (killer != null) {
            killer.onKill(victim, boss);
            killer.gainXp(xp);
        }

        // Battlefield credit: every other hired ally within 32 blocks that attacked
        // the victim earns half the experience.
        if (victim.m_9236_() instanceof ServerLevel level) {
            for (UUID id : Threat.attackers(victim)) {
                if (level.m_8791_(id) instanceof AllyEntity ally
                        && ally != killer && ally.isHired() && ally.m_20280_(victim) < 32 * 32) {
                    // Helpers get half the killer's experience, never less than 1: 7 gives 3, and
                    // 1 gives 0 raised to 1.
                    ally.gainXp(Math.max(1, xp / 2));
                }
            }
            if (boss) {
                for (AllyEntity ally : level.m_45976_(AllyEntity.class,
                        victim.m_20191_().m_82400_(48))) {
                    // Any hired ally in the 48-block box counts, whether or not it struck the
                    // boss; the killer is left out of this tally.
                    if (ally.isHired() && ally != killer) {
                        ally.record().stats.bossFights++;
                        ally.chronicle(Chronicle.Type.BOSS_FIGHT, Compat.typeName(victim), "", 0);
                        // Surviving a boss fight lifts morale.
                        ally.record().morale = Math.min(100, ally.record().morale + 10);
                    }
                }
            }
        }

        // The owner's death lowers the morale of their live allies.
        if (victim instanceof ServerPlayer player) {
            for (AllyEntity ally : Warbands.liveAllies(player.m_20148_())) {
                // Morale is floored at 0, so 10 becomes 0.
                ally.record().morale = Math.max(0, ally.record().morale - 15);
            }
        }

        // This runs last because the attacker list read for battlefield credit above must still
        // exist; clearing it first would leave no helper to pay.
        Threat.died(victim);
    }

    // ── client requests ────────────────────────────────────────────────────────

    /** Executes a client request against the server's own state. */
    public static void handle(ServerPlayer player, String payload) {
        JsonObject msg = Net.read(payload);
        switch (Net.type(msg)) {
            case "order" -> {
                Order order = Order.parse(Net.string(msg, "o", ""), null);
                // An unrecognised order string is ignored.
                if (order == null) {
                    return;
                }
                Entity focus = null;
                if (order == Order.FOCUS) {
                    // Use the sent entity id only if it names something within 64 blocks;
                    // otherwise fall back to what the player is looking at.
                    int id = Net.integer(msg, "id", -1);
                    // A missing or negative id skips the lookup and goes straight to the
                    // line-of-sight fallback.
                    Entity claimed = id >= 0 ? Compat.level(player).m_6815_(id) : null;
                    // A claimed entity at 64 blocks or more is dropped in favour of what the
                    // player is looking at within 48.
                    if (claimed == null || claimed.m_20280_(player) >= 64 * 64) {
                        claimed = lookedAt(player, 48);
                    }
                    focus = claimed;
                }
                Warbands.order(player, order, focus);
            }
            case "formation" -> {
                String raw = Net.string(msg, "f", "next");
                // "next" is passed on as a null formation.
                Formation f = raw.equals("next") ? null : Formation.parse(raw, null);
                Warbands.formation(player, f);
            }
            case "recall" -> Warbands.recall(player);
            case "summon" -> Warbands.summon(player, Net.string(msg, "id", "all"));
            case "stow" -> Warbands.stowByName(player, Net.string(msg, "id", ""));
            case "dismiss" -> Warbands.dismiss(player, Net.string(msg, "id", ""));
            case "roster?" -> {
                Warbands.watchRoster(player);
                Warbands.sendRoster(player);
            }
            // Unknown message types are ignored.
            default -> {
            }
        }
    }

    /** The nearest living thing on the player's line of sight within {@code range}. */
    public static LivingEntity lookedAt(ServerPlayer player, double range) {
        return lookedAt(player, range, false);
    }

    /** As above; the player's own allies count only with {@code ownAllies} (Focus leaves them out). */
    public static LivingEntity lookedAt(ServerPlayer player, double range, boolean ownAllies) {
        Vec3 from = player.m_146892_();
        Vec3 to = from.m_82549_(player.m_20154_().m_82490_(range));
        LivingEntity best = null;
        // Starting at the square of the range means only hits within range can win.
        double bestDist = range * range;
        List<LivingEntity> candidates = player.m_9236_().m_6443_(LivingEntity.class,
                new AABB(from, to).m_82400_(1.5),
                e -> e != player && e.m_6084_() && (ownAllies || !(e instanceof AllyEntity a && a.isOwnedBy(player))));
        for (LivingEntity e : candidates) {
            Optional<Vec3> hit = e.m_20191_().m_82400_(0.3).m_82371_(from, to);
            if (hit.isPresent()) {
                double d = from.m_82557_(hit.get());
                if (d < bestDist) {
                    bestDist = d;
                    best = e;
                }
            }
        }
        return best;
    }
}
