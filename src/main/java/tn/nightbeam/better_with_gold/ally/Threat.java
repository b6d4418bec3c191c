/*
 * Keeps a static map from each engaged mob's UUID to an Engagement that holds its ThreatTable, its
 * level and an optional label entity. damaged, taunt and healed add threat, and damaged and taunt
 * create an engagement when a mob has none. forget and died remove an entity from every table.
 * tick runs on every tenth server tick. On each pass it decays each table, prunes holders that no
 * longer qualify, drops stale engagements, retargets the mob onto the table's chosen holder and
 * refreshes its label.
 */
package tn.nightbeam.better_with_gold.ally;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

import tn.nightbeam.better_with_gold.compat.Compat;
import tn.nightbeam.better_with_gold.core.FellowshipConfig;
import tn.nightbeam.better_with_gold.core.Role;
import tn.nightbeam.better_with_gold.core.ThreatTable;
import tn.nightbeam.better_with_gold.registry.ModEntities;

/**
 * Aggro system: every engaged Mob carries a {@link ThreatTable}. Damage from an ally adds
 * threat; taunting forces a target-lock; healing spreads threat across the fight. Mobs pick the
 * top of their table; threat decays over time. Each engaged mob can show a label
 * (holder name and share in percent) on an invisible ThreatLabelEntity riding it, updated only on change.
 */
public final class Threat {

    /**
     * Per-mob state. text caches the last label string so the name is rebuilt only when it
     * changes. It is reset to empty whenever a new label entity is spawned, so the first update on
     * that label always writes.
     */
    private static final class Engagement {
        final ThreatTable table = new ThreatTable();
        final ServerLevel level;
        final UUID mob;
        ThreatLabelEntity label;
        String text = "";

        Engagement(ServerLevel level, UUID mob) {
            this.level = level;
            this.mob = mob;
        }
    }

    private static final Map<UUID, Engagement> ENGAGED = new HashMap<>();

    private Threat() {
    }

    /**
     * Discards every label directly instead of leaving each one to find, in its own tick check,
     * that no engagement owns it any more.
     */
    public static void clear() {
        for (var e : ENGAGED.values())
            if (e.label != null)
                e.label.m_146870_();
        ENGAGED.clear();
    }

    /**
     * A label counts as owned only when it rides an engaged mob and is the exact instance stored
     * for that mob. A stale duplicate riding the same mob returns false and discards itself on its
     * next server tick.
     */
    public static boolean ownsLabel(ThreatLabelEntity label) {
        Entity m = label.m_20202_();
        if (m == null)
            return false;
        Engagement e = ENGAGED.get(m.m_20148_());
        return e != null && e.label == label;
    }

    public static void damaged(Mob victim, LivingEntity attacker, float amount) {
        // Threat is recorded only on the server, and only for positive damage with a known
        // attacker.
        if (!(victim.m_9236_() instanceof ServerLevel level) || attacker == null || amount <= 0)
            return;
        double mult = 1.0;
        if (attacker instanceof AllyEntity ally) {
            // Unhired allies and allies owned by the victim add nothing. A hired ally's damage is
            // scaled by its class multiplier, so 10 damage with a multiplier of 1.5 adds 15
            // threat.
            if (!ally.isHired() || ally.isOwnedBy(victim))
                return;
            mult = ally.allyClass().threatMultiplier;
        } else if (attacker instanceof Player pl) {
            if (!ENGAGED.containsKey(victim.m_20148_()) && !Warbands.leadsLiveBand(pl.m_20148_()))
                return; // a player only starts an engagement while leading a live band
        } else {
            return; // attackers that are neither players nor allies add no threat
        }
        // The engagement is created the first time a hit qualifies, and each entry is stamped with
        // the current game time.
        var e = ENGAGED.computeIfAbsent(victim.m_20148_(), id -> new Engagement(level, id));
        e.table.add(attacker.m_20148_(), amount * mult, Compat.gameTime(level));
    }

    /**
     * Locks the tank in from now until now + duration ticks. It also forces the target and
     * refreshes the label at once, instead of waiting up to ten ticks for tick to do it.
     */
    public static void taunt(Mob mob, AllyEntity tank, int duration) {
        if (!(mob.m_9236_() instanceof ServerLevel level))
            return;
        var e = ENGAGED.computeIfAbsent(mob.m_20148_(), id -> new Engagement(level, id));
        long now = Compat.gameTime(level);
        e.table.taunt(tank.m_20148_(), now, now + duration);
        Compat.forceTarget(mob, tank);
        updateLabel(e, mob);
    }

    /** Healing someone who holds threat gives the healer half the amount, split across those fights. */
    public static void healed(LivingEntity healer, LivingEntity patient, float amount) {
        // Gathers every engagement in which the patient holds positive threat. With amount 8 and
        // two such fights, each fight gives the healer 8 * 0.5 / 2 = 2 threat. No engagement is
        // created, so healing outside a fight adds nothing.
        List<Engagement> on = new ArrayList<>();
        for (var e : ENGAGED.values())
            if (e.table.get(patient.m_20148_()) > 0)
                on.add(e);
        if (on.isEmpty())
            return;
        double each = amount * 0.5 / on.size();
        for (var e : on)
            e.table.add(healer.m_20148_(), each, Compat.gameTime(e.level));
    }

    /** Removes the entity from every table and clears it as the target of nearby mobs. */
    public static void forget(LivingEntity who) {
        // Clears the entity from every engagement in every level. Only mobs inside the 32-block
        // search box that currently target it are untargeted; a mob farther away keeps its target.
        for (var e : ENGAGED.values())
            e.table.remove(who.m_20148_());
        if (who.m_9236_() instanceof ServerLevel level)
            for (Mob mob : level.m_45976_(Mob.class, who.m_20191_().m_82400_(32))) {
                if (Compat.currentTarget(mob) == who)
                    mob.m_6710_(null);
            }
    }

    /**
     * Returns null for a mob with no engagement, so callers must check.
     */
    public static ThreatTable table(Mob mob) {
        Engagement e = ENGAGED.get(mob.m_20148_());
        return e == null ? null : e.table;
    }

    /** Engaged attackers in the table's ranked order. */
    public static List<UUID> attackers(LivingEntity mob) {
        // Returns an immutable empty list when there is no engagement, otherwise a new list built
        // from ranked().
        Engagement e = ENGAGED.get(mob.m_20148_());
        if (e == null)
            return List.of();
        List<UUID> out = new ArrayList<>();
        for (var ranked : e.table.ranked())
            out.add(ranked.getKey());
        return out;
    }

    public static boolean engaged(Mob mob) {
        return ENGAGED.containsKey(mob.m_20148_());
    }

    /**
     * Covers both kinds of death: a dead mob loses its engagement and label, and the dead entity
     * is also removed from all other tables and untargeted nearby.
     */
    public static void died(LivingEntity entity) {
        Engagement e = ENGAGED.remove(entity.m_20148_());
        if (e != null && e.label != null)
            e.label.m_146870_();
        forget(entity);
    }

    public static void tick(MinecraftServer server) {
        // Each pass multiplies threat by 0.98, so 100 threat falls to about 81.7 after ten passes
        // (100 ticks).
        if (server.m_129921_() % 10 != 0)
            return;
        double ratio = FellowshipConfig.INSTANCE.aggroSwitchRatio;
        // An explicit iterator lets drop remove the current entry inside the loop without a
        // ConcurrentModificationException.
        var it = ENGAGED.values().iterator();
        while (it.hasNext()) {
            Engagement e = it.next();
            Entity tracked = e.level.m_8791_(e.mob);
            // An engagement whose mob can't be resolved in its level, or fails m_6084_, is dropped
            // together with its label.
            if (!(tracked instanceof Mob mob) || !mob.m_6084_()) {
                drop(it, e);
                continue;
            }
            long now = Compat.gameTime(e.level);
            e.table.decay(0.98);
            // Prunes each holder that can't be resolved or fails m_6084_. It also prunes holders
            // more than 48 blocks away (compared squared), downed allies, and players matching
            // m_7500_ or m_5833_.
            for (var entry : e.table.ranked()) {
                Entity who = e.level.m_8791_(entry.getKey());
                if (!(who instanceof LivingEntity le) || !le.m_6084_() || le.m_20280_(mob) > 48 * 48
                        || (le instanceof AllyEntity ally && ally.isDowned())
                        || (le instanceof Player pl && (pl.m_7500_() || pl.m_5833_())))
                    e.table.remove(entry.getKey());
            }
            // && binds tighter than ||. So an empty table always ends the engagement, while a
            // table idle for more than 600 ticks ends it only when the mob has no target.
            if (e.table.isEmpty() || now - e.table.lastUpdate() > 600 && Compat.currentTarget(mob) == null) {
                drop(it, e);
                continue;
            }
            LivingEntity cur = Compat.currentTarget(mob);
            // choose receives the current target and the configured aggroSwitchRatio. The mob is
            // retargeted only when the returned holder differs from its current target, and ally
            // mobs are never forced here.
            UUID holder = e.table.choose(cur == null ? null : cur.m_20148_(), ratio, now);
            if (holder != null && (cur == null || !holder.equals(cur.m_20148_()))) {
                Entity next = e.level.m_8791_(holder);
                if (next instanceof LivingEntity le && !(mob instanceof AllyEntity))
                    Compat.forceTarget(mob, le);
            }
            updateLabel(e, mob);
        }
    }

    /**
     * Must be called with the iterator positioned on e, because the removal goes through the
     * iterator.
     */
    private static void drop(Iterator<Engagement> it, Engagement e) {
        if (e.label != null)
            e.label.m_146870_();
        it.remove();
    }

    // --- threat label: one invisible entity riding the mob ---

    private static void updateLabel(Engagement e, Mob mob) {
        // A label shows only when the config enables labels and at least one ally is in the table.
        // Otherwise any existing label is discarded and cleared.
        boolean show = FellowshipConfig.INSTANCE.aggroLabels && hasAlly(e);
        if (!show) {
            if (e.label != null) {
                e.label.m_146870_();
                e.label = null;
            }
            return;
        }
        // With no holder, or one that can't be resolved, the existing label is left as it is.
        UUID holderId = e.table.holder();
        if (holderId == null)
            return;
        Entity holder = e.level.m_8791_(holderId);
        if (holder == null)
            return;
        String name;
        int color;
        // An ally holder shows its record name, in one color for tanks and another for every other
        // role. Any other holder shows its display name in Fx.GOLD.
        if (holder instanceof AllyEntity a) {
            name = a.record().name;
            color = a.role() == Role.TANK ? 0x66CCFF : 0xFF7755;
        } else {
            name = holder.m_7755_().getString();
            color = Fx.GOLD;
        }
        // share is a fraction, so 0.456 rounds to 46; a taunt also swaps the leading symbol.
        int pct = (int) Math.round(e.table.share(holderId) * 100);
        boolean taunted = e.table.taunted(Compat.gameTime(e.level));
        String text = (taunted ? "⚔ " : "▶ ") + name + " " + pct + "%";
        // The label is respawned when it is missing, flagged by m_213877_, or no longer riding
        // this mob. It is placed at the mob's head height, added to the level and then mounted,
        // and text is reset so the name below is always written.
        if (e.label == null || e.label.m_213877_() || e.label.m_20202_() != mob) {
            if (e.label != null)
                e.label.m_146870_();
            ThreatLabelEntity lab = Compat.create(ModEntities.THREAT_LABEL.get(), e.level);
            if (lab == null)
                return;
            Compat.moveTo(lab, mob.m_20185_(), mob.m_20186_() + mob.m_20206_(), mob.m_20189_(), 0);
            e.level.m_7967_(lab);
            Compat.ride(lab, mob);
            e.label = lab;
            e.text = "";
        }
        // The component is rebuilt only when the text changed, which avoids a name update on every
        // pass. A taunt prefixes a bold TAUNTED tag.
        if (!text.equals(e.text)) {
            e.text = text;
            MutableComponent line = Component.m_237113_(text)
                    .m_130938_(st -> st.m_131148_(TextColor.m_131266_(color)));
            if (taunted)
                line = Component.m_237113_("TAUNTED ")
                        .m_130938_(st -> st.m_131148_(TextColor.m_131266_(0x66CCFF)).m_131136_(true))
                        .m_7220_(line);
            e.label.m_6593_(line);
            e.label.m_20340_(true);
        }
    }

    /**
     * Resolves ranked UUIDs in the level until the first ally is found, so the worst case grows
     * with the table size on each label update.
     */
    private static boolean hasAlly(Engagement e) {
        for (var entry : e.table.ranked())
            if (e.level.m_8791_(entry.getKey()) instanceof AllyEntity)
                return true;
        return false;
    }
}
