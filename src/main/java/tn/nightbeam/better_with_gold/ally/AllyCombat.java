/*
 * Runs allies' class abilities and shared attack helpers. tick takes one ally, counts down its
 * ability and attack cooldowns, and once the ability cooldown hits zero on a ServerLevel it tries
 * the role's ability: challenge for tanks, whirl for melee, mend for healers. The cooldown resets
 * only when the ability fires. hostilesNear supplies the enemy list for challenge and whirl,
 * filtered through Fellowship.isEnemyOf. shoot, bolt and arcStorm are public helpers for ranged
 * and caster attacks, and arcStorm checks and sets the ability cooldown itself.
 */
package tn.nightbeam.better_with_gold.ally;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import tn.nightbeam.better_with_gold.compat.Compat;
import tn.nightbeam.better_with_gold.core.AllyClass;
import tn.nightbeam.better_with_gold.core.Chronicle;
import tn.nightbeam.better_with_gold.core.Role;
import tn.nightbeam.better_with_gold.core.Trait;

/** Class abilities and shared attack helpers (arrow volleys, arcane bolts, arc storms). */
public final class AllyCombat {
    private AllyCombat() {}

    /** Counts down cooldowns and tries the class ability once it is ready. */
    public static void tick(AllyEntity ally) {
        // Both counters drop before the ready check, so a cooldown of N set below means the next
        // try happens N calls later.
        if (ally.abilityCooldown > 0) ally.abilityCooldown--;
        if (ally.attackCooldown > 0) ally.attackCooldown--;
        if (ally.abilityCooldown > 0 || !(ally.m_9236_() instanceof ServerLevel level)) return;

        AllyClass c = ally.allyClass();
        boolean used = switch (c.role()) {
            case TANK  -> challenge(ally, level, c);
            case MELEE -> whirl(ally, level, c);
            case HEALER -> mend(ally, level, c);
            // Ranged and caster roles have no ability to try here.
            case RANGED, CASTER -> false;
        };
        // A failed try leaves the cooldown at zero, so tanks and melee allies try again on the
        // next call, while a healer that found no one to mend waits 10 calls.
        if (used) ally.abilityCooldown = c.abilityCooldown;
        else if (c.role() == Role.HEALER) ally.abilityCooldown = 10;
    }

    /** Living enemies of the ally within the radius. */
    public static List<Mob> hostilesNear(AllyEntity ally, double radius) {
        List<Mob> out = new ArrayList<>();
        for (Mob mob : ally.m_9236_().m_45976_(Mob.class, ally.m_20191_().m_82400_(radius))) {
            // Candidates from the grown-box query are kept only if m_6084_ holds,
            // Fellowship.isEnemyOf agrees, and m_20280_ stays within radius * radius.
            if (!mob.m_6084_() || !Fellowship.isEnemyOf(ally, mob)) continue;
            if (mob.m_20280_(ally) > radius * radius) continue;
            out.add(mob);
        }
        return out;
    }

    // abilities

    /** Challenge: taunt nearby enemies that are targeting someone other than the ally. */
    private static boolean challenge(AllyEntity ally, ServerLevel level, AllyClass c) {
        List<Mob> pulled = new ArrayList<>();
        for (Mob mob : hostilesNear(ally, c.abilityRadius)) {
            LivingEntity target = Compat.currentTarget(mob);
            // Only mobs whose current target is someone else are pulled; mobs with no target or
            // already on the ally are ignored, and if none qualify the ability counts as unused.
            if (target != null && target != ally) pulled.add(mob);
        }
        if (pulled.isEmpty()) return false;
        // Power is multiplied by 20 and rounded, so 3.0 gives 60 and 1.24 gives round(24.8) = 25
        // ticks for Threat.taunt.
        int ticks = (int) Math.round(c.abilityPower * 20.0);
        for (Mob mob : pulled) Threat.taunt(mob, ally, ticks);
        Fx.challenge(level, ally, c.abilityRadius, pulled);
        Compat.swing(ally, InteractionHand.OFF_HAND);
        return true;
    }

    /** Whirl: strike every nearby enemy at once, scaled by the ability power. */
    private static boolean whirl(AllyEntity ally, ServerLevel level, AllyClass c) {
        List<Mob> near = hostilesNear(ally, c.abilityRadius);
        // Whirl fires with two or more enemies, or with exactly one when m_5448_() is non-null; a
        // single enemy with a null m_5448_(), or an empty list, skips it.
        if (near.size() < 2 && (ally.m_5448_() == null || near.isEmpty())) return false;
        // Each enemy takes the ally's "damage" value times the power, e.g. 6.0 × 1.5 = 9.0.
        float dmg = (float) (Compat.get(ally, "damage") * c.abilityPower);
        for (Mob mob : near) {
            Compat.hurt(mob, Compat.melee(ally), dmg);
        }
        Fx.whirl(level, ally, c.abilityRadius, near);
        Compat.swing(ally, InteractionHand.MAIN_HAND);
        ally.markCombat();
        return true;
    }

    /** Mend: heal the most-hurt member of the band in range, owner included. */
    private static boolean mend(AllyEntity ally, ServerLevel level, AllyClass c) {
        LivingEntity worst = null;
        // Starting at 1.0 means only someone below a full health ratio can be picked, and ties
        // keep the first found.
        double worstRatio = 1.0;
        ServerPlayer owner = ally.owner();
        List<LivingEntity> candidates = new ArrayList<>(Warbands.liveAllies(ally));
        if (owner != null && owner.m_9236_() == ally.m_9236_()) candidates.add(owner);
        for (LivingEntity e : candidates) {
            if (!e.m_6084_() || e.m_9236_() != ally.m_9236_() || e instanceof AllyEntity a && a.isDowned())
                continue;
            if (e.m_20280_(ally) > c.abilityRadius * c.abilityRadius) continue;
            // Anyone missing less than 2 health is skipped, even if their ratio is the lowest.
            if (e.m_21233_() - e.m_21223_() < 2) continue;
            double ratio = e.m_21223_() / e.m_21233_();
            if (ratio < worstRatio) {
                worstRatio = ratio;
                worst = e;
            }
        }
        if (worst == null) return false;
        // Heal is power plus 0.25 per level above 1, times the product of every trait's
        // healingMultiplier (1.0 with no traits); power 4, level 3 and one trait at 1.5 give (4 +
        // 0.5) × 1.5 = 6.75.
        float amount = (float) ((c.abilityPower + 0.25 * (ally.record().level - 1))
                * ally.record().traitList().stream()
                .mapToDouble(Trait::healingMultiplier).reduce(1.0, (a, b) -> a * b));
        float before = worst.m_21223_();
        worst.m_5634_(amount);
        // Stats and Threat.healed get only the health that actually changed, which can be less
        // than amount.
        float healed = worst.m_21223_() - before;
        ally.record().stats.healing += healed;
        Threat.healed(ally, worst, healed);
        Fx.mend(level, ally, worst);
        Compat.swing(ally, InteractionHand.MAIN_HAND);
        // Healing the owner from low health is recorded as a save.
        if (worst == owner && before <= 6 && Warbands.mayRecordSave(ally)) {
            ally.chronicle(Chronicle.Type.SAVED_LEADER, Compat.playerName(owner), "",
                    Math.max(1, (int) Math.ceil(before / 2)));
        }
        return true;
    }

    /** Fires arrows at one target; more than one arrow spreads into a fan. */
    public static boolean shoot(AllyEntity ally, LivingEntity target, int arrows) {
        if (!(ally.m_9236_() instanceof ServerLevel level)) return false;
        ItemStack bow = ally.m_21205_();
        float dmg = ally.rangedDamage();
        boolean keen = ally.record().has(Trait.KEEN);
        List<Projectile> loosed = new ArrayList<>();
        for (int i = 0; i < arrows; i++) {
            Projectile arrow = Compat.arrow(ally, bow, dmg);
            double dx = target.m_20185_() - ally.m_20185_();
            double dy = target.m_20227_(0.3333) - arrow.m_20186_();
            double dz = target.m_20189_() - ally.m_20189_();
            // dist is horizontal only, and adding dist * 0.2 to dy lifts the aim more for farther
            // targets: a distance of 20 adds 4.
            double dist = Math.sqrt(dx * dx + dz * dz);
            if (arrows > 1) { // fan the arrows 9 degrees apart around the target direction
                // Offsets centre on the middle arrow, so 3 arrows give -9, 0 and +9 degrees and 2
                // arrows give -4.5 and +4.5; (dx, dz) is then rotated by that angle.
                double spread = Math.toRadians((i - (arrows - 1) / 2.0) * 9.0);
                double sx = dx * Math.cos(spread) - dz * Math.sin(spread);
                double sz = dx * Math.sin(spread) + dz * Math.cos(spread);
                dx = sx;
                dz = sz;
            }
            // KEEN passes 2 instead of 5 as the last argument.
            arrow.m_6686_(dx, dy + dist * 0.2, dz, 1.6F, keen ? 2 : 5);
            level.m_7967_(arrow);
            loosed.add(arrow);
        }
        // Several arrows go to Fx.volley; a single shot plays only the shoot sound, with its pitch
        // varied through m_188501_.
        if (arrows > 1) Fx.volley(level, ally, loosed);
        else Compat.playSound(level, ally.m_20185_(), ally.m_20186_(), ally.m_20189_(),
                "minecraft:entity.arrow.shoot", 1.0F,
                1.0F / (ally.m_217043_().m_188501_() * 0.4F + 0.8F));
        ally.markCombat();
        return true;
    }

    /** Arcane bolt: a visible bolt followed by direct magic damage to the target. */
    public static void bolt(AllyEntity ally, LivingEntity target, float dmg) {
        if (!(ally.m_9236_() instanceof ServerLevel level)) return;
        Vec3 from = ally.m_146892_().m_82549_(ally.m_20154_().m_82490_(0.4));
        Fx.arcaneBolt(level, ally, from, target);
        // Damage is applied straight after the effect and does not depend on it.
        Compat.hurt(target, Compat.magic(ally), dmg);
        Compat.swing(ally, InteractionHand.MAIN_HAND);
        ally.markCombat();
    }

    /** Arc Storm: magic damage to every enemy around the target, if there are two or more or the target is a boss. */
    public static boolean arcStorm(AllyEntity ally, LivingEntity target) {
        if (!(ally.m_9236_() instanceof ServerLevel level)) return false;
        if (ally.abilityCooldown > 0) return false;
        AllyClass c = ally.allyClass();
        List<Mob> near = new ArrayList<>();
        // Unlike hostilesNear, the search centres on the target and keeps every live enemy in the
        // grown box with no further distance check, so the target is counted when it is an enemy
        // mob.
        for (Mob mob : level.m_45976_(Mob.class, target.m_20191_().m_82400_(c.abilityRadius))) {
            if (mob.m_6084_() && Fellowship.isEnemyOf(ally, mob)) near.add(mob);
        }
        // Fewer than two enemies skip the storm unless Compat.isBoss(target) holds.
        if (near.size() < 2 && !Compat.isBoss(target)) return false;
        Fx.arcStorm(level, ally, target, c.abilityRadius, near);
        float dmg = (float) (ally.rangedDamage() * c.abilityPower);
        for (Mob mob : near) {
            Compat.hurt(mob, Compat.magic(ally), dmg);
        }
        // The cooldown is set here because tick never runs this ability for casters.
        ally.abilityCooldown = c.abilityCooldown;
        ally.markCombat();
        return true;
    }
}
