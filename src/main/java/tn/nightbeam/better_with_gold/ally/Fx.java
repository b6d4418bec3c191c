/*
 * Plays particle and sound effects for ally abilities and lifecycle events, and runs a small
 * scheduler of frame loops. Each public effect method fires its opening sounds and bursts at once,
 * then may hand a lambda to play, which runs frame 0 right away and queues the rest. The shared
 * static JOBS list is then advanced by tick, one frame per job per call, and clear empties it.
 * Frames are built from the helpers at, burst, ring, line and bolt, placed around anchor points
 * such as chest. Many lambdas re-read entity positions or lists on each frame, so what they draw
 * follows those entities for the length of the loop.
 */
package tn.nightbeam.better_with_gold.ally;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import tn.nightbeam.better_with_gold.compat.Compat;

/**
 * Visual and audio flair for ally abilities and lifecycle moments, driven by a small
 * scheduler of per-tick frame loops. Durations are in ticks.
 */
public final class Fx {
    private Fx() {}

    // ───────────────────────── scheduler ─────────────────────────

    private static final class Job {
        final ServerLevel level;
        final int length;
        final IntConsumer frame;
        /**
         * Index of the next frame to run; the job is finished once this reaches length.
         */
        int t;
        Job(ServerLevel level, int length, IntConsumer frame) {
            this.level = level;
            this.length = length;
            this.frame = frame;
        }
    }

    /**
     * Active frame loops, shared by play, tick and clear; each is dropped once its t reaches its
     * length.
     */
    private static final List<Job> JOBS = new ArrayList<>();
    /** Hard ceiling on queued animations. */
    private static final int MAX_JOBS = 400;

    /** Play a frame loop starting now; frame 0 runs immediately. */
    public static void play(ServerLevel level, int length, IntConsumer frame) {
        frame.accept(0);
        // Frame 0 has already run, so a length of 1 or less, or a full queue, still shows the
        // first frame and nothing more; with length 8, frames 1 to 7 run on the next seven tick
        // calls.
        if (length <= 1 || JOBS.size() >= MAX_JOBS) return;
        Job j = new Job(level, length, frame);
        // Starting at 1 keeps frame 0 from running twice.
        j.t = 1;
        JOBS.add(j);
    }

    /** Advance the animations one tick. */
    public static void tick(MinecraftServer server) {
        if (JOBS.isEmpty()) return;
        // Iterate a snapshot: frames may queue new jobs while running.
        List<Job> now = new ArrayList<>(JOBS);
        for (Job job : now) {
            try {
                job.frame.accept(job.t);
            } catch (RuntimeException ignored) {
                // Setting t to length, followed by the increment below, leaves t at length + 1, so
                // the removal pass drops the job.
                job.t = job.length; // drop a job whose frame threw
            }
            job.t++;
        }
        // Removal walks the live list, so jobs that frames queued during this tick are kept: they
        // start at t = 1 with a length above 1, pass this check and first run on the next call.
        Iterator<Job> it = JOBS.iterator();
        while (it.hasNext()) {
            Job j = it.next();
            if (j.t >= j.length) it.remove();
        }
    }

    /**
     * Drops every queued loop without running its remaining frames.
     */
    public static void clear() { JOBS.clear(); }

    // ───────────────────────── shape vocabulary ─────────────────────────

    static void at(ServerLevel level, net.minecraft.core.particles.ParticleOptions p,
            double x, double y, double z) {
        // count = 1, speed = 0 → renders exactly one particle at the point.
        level.m_8767_(p, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
    }

    static void burst(ServerLevel level, net.minecraft.core.particles.ParticleOptions p,
            Vec3 c, int count, double spread, double speed) {
        // The same spread value is passed for all three axes, followed by speed.
        level.m_8767_(p, c.f_82479_, c.f_82480_, c.f_82481_, count, spread, spread, spread, speed);
    }

    static void ring(ServerLevel level, Vec3 c, double radius,
            net.minecraft.core.particles.ParticleOptions p, int points, double phase) {
        for (int i = 0; i < points; i++) {
            // Points are evenly spaced, and phase turns the whole ring; with 4 points and phase 0
            // the angles are 0, π/2, π and 3π/2. Because sine feeds x and cosine feeds z, the
            // offsets are (0, r), (r, 0), (0, -r) and (-r, 0), all at the height of c.
            double a = phase + (Math.PI * 2.0) * i / points;
            at(level, p, c.f_82479_ + Math.sin(a) * radius, c.f_82480_,
                    c.f_82481_ + Math.cos(a) * radius);
        }
    }

    /** Dotted line between two points, roughly {@code perBlock} particles per block. */
    static void line(ServerLevel level, Vec3 from, Vec3 to,
            net.minecraft.core.particles.ParticleOptions p, double perBlock) {
        Vec3 d = to.m_82546_(from);
        // At least 2 steps, and the loop below is inclusive, so even a zero-length line places 3
        // particles. A 2-block line at 5 per block has 10 steps and 11 particles.
        int steps = Math.max(2, (int) (d.m_82553_() * perBlock));
        for (int i = 0; i <= steps; i++) {
            Vec3 q = from.m_82549_(d.m_82490_((double) i / steps));
            at(level, p, q.f_82479_, q.f_82480_, q.f_82481_);
        }
    }

    /** Jagged connector — at least three kinks, more with distance. */
    static void bolt(ServerLevel level, Vec3 from, Vec3 to,
            net.minecraft.core.particles.ParticleOptions core,
            net.minecraft.core.particles.ParticleOptions glow, RandomSource r) {
        Vec3 d = to.m_82546_(from);
        // Segment count grows with distance but never drops below 3; a 4-block gap gives 6
        // segments.
        int kinks = Math.max(3, (int) (d.m_82553_() * 1.5));
        Vec3 prev = from;
        for (int k = 1; k <= kinks; k++) {
            Vec3 next = from.m_82549_(d.m_82490_((double) k / kinks));
            // The last point is not jittered, so the bolt always ends exactly on to.
            if (k < kinks) {
                // Each interior kink moves by up to ±0.175 on each axis.
                double j = 0.35;
                next = next.m_82520_(
                        (r.m_188500_() - 0.5) * j,
                        (r.m_188500_() - 0.5) * j,
                        (r.m_188500_() - 0.5) * j);
            }
            // Each kink-to-kink segment is drawn as a dotted line at 6 particles per block.
            line(level, prev, next, core, 6.0);
            prev = next;
        }
        at(level, glow, to.f_82479_, to.f_82480_, to.f_82481_);
    }

    // ───────────────────────── anchors ─────────────────────────

    static Vec3 chest(Entity e) {
        // Lifts the position by 0.6 of e.m_20206_(), giving a point partway up the body.
        return e.m_20182_().m_82520_(0.0, e.m_20206_() * 0.6, 0.0);
    }

    static void sound(ServerLevel level, Vec3 at, String id, float volume, float pitch) {
        Compat.playSound(level, at.f_82479_, at.f_82480_, at.f_82481_, id, volume, pitch);
    }

    // ───────────────────────── per-ability effects ─────────────────────────

    /** Challenge — a bell toll and a growing steel ring, then the grip. */
    public static void challenge(ServerLevel level, AllyEntity ally, double radius,
            List<? extends LivingEntity> pulled) {
        Vec3 feet = ally.m_20182_().m_82520_(0.0, 0.15, 0.0);
        // Taken once at cast time, so the frame-2 lines start where the ally stood then, even if
        // it has moved.
        Vec3 chest = chest(ally);
        sound(level, feet, "minecraft:entity.ravager.roar", 0.55F, 1.45F);
        sound(level, feet, "minecraft:block.bell.use", 0.7F, 0.55F);
        sound(level, feet, "minecraft:item.shield.block", 0.9F, 0.75F);
        burst(level, net.minecraft.core.particles.ParticleTypes.f_123759_, feet, 14, 0.5, 0.06);
        play(level, 8, t -> {
            // The ring widens linearly from just over 0.6 to 0.85 of radius by the last frame;
            // with radius 8, t = 0 gives 1.375 and t = 7 gives 6.8.
            double r = 0.6 + (radius * 0.85 - 0.6) * (t + 1) / 8.0;
            // Point count grows from 18 to 39 across the 8 frames, and the phase turns 0.2 per
            // frame.
            ring(level, feet, r, Compat.dust(STEEL, 1.5F),
                    18 + t * 3, t * 0.2);
            // The upper ring turns the opposite way to the ground ring.
            ring(level, feet.m_82520_(0.0, 0.9, 0.0), r * 0.8,
                    net.minecraft.core.particles.ParticleTypes.f_123808_, 10 + t, -t * 0.25);
            // On frame two a line reaches each pulled target.
            if (t == 2) {
                // pulled is read again on later frames, so what is drawn depends on its contents
                // at those ticks.
                for (LivingEntity e : pulled) {
                    line(level, chest, chest(e),
                            Compat.dust(BLOOD, 0.9F), 5.0);
                    burst(level, net.minecraft.core.particles.ParticleTypes.f_123792_,
                            e.m_20182_().m_82520_(0.0, e.m_20206_() + 0.35, 0.0), 1, 0.0, 0.0);
                }
            }
            // Frames 3 to 7 each draw one mote per pulled entity, circling at 0.6 and climbing
            // 0.12 per frame. Entities whose m_6084_() is false are skipped.
            if (t >= 3) {
                for (LivingEntity e : pulled) {
                    if (!e.m_6084_()) continue;
                    double a = t * 0.9;
                    Vec3 c = e.m_20182_();
                    at(level, Compat.dust(BLOOD, 1.0F),
                            c.f_82479_ + Math.sin(a) * 0.6, c.f_82480_ + 0.2 + t * 0.12,
                            c.f_82481_ + Math.cos(a) * 0.6);
                }
            }
        });
    }

    /** Whirl — a sweeping arc of particles around the ally, and sparks on those hit. */
    public static void whirl(ServerLevel level, AllyEntity ally, double radius,
            List<? extends LivingEntity> hit) {
        Vec3 c = ally.m_20182_().m_82520_(0.0, 0.9, 0.0);
        sound(level, c, "minecraft:entity.player.attack.sweep", 1.0F, 0.85F);
        sound(level, c, "minecraft:item.trident.riptide_1", 0.45F, 1.7F);
        play(level, 6, t -> {
            // The sweep radius is fixed for the whole whirl.
            double r = radius * 0.85;
            // Three adjacent points of the sweep, offset by the ally's facing, each with a trailing particle.
            for (int k = 0; k < 3; k++) {
                // One step is π/9 (20°), and each frame advances 6 steps (120°), so frame 0 lights
                // steps 0 to 2 and frame 5 lights steps 30 to 32. Yaw is converted from degrees to
                // radians.
                double a = (t * 6 + k) * (Math.PI / 9.0)
                        + ally.m_146908_() * Math.PI / 180.0;
                at(level, net.minecraft.core.particles.ParticleTypes.f_123766_,
                        c.f_82479_ + Math.sin(a) * r, c.f_82480_ + 0.1 * Math.sin(t),
                        c.f_82481_ + Math.cos(a) * r);
                // A second particle sits 0.3 rad behind each point, at 0.9 of the radius.
                at(level, net.minecraft.core.particles.ParticleTypes.f_123797_,
                        c.f_82479_ + Math.sin(a - 0.3) * r * 0.9, c.f_82480_,
                        c.f_82481_ + Math.cos(a - 0.3) * r * 0.9);
            }
            // Sparks on hit targets appear once, on frame 1.
            if (t == 1) {
                for (LivingEntity e : hit) {
                    burst(level, net.minecraft.core.particles.ParticleTypes.f_123808_,
                            chest(e), 8, 0.25, 0.25);
                    burst(level, net.minecraft.core.particles.ParticleTypes.f_123798_,
                            chest(e), 2, 0.2, 0.1);
                }
            }
        });
    }

    /** Volley — arrows trail dust while they fly. */
    public static void volley(ServerLevel level, AllyEntity ally, List<? extends Entity> arrows) {
        // Effects start 0.8 along ally.m_20154_() from ally.m_146892_(), near the bow.
        Vec3 bow = ally.m_146892_().m_82549_(ally.m_20154_().m_82490_(0.8));
        sound(level, bow, "minecraft:item.crossbow.shoot", 0.8F, 1.25F);
        sound(level, bow, "minecraft:entity.arrow.shoot", 1.0F, 0.9F);
        burst(level, net.minecraft.core.particles.ParticleTypes.f_123797_, bow, 10, 0.15, 0.3);
        play(level, 24, t -> {
            for (Entity a : arrows) {
                // arrows is re-read every frame for 24 frames; an arrow stops trailing once
                // m_6084_() is false or m_20096_() is true.
                if (!a.m_6084_() || a.m_20096_()) continue;
                Vec3 p = a.m_20182_();
                at(level, Compat.dust(HEAL, 0.8F),
                        p.f_82479_, p.f_82480_, p.f_82481_);
                // The second particle is added only on even frames, at half the rate of the dust.
                if (t % 2 == 0) {
                    at(level, net.minecraft.core.particles.ParticleTypes.f_123810_,
                            p.f_82479_, p.f_82480_, p.f_82481_);
                }
            }
        });
    }

    /**
     * Mend — a pale-gold thread arcs from mender to patient, a burst on arrival, then
     * coloured strands spiral up the patient.
     */
    public static void mend(ServerLevel level, AllyEntity mender, LivingEntity patient) {
        Vec3 from = chest(mender).m_82549_(mender.m_20154_().m_82490_(0.3));
        sound(level, from, "minecraft:block.amethyst_block.chime", 1.0F, 1.35F);
        play(level, 18, t -> {
            // Frames 0 to 5 draw the thread and frames 6 to 17 draw the spiral; the return below
            // keeps the two phases apart.
            if (t < 6) {
                // Thread grows outward along a gentle arc.
                Vec3 to = chest(patient);
                // Each frame draws the next sixth of the arc, from u = t/6 to u = (t+1)/6; frame 5
                // finishes at u = 1.
                Vec3 p = mendArc(from, to, (t + 1) / 6.0);
                line(level, mendArc(from, to, t / 6.0), p,
                        Compat.dust(GOLD_PALE, 1.3F), 8.0);
                at(level, net.minecraft.core.particles.ParticleTypes.f_123810_,
                        p.f_82479_, p.f_82480_, p.f_82481_);
                // Frame 5 is the arrival: a sound, bursts and a ground ring.
                if (t == 5) {
                    sound(level, to, "minecraft:entity.allay.item_given", 0.8F, 1.4F);
                    burst(level, net.minecraft.core.particles.ParticleTypes.f_123750_,
                            to.m_82520_(0.0, 0.6, 0.0), 2, 0.3, 0.0);
                    burst(level, net.minecraft.core.particles.ParticleTypes.f_123810_, to, 6, 0.25, 0.04);
                    ring(level, patient.m_20182_().m_82520_(0.0, 0.1, 0.0), 0.75,
                            Compat.dust(GOLD, 1.2F), 20, 0.0);
                }
                return;
            }
            // Only the spiral stops if the patient's m_6084_() is false; the thread frames above
            // do not check it.
            if (!patient.m_6084_()) return;
            int k = t - 6;
            Vec3 c = patient.m_20182_();
            int[] strands = {GOLD, HEAL, GOLD_PALE};
            for (int s = 0; s < strands.length; s++) {
                // The three strands sit 120° apart and turn 0.7 rad per frame. Over k = 0 to 11
                // they climb from 0.1 to 1.97 above the patient.
                double a = k * 0.7 + s * (Math.PI * 2.0 / strands.length);
                at(level, Compat.dust(strands[s], 1.2F),
                        c.f_82479_ + Math.sin(a) * 0.6, c.f_82480_ + 0.1 + k * 0.17,
                        c.f_82481_ + Math.cos(a) * 0.6);
            }
            // A centre particle appears on k = 0, 3, 6 and 9, which are frames 6, 9, 12 and 15.
            if (k % 3 == 0) {
                at(level, net.minecraft.core.particles.ParticleTypes.f_123748_,
                        c.f_82479_, c.f_82480_ + 0.3 + k * 0.15, c.f_82481_);
            }
        });
    }

    private static Vec3 mendArc(Vec3 from, Vec3 to, double u) {
        // The point lies a fraction u of the way from from to to, lifted by sin(uπ)·0.7. The lift
        // is 0 at both ends and peaks at 0.7 when u = 0.5.
        return from.m_82549_(to.m_82546_(from).m_82490_(u)).m_82520_(0.0, Math.sin(u * Math.PI) * 0.7, 0.0);
    }

    /** Arcane bolt — a jagged violet line that detonates on the target. */
    public static void arcaneBolt(ServerLevel level, AllyEntity ally, Vec3 from, LivingEntity target) {
        Vec3 to = chest(target);
        // Both bolts draw from this one RandomSource in turn, so their kinks get different jitter
        // and the two paths do not overlap.
        RandomSource r = ally.m_217043_();
        bolt(level, from, to,
                Compat.dust(ARCANE, 0.8F),
                net.minecraft.core.particles.ParticleTypes.f_123810_, r);
        // A second pass along the same span, using a single particle type for both core and glow.
        bolt(level, from, to,
                net.minecraft.core.particles.ParticleTypes.f_175830_,
                net.minecraft.core.particles.ParticleTypes.f_175830_, r);
        // No frame loop here; everything happens on the calling tick.
        burst(level, net.minecraft.core.particles.ParticleTypes.f_123771_, to, 8, 0.2, 0.05);
        burst(level, Compat.dust(ARCANE_CORE, 1.4F), to, 6, 0.15, 0.0);
        sound(level, from, "minecraft:entity.evoker.cast_spell", 0.7F, 1.7F);
        sound(level, to, "minecraft:block.amethyst_block.hit", 0.8F, 0.6F);
    }

    /** Arc storm — a widening ring at the target, with bolts chaining to the others hit on two frames. */
    public static void arcStorm(ServerLevel level, AllyEntity ally, LivingEntity target,
            double radius, List<? extends LivingEntity> hit) {
        Vec3 ground = target.m_20182_().m_82520_(0.0, 0.1, 0.0);
        RandomSource r = ally.m_217043_();
        Compat.visualLightning(
                level, ground.f_82479_, ground.f_82480_, ground.f_82481_);
        sound(level, ground, "minecraft:item.trident.thunder", 0.6F, 1.25F);
        sound(level, ground, "minecraft:entity.illusioner.cast_spell", 0.9F, 0.8F);
        play(level, 10, t -> {
            // The ring grows from a third of radius to full size by frame 4 and then holds. With
            // radius 6 the sizes are 2, 3, 4, 5, and then 6 from frame 4 on.
            double rr = radius * Math.min(1.0, (t + 2) / 6.0);
            ring(level, ground, rr, Compat.dust(ARCANE, 1.6F), 24, t * 0.15);
            // The inner ring at 0.55 size appears on even frames only and turns against the outer
            // ring.
            if (t % 2 == 0) {
                ring(level, ground, rr * 0.55, net.minecraft.core.particles.ParticleTypes.f_123809_, 12, -t * 0.2);
            }
            // Chain bolts fire on two frames only. Each starts at the target's chest as read on
            // that frame and goes to every other hit entity whose m_6084_() is true.
            if (t == 1 || t == 4) {
                for (LivingEntity e : hit) {
                    if (e != target && e.m_6084_()) {
                        bolt(level, chest(target), chest(e),
                                Compat.dust(ARCANE_CORE, 0.7F),
                                net.minecraft.core.particles.ParticleTypes.f_175830_, r);
                    }
                    // This burst sits outside the check above, so it also lands on the target
                    // itself and on entities whose m_6084_() is false.
                    burst(level, net.minecraft.core.particles.ParticleTypes.f_175830_,
                            chest(e), 8, 0.3, 0.2);
                }
            }
        });
    }

    // ───────────────────────── lifecycle ─────────────────────────

    /** Knocked down — the slam and the red sparks, then a slow pulse of particles. */
    public static void downed(ServerLevel level, AllyEntity ally) {
        Vec3 c = ally.m_20182_().m_82520_(0.0, 0.4, 0.0);
        burst(level, net.minecraft.core.particles.ParticleTypes.f_123798_, c, 10, 0.4, 0.1);
        burst(level, Compat.dust(BLOOD, 1.4F), c, 16, 0.5, 0.0);
        sound(level, c, "minecraft:entity.player.big_fall", 1.0F, 0.7F);
        sound(level, c, "minecraft:entity.player.hurt", 1.0F, 0.6F);
        sound(level, c, "minecraft:block.bell.resonate", 0.25F, 0.5F);
        play(level, 30, t -> {
            // Only frames 0, 5, ..., 25 pass, giving at most six motes, and the ally's position is
            // read live each time.
            if (t % 5 != 0 || !ally.m_6084_()) return;
            at(level, net.minecraft.core.particles.ParticleTypes.f_123746_,
                    ally.m_20185_() + (ally.m_217043_().m_188500_() - 0.5) * 0.6,
                    ally.m_20186_() + 0.3,
                    ally.m_20189_() + (ally.m_217043_().m_188500_() - 0.5) * 0.6);
        });
    }

    /**
     * Revive ring around a downed ally: points light up gold with progress, the rest stay
     * ember, a spark marks the leading edge, and with no progress a red ring pulses.
     *
     * @param progress 0‥1 fraction of the revive done.
     * @param tick     server tick, used to pulse the empty ring once a second.
     */
    public static void reviveRing(ServerLevel level, AllyEntity ally, float progress, long tick) {
        int points = 24;
        // Progress is clamped to 0..1 and rounded to a count of lit points. 0.5 lights 12, 0.98
        // rounds to 24, and anything below 1/48 rounds to 0 and counts as no progress.
        int lit = Math.round(points * Math.max(0f, Math.min(1f, progress)));
        double r = 1.1;
        for (int i = 0; i < points; i++) {
            double a = (Math.PI * 2.0) * i / points;
            // Points are lit in index order, so the gold arc grows from angle 0.
            boolean on = i < lit;
            at(level, Compat.dust(
                            on ? GOLD : EMBER, on ? 1.0F : 0.6F),
                    ally.m_20185_() + Math.sin(a) * r, ally.m_20186_() + 0.12, ally.m_20189_() + Math.cos(a) * r);
        }
        // Spark at the leading edge of the lit arc.
        if (lit > 0 && lit < points) {
            // Index lit is the first unlit point, so the spark marks the boundary between gold and
            // ember. It is skipped when the ring is empty or full.
            double a = (Math.PI * 2.0) * lit / points;
            at(level, net.minecraft.core.particles.ParticleTypes.f_123810_,
                    ally.m_20185_() + Math.sin(a) * r, ally.m_20186_() + 0.2, ally.m_20189_() + Math.cos(a) * r);
        }
        // The red pulse needs both zero lit points and a tick that is a multiple of 20.
        if (lit == 0 && tick % 20L == 0L) {
            ring(level, ally.m_20182_().m_82520_(0.0, 0.12, 0.0), 0.7,
                    Compat.dust(BLOOD, 1.1F), 12, 0.0);
        }
    }

    /** Revived — a burst, a chime, rising sparks and a widening ring. */
    public static void revived(ServerLevel level, AllyEntity ally) {
        // Captured once, so the rising sparks and ring stay where the revive happened even if the
        // ally moves.
        Vec3 c = ally.m_20182_();
        burst(level, net.minecraft.core.particles.ParticleTypes.f_123767_,
                c.m_82520_(0.0, 1.0, 0.0), 30, 0.4, 0.35);
        sound(level, c, "minecraft:item.totem.use", 0.35F, 1.4F);
        sound(level, c, "minecraft:block.beacon.activate", 0.5F, 1.6F);
        play(level, 12, t -> {
            for (int k = 0; k < 3; k++) {
                // Three sparks per frame with ±0.15 jitter, climbing 0.3 per frame, to about 3.3
                // at frame 11.
                at(level, net.minecraft.core.particles.ParticleTypes.f_123810_,
                        c.f_82479_ + (ally.m_217043_().m_188500_() - 0.5) * 0.3,
                        c.f_82480_ + t * 0.3 + k * 0.1,
                        c.f_82481_ + (ally.m_217043_().m_188500_() - 0.5) * 0.3);
            }
            // Radius widens 0.12 per frame, from 0.4 to 1.72.
            ring(level, c.m_82520_(0.0, 0.1, 0.0), 0.4 + t * 0.12,
                    Compat.dust(GOLD_PALE, 1.2F), 16, t * 0.3);
        });
    }

    /** Levelled up — a double spiral of gold motes and the vanilla chime. */
    public static void levelUp(ServerLevel level, AllyEntity ally) {
        Vec3 c = ally.m_20182_();
        sound(level, c, "minecraft:entity.player.levelup", 0.6F, 1.2F);
        sound(level, c, "minecraft:entity.firework_rocket.twinkle", 0.6F, 1.1F);
        // Unlike revived, positions here are read live each frame, so the spiral follows the ally.
        play(level, 16, t -> {
            for (int s = 0; s < 2; s++) {
                // The two motes are π apart, forming the double spiral, and they rise 0.13 per
                // frame.
                double a = t * 0.8 + s * Math.PI;
                at(level, Compat.dust(GOLD, 1.1F),
                        ally.m_20185_() + Math.sin(a) * 0.7, ally.m_20186_() + t * 0.13,
                        ally.m_20189_() + Math.cos(a) * 0.7);
            }
            // Frame 15 is the last of 16, so the closing bursts mark the end of the spiral.
            if (t == 15) {
                burst(level, net.minecraft.core.particles.ParticleTypes.f_123815_,
                        ally.m_20182_().m_82520_(0.0, ally.m_20206_() + 0.3, 0.0), 20, 0.1, 0.12);
                burst(level, net.minecraft.core.particles.ParticleTypes.f_123748_,
                        ally.m_20182_().m_82520_(0.0, 1.2, 0.0), 8, 0.4, 0.1);
            }
        });
    }

    /** Sworn into service — armour sound, bell toll, and rising gold rings. */
    public static void oath(ServerLevel level, AllyEntity ally) {
        Vec3 c = ally.m_20182_();
        sound(level, c, "minecraft:item.armor.equip_gold", 1.0F, 1.0F);
        sound(level, c, "minecraft:block.bell.use", 0.4F, 1.4F);
        sound(level, c, "minecraft:entity.player.levelup", 0.35F, 1.7F);
        burst(level, net.minecraft.core.particles.ParticleTypes.f_175828_,
                c.m_82520_(0.0, 1.2, 0.0), 18, 0.45, 0.6);
        play(level, 10, t -> {
            // Fixed-size rings at c climb 0.2 per frame, from 0.1 to 1.9, each turned 0.5 rad from
            // the last.
            ring(level, c.m_82520_(0.0, 0.1 + t * 0.2, 0.0), 0.75,
                    Compat.dust(GOLD, 1.0F), 12, t * 0.5);
        });
    }

    /** War Banner planted — horn blast, spreading pulse ring, and a rising column. */
    public static void bannerPlanted(ServerLevel level, Vec3 foot) {
        sound(level, foot, "minecraft:item.goat_horn.sound.0", 1.0F, 1.0F);
        sound(level, foot, "minecraft:item.trident.thunder", 0.25F, 1.6F);
        sound(level, foot, "minecraft:block.bell.use", 0.6F, 0.8F);
        burst(level, net.minecraft.core.particles.ParticleTypes.f_123767_,
                foot.m_82520_(0.0, 1.5, 0.0), 40, 0.6, 0.4);
        play(level, 14, t -> {
            // Radius widens 0.55 per frame, up to 7.75 at frame 13, while points grow from 20 to
            // 46 so the wider rings stay filled.
            ring(level, foot.m_82520_(0.0, 0.1, 0.0), 0.6 + t * 0.55,
                    Compat.dust(GOLD, 1.6F), 20 + t * 2, t * 0.1);
            // One column particle per frame, climbing 0.18 each frame above foot.
            at(level, net.minecraft.core.particles.ParticleTypes.f_123810_,
                    foot.f_82479_, foot.f_82480_ + t * 0.18, foot.f_82481_);
        });
    }

    // ── palette ──
    public static final int GOLD = 0xF2C94C;
    /**
     * Palette colours are packed ints, passed with a size to Compat.dust for coloured dust.
     */
    public static final int GOLD_PALE = 0xFFE89A;
    public static final int STEEL = 0x9ECBFF;
    public static final int BLOOD = 0xE5534B;
    public static final int ARCANE = 0xB07CFF;
    public static final int ARCANE_CORE = 0xE6D4FF;
    public static final int HEAL = 0x8EE07A;
    /**
     * Used for the unlit points of the revive ring.
     */
    public static final int EMBER = 0x7A1E1E;
}
