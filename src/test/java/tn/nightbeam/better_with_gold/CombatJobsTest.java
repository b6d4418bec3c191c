/*
 * Covers combat end to end: target choice, each class's ability, the allegiance rules for damage,
 * threat and the mob label, kill rewards, and downing and revive. Tests spawn zombies, hurt
 * entities through `Compat.hurt` with sources built from allies or players, advance ticks, and
 * read back targets, records and chat output. The ability test measures what happened on the tick
 * when each ally's cooldown jumped up. The reward test presets xp, kills and morale so that a
 * single boss kill crosses level, title and milestone thresholds.
 */
package tn.nightbeam.better_with_gold;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;

import tn.nightbeam.better_with_gold.ally.AllyEntity;
import tn.nightbeam.better_with_gold.ally.Threat;
import tn.nightbeam.better_with_gold.ally.Warbands;
import tn.nightbeam.better_with_gold.compat.Compat;
import tn.nightbeam.better_with_gold.core.Chronicle;
import tn.nightbeam.better_with_gold.core.Role;

/** Jobs 10-15: combat, abilities, allegiance, threat, kills and levels, downed and revive. */
class CombatJobsTest extends CombatTest {

    @Test
    void hiredAlliesFightUpCloseAndAtRangeWhileASellswordKeepsOut() {
        // Both are hired, so they should pick up the zombie; the sellsword below should not.
        AllyEntity reaver = recruit("reaver", 3), ranger = recruit("ranger", 3);
        run("/fellowship sellsword reaver 2");
        AllyEntity sellsword = newest(AllyEntity.class);
        Zombie z = zombie(30);
        run("tick 30");
        assertSame(z, reaver.m_5448_());
        assertSame(z, ranger.m_5448_());
        run("tick 300");
        assertFalse(z.m_6084_());
        // At least 30 damage between the two allies shows that they, not something else, killed
        // the zombie.
        assertTrue(ranger.lastCombat() > 0 && reaver.record().stats.damage + ranger.record().stats.damage >= 30);
        assertNull(sellsword.m_5448_());
        // -10000 is the sellsword's starting lastCombat, so it never entered combat.
        assertEquals(-10000L, sellsword.lastCombat());
    }

    @Test
    void eachClassUsesItsAbility() {
        List<AllyEntity> band = List.of(recruit("bulwark", 2), recruit("reaver", 2), recruit("mender", 2),
                recruit("ranger", 2), recruit("arcanist", 2));
        // The owner hurt for Mend; two mobs on the Mender for Challenge, Whirl and Arc Storm.
        run("creative on", "attack" + id(console.player) + " 15");
        // Both zombies go after the Mender (index 2), which gives the area abilities two mobs to
        // hit.
        for (Zombie z : List.of(zombie(80), zombie(80))) z.m_6710_(band.get(2));
        // A cooldown of 1 makes every ability ready on the next tick.
        band.forEach(ally -> ally.abilityCooldown = 1);
        // A cooldown that jumped means the ability went off that tick; kept is what the ally dealt
        // then, or for the Ranger the arrows loosed.
        Map<Role, Double> went = new EnumMap<>(Role.class);
        // Stops after 100 ticks, or as soon as all five allies have fired once.
        for (int t = 0; t < 100 && went.size() < 5; t++) {
            int[] before = band.stream().mapToInt(ally -> ally.abilityCooldown).toArray();
            double[] dealt = band.stream().mapToDouble(ally -> ally.record().stats.damage).toArray();
            // Arrows with an id above the newest entity before the tick were loosed during that
            // tick.
            int lastId = newest(Entity.class).m_19879_();
            run("tick");
            double arrows = console.server.overworld().entities().stream()
                    .filter(e -> e instanceof Arrow && e.m_19879_() > lastId).count();
            for (int i = 0; i < 5; i++) {
                AllyEntity ally = band.get(i);
                if (ally.abilityCooldown > before[i])
                    went.putIfAbsent(ally.role(), ally.role() == Role.RANGED ? arrows : ally.record().stats.damage - dealt[i]);
            }
        }
        assertEquals(EnumSet.allOf(Role.class), went.keySet());
        // One Ranger ability looses exactly three arrows.
        assertEquals(3.0, went.get(Role.RANGED));
        // Whirl must deal at least 0.8 × the Reaver's damage attribute; the 0.01 absorbs float
        // error.
        assertTrue(went.get(Role.MELEE) >= 0.8 * Compat.get(band.get(1), "damage") - 0.01, "whirl " + went);
        // Arc Storm must deal at least 2 × 0.75 × damage, which is 0.75 on each of the two mobs.
        assertTrue(went.get(Role.CASTER) >= 2 * 0.75 * Compat.get(band.get(4), "damage") - 0.01, "storm " + went);
    }

    @Test
    void friendsCannotHurtEachOtherButTheVoidLandsAndAnAllysBlowsAreCounted() {
        AllyEntity tank = recruit("bulwark", 2), reaver = recruit("reaver", 2);
        float full = tank.m_21223_();
        // Blows from Steve and from Alex, then friendly blows from the reaver, all leave the tank
        // untouched.
        run("attack" + id(tank) + " 5", "player Alex", "attack" + id(tank) + " 5", "player Steve");
        Compat.hurt(tank, Compat.melee(reaver), 5);
        Compat.hurt(console.player, Compat.melee(reaver), 5);
        assertEquals(full, tank.m_21223_());
        assertEquals(20f, console.player.m_21223_());
        // Out-of-world damage bypasses the allegiance rules: the tank drops by exactly 3.
        Compat.hurt(tank, tank.m_269291_().outOfWorld(), 3);
        assertEquals(full - 3, tank.m_21223_());
        // The owner's blow on a villager or a golem does not make it the band's foe.
        for (String kind : List.of("villager", "golem")) {
            run("spawn " + kind);
            run("attack" + id(newest(LivingEntity.class)) + " 1", "tick 20");
            assertNull(reaver.m_5448_(), kind);
        }
        Zombie z = zombie(20);
        Compat.hurt(z, Compat.melee(reaver), 4);
        // The reaver's 4 damage is credited to its record and puts it into combat.
        assertEquals(4.0, reaver.record().stats.damage);
        assertTrue(reaver.inCombat());
        // The kill is the owner's: the zombie's experience goes to Steve.
        Compat.hurt(z, Compat.melee(reaver), 100);
        // Five experience points go to the owner when the reaver makes the kill.
        assertEquals(5, console.player.experience);
    }

    @Test
    void aMobTurnsToWhoeverOutdoesItsDecayingHolderAndTheLabelSaysSo() {
        Zombie z = zombie(80);
        run("attack" + id(z) + " 4");
        assertFalse(Threat.engaged(z)); // no band yet, so no fight is opened
        AllyEntity arcanist = recruit("arcanist", 3);
        // The owner now has 6 threat on the zombie, and an arcanist exists to compete for it.
        run("attack" + id(z) + " 6");
        String ours = "▶ " + arcanist.record().name;
        boolean steve = false;
        // Up to 400 ticks, until the arcanist's name heads the label.
        for (int t = 0; t < 400 && !label(z).startsWith(ours); t++) {
            run("tick");
            // One bolt is not 1.1 times the owner's 6, so the owner keeps the mob a while.
            if (label(z).startsWith("▶ Steve")) steve |= z.m_5448_() == console.player;
        }
        assertTrue(steve);
        // The label reads "▶ name NN%", the holder followed by a percentage.
        assertTrue(label(z).matches(ours + " \\d+%"), label(z));
        assertSame(arcanist, z.m_5448_());
        double owner = Threat.table(z).get(console.player.m_20148_());
        // The owner's threat has decayed from 6 but has not reached zero.
        assertTrue(owner > 0 && owner < 6, "the owner's 6 is still there, decayed: " + owner);
    }

    @Test
    void aBossKillPaysTheKillerAndHalfToHelpersWithin32BlocksWithLevelsTitlesAndMilestones() {
        AllyEntity reaver = recruit("reaver", 4), ranger = recruit("ranger", 1);
        run("creative on", "tick 20"); // past the once-a-minute morale drift
        run("tp 46 64 0");
        AllyEntity far = recruit("ranger", 1); // a helper 40 blocks from the kill
        run("tp 0 64 0");
        // These presets sit just short of the thresholds, so the boss kill takes the reaver to
        // level 6, its tenth kill and the Blooded title.
        reaver.record().xp = 45;
        reaver.record().stats.kills = 9;
        reaver.record().morale = ranger.record().morale = 60;
        float hp = reaver.m_21233_();
        Zombie boss = zombie(300);
        int sparks = console.server.overworld().particles;
        // Each ally lands a blow before the kill, so all three count as helpers or killer.
        Compat.hurt(boss, Compat.melee(far), 1);
        Compat.hurt(boss, Compat.melee(ranger), 2);
        Compat.hurt(boss, Compat.magic(reaver), 1000);
        // Magic damage from the reaver adds particles to the level.
        assertTrue(console.server.overworld().particles > sparks);
        String out = run("tick");
        String r = reaver.record().name;
        assertTrue(out.contains(r + " reached level 6 and earned the title Blooded.") && out.contains(ranger.record().name + " reached level 2."), out);
        // Level 6 with 15 xp left over, 10 kills, 1 boss kill, and morale up from 60 to 70.
        assertEquals(List.of(6, 15, 10, 1, 70), List.of(reaver.record().level, reaver.record().xp,
                reaver.record().stats.kills, reaver.record().stats.bossKills, reaver.record().morale));
        // Levelling raises max health and heals to the new maximum.
        assertTrue(reaver.m_21233_() > hp && reaver.m_21223_() == reaver.m_21233_());
        assertTrue(Chronicle.lines(reaver.record().chronicle).toString()
                .matches(".*Reached 10 kills\\..*Slew the Zombie\\..*Earned the title Blooded\\..*"));
        // As a helper, the ranger reaches level 2 with 20 xp, gets one boss fight and the same +10
        // morale.
        assertEquals(List.of(2, 20, 1, 70), List.of(ranger.record().level, ranger.record().xp,
                ranger.record().stats.bossFights, ranger.record().morale));
        // The ranger recruited 46 blocks out earns nothing from the kill.
        assertEquals(0, far.record().xp);
        // The owner's own kill pays no ally.
        Zombie z = zombie(20);
        Compat.hurt(z, Compat.melee(console.player), 100);
        // The reaver's xp stays at 15 after the owner's kill.
        assertEquals(15, reaver.record().xp);
    }

    @Test
    void aDownedAllyBleedsOnItsPlateUntilACrouchingFriendRaisesItOrItIsCarriedToCamp() throws Exception {
        // With friendly fire on, the owner's own blows can down the ally.
        settings("{\"friendlyFire\": true}");
        AllyEntity brom = recruit("reaver", 2), mate = recruit("reaver", 2);
        run("tick 20"); // past the once-a-minute morale drift
        String name = brom.record().name;
        int morale = mate.record().morale;
        // The second 100 damage lands while the ally is already downed, and health stays at 1.
        String out = run("attack" + id(brom) + " 100", "tick 10", "attack" + id(brom) + " 100");
        assertTrue(out.contains(name + " is down! Crouch beside them to revive (30s)."), out);
        assertTrue(brom.isDowned() && brom.m_21223_() == 1f);
        assertTrue(brom.m_7770_().getString().endsWith(name + " · DOWNED 30s"));
        // A band mate's morale drops by 3 when a friend goes down.
        assertEquals(morale - 3, mate.record().morale);
        // A crouch at distance 0 for 101 ticks completes the revive.
        out = run(tp(brom, 0), "crouch on", "tick 101");
        assertTrue(out.contains("Steve pulled " + name + " back up."), out);
        assertFalse(brom.isDowned());
        // A revived ally comes back at 40% of max health.
        assertEquals(brom.m_21233_() * 0.4f, brom.m_21223_(), 0.01f);
        out = run("crouch off", "tick 61", "attack" + id(brom) + " 100", "tick 600");
        // The second down goes unrevived for 600 ticks (30 s), so the ally is removed and stowed
        // rather than killed.
        assertTrue(out.contains(name + " bled out and was carried back to camp. Ready again in 5 min."), out);
        assertTrue(brom.m_213877_());
        assertEquals(1, Warbands.state(console.player.m_20148_()).stowed.size());
    }
}
