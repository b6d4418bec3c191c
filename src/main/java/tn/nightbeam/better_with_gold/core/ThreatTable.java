/*
 * Tracks one mob's threat per attacker and decides whom it should fight. Callers add threat on
 * hits, call decay periodically, and ask choose for a target, which updates holder. A taunt
 * overrides the choice until its end time and leaves the taunter at the top of the table. Removing
 * an id also clears it as holder or taunter.
 */
package tn.nightbeam.better_with_gold.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** One mob's threat: how much each attacker (by UUID) has earned, plus a taunt lock. */
public final class ThreatTable {
    /** Entries that decay below this are dropped. */
    private static final double NEAR_ZERO = 0.1;

    /**
     * Absent means zero; get reads a missing id as 0.0.
     */
    private final Map<UUID, Double> threat = new HashMap<>();
    private UUID taunter;
    /**
     * A game time; the lock holds while now is before it.
     */
    private long tauntUntil;
    private UUID holder;
    private long lastUpdate;

    public void add(UUID id, double amount, long now) {
        // Repeated adds for one id sum.
        threat.merge(id, amount, Double::sum);
        lastUpdate = now;
    }

    /**
     * Locks the mob onto id until the given time and lifts id to the top threat, so it keeps the
     * mob afterwards; at least 1, so a taunt on a fresh table is not decayed away at once.
     */
    public void taunt(UUID id, long now, long until) {
        double top = 1;
        // Starting at 1 gives a floor on an empty table; otherwise the taunter matches the current
        // top and ties it.
        for (double v : threat.values()) top = Math.max(top, v);
        threat.put(id, top);
        taunter = id;
        tauntUntil = until;
        holder = id;
        lastUpdate = now;
    }

    public boolean taunted(long now) {
        // A removed taunter ends the lock early, since remove clears the field.
        return taunter != null && now < tauntUntil;
    }

    public double get(UUID id) {
        return threat.getOrDefault(id, 0.0);
    }

    public void remove(UUID id) {
        threat.remove(id);
        if (id.equals(holder)) holder = null;
        if (id.equals(taunter)) taunter = null;
    }

    /** A copy, highest first, so callers may remove entries while walking it. */
    public List<Map.Entry<UUID, Double>> ranked() {
        List<Map.Entry<UUID, Double>> out = new ArrayList<>();
        // Map.entry makes fixed snapshots, so later changes to the map do not show in the list.
        for (var e : threat.entrySet()) out.add(Map.entry(e.getKey(), e.getValue()));
        out.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
        return out;
    }

    /** Multiplies every entry: 0.98 every 10 ticks halves threat in about 17 seconds. */
    public void decay(double factor) {
        threat.replaceAll((id, v) -> v * factor);
        threat.values().removeIf(v -> v < NEAR_ZERO);
        // Holder is cleared once its entry decays away, so choose cannot keep a vanished target.
        if (holder != null && !threat.containsKey(holder)) holder = null;
    }

    public boolean isEmpty() {
        return threat.isEmpty();
    }

    /** Game time of the last add or taunt. */
    public long lastUpdate() {
        return lastUpdate;
    }

    /**
     * Who the mob should fight: the taunter while the lock lasts; otherwise the current target (or
     * else the last holder) keeps it until someone has more than ratio times its threat. With ratio
     * 1.1 a holder at 10 loses the mob to 11.5 but not to 10.5. Null for an empty table.
     */
    public UUID choose(UUID current, double ratio, long now) {
        // The taunter must still be in the table; if it decayed away or was removed the normal
        // choice applies.
        if (taunted(now) && threat.containsKey(taunter)) return holder = taunter;
        List<Map.Entry<UUID, Double>> ranked = ranked();
        if (ranked.isEmpty()) return holder = null;
        // A current target absent from the table is ignored in favour of the last holder.
        UUID keep = current != null && threat.containsKey(current) ? current : holder;
        Map.Entry<UUID, Double> top = ranked.get(0);
        // The top score must exceed keep's score times ratio; at exactly ratio times, keep stays.
        if (keep != null && threat.containsKey(keep) && top.getValue() <= get(keep) * ratio) return holder = keep;
        return holder = top.getKey();
    }

    /** The one chosen last (or the taunter since the last taunt). */
    public UUID holder() {
        return holder;
    }

    /** id's fraction of all threat in the table: 0.666 shows as 67%. */
    public double share(UUID id) {
        double total = 0;
        for (double v : threat.values()) total += v;
        // An empty table gives 0 rather than dividing by zero.
        return total <= 0 ? 0 : get(id) / total;
    }
}
