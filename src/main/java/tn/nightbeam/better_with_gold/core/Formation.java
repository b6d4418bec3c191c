/*
 * Lays out the band around an anchor in one of four shapes. A caller sorts its members with order,
 * passes their roles in that order to offsets, and gets one Offset per member in anchor-relative
 * blocks. Offset.toWorld then turns each into world x/z for the anchor's yaw. The id doubles as
 * the parse key, and next cycles the shapes in declaration order.
 */
package tn.nightbeam.better_with_gold.core;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Shapes the band keeps around its anchor (the owner, or the banner). Tanks and melee take the
 * front group, ahead of the anchor; healers, ranged and casters the back group, behind it.
 */
public enum Formation {
    LINE("line", "Line"),
    WEDGE("wedge", "Wedge"),
    RING("ring", "Ring"),
    COLUMN("column", "Column");

    private final String id;
    private final String label;

    Formation(String id, String label) {
        this.id = id;
        this.label = label;
    }

    /**
     * Pairs a caller's own key with its role, so order can sort keys of any type.
     */
    public record Member<T>(T id, Role role) {}

    /** Blocks to the anchor's right and ahead of it. */
    public record Offset(double right, double forward) {
        /**
         * World {x, z} for a heading in Minecraft yaw (0 faces +Z, 90 faces -X). At yaw 90,
         * forward 2 gives {-2, 0}; at yaw 0, right 1 gives {-1, 0}, because facing +Z the right
         * hand points to -X.
         */
        public double[] toWorld(float yaw) {
            double r = Math.toRadians(yaw);
            double sin = Math.sin(r);
            double cos = Math.cos(r);
            // Forward and right are unit vectors rotated by yaw; at yaw 0 forward is (0, 1) and
            // right is (-1, 0).
            return new double[]{-forward * sin - right * cos, forward * cos - right * sin};
        }
    }

    public String id() {
        return id;
    }

    public String label() {
        return label;
    }

    /** The one after this, wrapping round: COLUMN goes back to LINE. */
    public Formation next() {
        // Follows declaration order, so adding a constant changes the cycle.
        return values()[(ordinal() + 1) % values().length];
    }

    public static Formation parse(String text, Formation fallback) {
        if (text != null) {
            for (Formation f : values()) {
                // Accepts either the lower-case id or the constant name, ignoring case and
                // surrounding spaces; null or unknown text gives the fallback.
                if (f.id.equalsIgnoreCase(text.trim()) || f.name().equalsIgnoreCase(text.trim())) return f;
            }
        }
        return fallback;
    }

    /** The ids sorted front line first; the sort is stable, so equal roles keep their order. */
    public static <T> List<T> order(List<Member<T>> members) {
        // Copying leaves the caller's list unsorted; List.sort is stable, which keeps the order
        // among members of equal rank.
        List<Member<T>> sorted = new ArrayList<>(members);
        sorted.sort(Comparator.comparingInt(m -> m.role().rank()));
        List<T> out = new ArrayList<>();
        for (Member<T> m : sorted) out.add(m.id());
        return out;
    }

    /** One offset per role, in the same order. */
    public List<Offset> offsets(List<Role> roles) {
        // The group sizes must be known first, because each slot is placed relative to the size of
        // its group.
        int front = 0;
        for (Role r : roles) if (front(r)) front++;
        int back = roles.size() - front;
        int fi = 0;
        int bi = 0;
        List<Offset> out = new ArrayList<>();
        for (Role r : roles) {
            boolean f = front(r);
            // Front and back members have separate counters, so each group numbers its slots from
            // 0 in list order.
            out.add(f ? slot(fi++, front, 1) : slot(bi++, back, -1));
        }
        return out;
    }

    /**
     * Only TANK and MELEE go in front; every other role, including one added later, falls into the
     * back group.
     */
    private static boolean front(Role r) {
        return r == Role.TANK || r == Role.MELEE;
    }

    /** Slot k of a group of n; side is 1 for the front group and -1 for the back one. */
    private Offset slot(int k, int n, int side) {
        return switch (this) {
            // Rows 2.5 blocks ahead and behind, 2 apart: three tanks stand at -2, 0 and 2.
            case LINE -> new Offset((k - (n - 1) / 2.0) * 2.0, side * 2.5);
            // The first member takes the tip; the others alternate right and left, each pair 1.2
            // further back: a front tip at 3.5, then 2.3, 1.1. The back group trails from -2.
            case WEDGE -> {
                // Step is 0 for k=0, 1 for k=1 and 2, 2 for k=3 and 4; odd k goes left (-1.6),
                // even k right (+1.6).
                int step = (k + 1) / 2;
                yield new Offset((k % 2 == 0 ? step : -step) * 1.6,
                        side > 0 ? 3.5 - 1.2 * step : -2.0 - 1.2 * step);
            }
            // Each group spreads over its half of a circle; a single tank stands straight ahead.
            case RING -> {
                // Front angles span -π/2 to π/2, which puts them ahead; the back adds π. Two front
                // members get ±π/4, giving (-2.12, 2.12) and (2.12, 2.12).
                double a = Math.PI * (k + 0.5) / n - Math.PI / 2 + (side > 0 ? 0 : Math.PI);
                // The radius stays 3 up to five members and then widens: ten members ring at 6.
                double radius = Math.max(3.0, n * 0.6);
                yield new Offset(Math.sin(a) * radius, Math.cos(a) * radius);
            }
            // Two abreast, pairs 1.6 apart, from 2 blocks ahead and 2 behind.
            case COLUMN -> new Offset(k % 2 == 0 ? -0.9 : 0.9, side * (2.0 + 1.6 * (k / 2)));
        };
    }
}
