package tn.nightbeam.better_with_gold;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;

import tn.nightbeam.better_with_gold.ally.AllyEntity;
import tn.nightbeam.better_with_gold.ally.Threat;
import tn.nightbeam.better_with_gold.ally.ThreatLabelEntity;
import tn.nightbeam.better_with_gold.ally.WarbandState;
import tn.nightbeam.better_with_gold.ally.Warbands;
import tn.nightbeam.better_with_gold.compat.Compat;
import tn.nightbeam.better_with_gold.core.Chronicle;
import tn.nightbeam.better_with_gold.core.FellowshipConfig;
import tn.nightbeam.better_with_gold.core.Role;

/** Jobs 10-15: combat, abilities, allegiance, threat, kills and levels, downed and revive. */
class CombatJobsTest extends JobTest {

    /** The newest entity of the type in the player's level. */
    <T extends Entity> T newest(Class<T> type) {
        return console.server.overworld().entities().stream().filter(type::isInstance).map(type::cast)
                .max(Comparator.comparingInt(Entity::m_19879_)).orElseThrow();
    }

    /** Recruits an ally without traits, so no dodge, shock immunity or longer bleed-out depends on the roll. */
    AllyEntity recruit(String cls, int level) {
        run("/fellowship recruit " + cls + " " + level);
        AllyEntity a = newest(AllyEntity.class);
        a.record().traits.clear();
        a.applyStats(true);
        return a;
    }

    Zombie zombie(float health) {
        run("spawn");
        Zombie z = newest(Zombie.class);
        Compat.setBase(z, "max_health", health);
        z.m_21153_(health);
        return z;
    }

    static String id(Entity e) {
        return " " + e.m_19879_();
    }

    String label(Zombie z) {
        return console.server.overworld().entities().stream()
                .filter(e -> e instanceof ThreatLabelEntity && e.m_20202_() == z)
                .map(e -> e.m_7770_().getString()).findFirst().orElse("");
    }

    @Test
    void hiredAlliesFightUpCloseAndAtRangeWithinTheirLeashWhileASellswordKeepsOut() {
        AllyEntity reaver = recruit("reaver", 3), ranger = recruit("ranger", 3);
        run("/fellowship sellsword reaver 2");
        AllyEntity sellsword = newest(AllyEntity.class);
        Zombie z = zombie(30);
        run("tick 30");
        assertSame(z, reaver.m_5448_());
        assertSame(z, ranger.m_5448_());
        run("tick 300");
        assertFalse(z.m_6084_());
        assertTrue(ranger.lastCombat() > 0 && reaver.record().stats.damage + ranger.record().stats.damage >= 30);
        assertNull(sellsword.m_5448_());
        assertEquals(-10000L, sellsword.lastCombat());
        // The owner's victim 46 blocks off is beyond the 26-block leash; one 20 blocks off is not.
        run("tp 40 64 0");
        Zombie far = zombie(20);
        run("tp 0 64 0", "attack" + id(far) + " 1", "tick 20");
        assertNull(reaver.m_5448_());
        run("tp 14 64 0");
        Zombie near = zombie(20);
        run("tp 0 64 0", "attack" + id(near) + " 1", "tick 20");
        assertSame(near, reaver.m_5448_());
    }

    @Test
    void eachClassUsesItsAbility() {
        List<AllyEntity> band = List.of(recruit("bulwark", 2), recruit("reaver", 2), recruit("mender", 2),
                recruit("ranger", 2), recruit("arcanist", 2));
        // A hurt band mate held in the Nether at the same spot is not the Mender's to heal.
        run("/fellowship order hold", "tp the_nether", "/fellowship recruit bulwark 2", "tp overworld");
        AllyEntity far = Warbands.liveAllies(band.get(0)).stream().filter(x -> !band.contains(x)).findFirst().orElseThrow();
        far.m_21153_(5f);
        band.get(2).abilityCooldown = 1;
        run("creative on", "tick");
        assertEquals(10, band.get(2).abilityCooldown); // nobody hurt: Mend tries again in 10 ticks
        far.m_146870_();
        run("/fellowship order follow");
        run("attack" + id(console.player) + " 15");
        Zombie a = zombie(80), b = zombie(80);
        for (Zombie z : List.of(a, b)) z.m_6710_(band.get(2));
        band.forEach(ally -> ally.abilityCooldown = 1);
        EnumSet<Role> used = EnumSet.noneOf(Role.class);
        for (int t = 0; t < 100 && used.size() < 5; t++) {
            int[] before = band.stream().mapToInt(ally -> ally.abilityCooldown).toArray();
            double[] dealt = band.stream().mapToDouble(ally -> ally.record().stats.damage).toArray();
            int lastId = newest(Entity.class).m_19879_();
            run("tick");
            for (int i = 0; i < 5; i++) {
                AllyEntity ally = band.get(i);
                // A cooldown that jumped means the ability went off this tick; each is checked the first time.
                if (ally.abilityCooldown <= before[i] || !used.add(ally.role())) continue;
                double hit = ally.record().stats.damage - dealt[i], power = Compat.get(ally, "damage");
                switch (ally.role()) {
                    case TANK -> {
                        // Challenge: both mobs were on the mender; now they are locked on the tank.
                        long now = Compat.gameTime(ally.m_9236_());
                        for (Zombie z : List.of(a, b)) {
                            assertSame(ally, z.m_5448_());
                            assertTrue(Threat.table(z).taunted(now));
                            assertTrue(label(z).startsWith("TAUNTED ⚔ " + ally.record().name), label(z));
                        }
                    }
                    case MELEE -> assertTrue(hit >= 0.8 * power - 0.01, "whirl " + hit);
                    case HEALER -> {
                        assertEquals(9.25f, console.player.m_21223_(), 0.01f);
                        assertTrue(Chronicle.lines(ally.record().chronicle).toString().contains("Saved Steve with 3 hearts left."));
                    }
                    case RANGED -> assertEquals(3, console.server.overworld().entities().stream()
                            .filter(e -> e instanceof Arrow && e.m_19879_() > lastId).count());
                    case CASTER -> assertTrue(hit >= 2 * 0.75 * power - 0.01, "storm " + hit);
                }
            }
        }
        assertEquals(EnumSet.allOf(Role.class), used);
    }

    @Test
    void friendsCannotHurtEachOtherUnlessFriendlyFirePvpOrTheVoidSaySo() throws Exception {
        AllyEntity tank = recruit("bulwark", 2), reaver = recruit("reaver", 2);
        ServerPlayer alex = new ServerPlayer(console.server, console.server.overworld(), new GameProfile(UUID.randomUUID(), "Alex"));
        float full = tank.m_21223_();
        run("attack" + id(tank) + " 5");
        Compat.hurt(tank, Compat.melee(reaver), 5);
        Compat.hurt(tank, Compat.melee(alex), 5);
        Compat.hurt(console.player, Compat.melee(reaver), 5);
        assertEquals(full, tank.m_21223_());
        assertEquals(20f, console.player.m_21223_());
        Compat.hurt(tank, tank.m_269291_().outOfWorld(), 3);
        assertEquals(full - 3, tank.m_21223_());

        Files.writeString(dir.resolve("config/better_with_gold/fellowship.json"), "{\"friendlyFire\": true}");
        assertTrue(run("/fellowship reload").contains("Fellowship config and 5 classes reloaded."));
        run("tick 11", "attack" + id(tank) + " 5");
        assertTrue(tank.m_21223_() < full - 3);
        float now = tank.m_21223_();
        FellowshipConfig.INSTANCE.allowPvp = true;
        run("tick 11");
        Compat.hurt(tank, Compat.melee(alex), 5);
        assertTrue(tank.m_21223_() < now);

        Zombie z = zombie(20);
        Compat.hurt(z, Compat.melee(reaver), 4);
        assertEquals(4.0, reaver.record().stats.damage);
        assertTrue(reaver.inCombat());
    }

    @Test
    void aMobTurnsToWhoeverOutdoesItsHolderAndTheLabelSaysSo() {
        Zombie z = zombie(80);
        run("attack" + id(z) + " 4");
        assertFalse(Threat.engaged(z)); // no band yet, so no fight is opened
        AllyEntity ranger = recruit("ranger", 3);
        run("attack" + id(z) + " 20");
        String ours = "▶ " + ranger.record().name;
        boolean steve = false;
        for (int t = 0; t < 400 && !label(z).startsWith(ours); t++) {
            run("tick");
            // The first arrows are not 1.1 times the owner's 20, so the owner keeps the mob a while.
            if (label(z).startsWith("▶ Steve")) steve |= z.m_5448_() == console.player;
        }
        assertTrue(steve);
        assertTrue(label(z).matches(ours + " \\d+%"), label(z));
        assertSame(ranger, z.m_5448_());
    }

    @Test
    void aBossKillPaysTheKillerAndHalfToTheHelperWithLevelsTitlesAndMilestones() {
        AllyEntity reaver = recruit("reaver", 4), ranger = recruit("ranger", 1);
        run("creative on", "tick 20"); // past the once-a-minute morale drift
        reaver.record().xp = 45;
        reaver.record().stats.kills = 9;
        reaver.record().morale = ranger.record().morale = 60;
        float hp = reaver.m_21233_();
        Zombie boss = zombie(300);
        int sparks = console.server.overworld().particles;
        Compat.hurt(boss, Compat.melee(ranger), 2);
        Compat.hurt(boss, Compat.magic(reaver), 1000);
        assertTrue(console.server.overworld().particles > sparks);
        String out = run("tick");
        String r = reaver.record().name;
        assertTrue(out.contains(r + " reached level 6 and earned the title Blooded.") && out.contains(ranger.record().name + " reached level 2."), out);
        assertEquals(List.of(6, 15, 10, 1, 70), List.of(reaver.record().level, reaver.record().xp,
                reaver.record().stats.kills, reaver.record().stats.bossKills, reaver.record().morale));
        assertTrue(reaver.m_21233_() > hp && reaver.m_21223_() == reaver.m_21233_());
        assertTrue(Chronicle.lines(reaver.record().chronicle).toString()
                .matches(".*Reached 10 kills\\..*Slew the Zombie\\..*Earned the title Blooded\\..*"));
        assertEquals(List.of(2, 20, 1, 70), List.of(ranger.record().level, ranger.record().xp,
                ranger.record().stats.bossFights, ranger.record().morale));
        // The owner's own kill pays no ally.
        Zombie z = zombie(20);
        Compat.hurt(z, Compat.melee(console.player), 100);
        assertEquals(15, reaver.record().xp);
    }

    @Test
    void aDownedAllyBleedsOnItsPlateUntilACrouchingFriendRaisesItOrItIsCarriedToCamp() throws Exception {
        Files.writeString(dir.resolve("config/better_with_gold/fellowship.json"), "{\"friendlyFire\": true}");
        run("/fellowship reload");
        AllyEntity brom = recruit("reaver", 2), mate = recruit("reaver", 2);
        run("tick 20"); // past the once-a-minute morale drift
        String name = brom.record().name;
        int morale = mate.record().morale;
        String out = run("attack" + id(brom) + " 100", "tick 10", "attack" + id(brom) + " 100");
        assertTrue(out.contains(name + " is down! Crouch beside them to revive (30s)."), out);
        assertTrue(brom.isDowned() && brom.m_21223_() == 1f);
        assertTrue(brom.m_7770_().getString().endsWith(name + " · DOWNED 30s"));
        assertEquals(morale - 3, mate.record().morale);
        out = run(String.format(Locale.ROOT, "tp %f %f %f", brom.m_20185_(), brom.m_20186_(), brom.m_20189_()),
                "crouch on", "tick 101");
        assertTrue(out.contains("Steve pulled " + name + " back up."), out);
        assertFalse(brom.isDowned());
        assertEquals(brom.m_21233_() * 0.4f, brom.m_21223_(), 0.01f);
        out = run("crouch off", "tick 61", "attack" + id(brom) + " 100", "tick 600");
        assertTrue(out.contains(name + " bled out and was carried back to camp. Ready again in 5 min."), out);
        assertTrue(brom.m_213877_());
        assertEquals(1, Warbands.state(console.player.m_20148_()).stowed.size());
    }

    // bleed-out and revive branches

    String tp(Entity e, double dx) {
        return String.format(Locale.ROOT, "tp %f %f %f", e.m_20185_() + dx, e.m_20186_(), e.m_20189_());
    }

    /** Downs the ally with a zombie's blow; the zombie is gone at once so it fights nobody after. */
    void down(AllyEntity ally) {
        Zombie z = zombie(20);
        Compat.hurt(ally, Compat.melee(z), 100);
        z.m_146870_();
        assertTrue(ally.isDowned());
    }

    @Test
    void reviveProgressNeedsACloseCrouchDrainsWhenLeftAndAMenderCanFinishIt() {
        AllyEntity brom = recruit("reaver", 2);
        down(brom);
        run(tp(brom, 0), "crouch on", "tick 50");
        assertEquals(0.5f, brom.reviveFraction(), 0.011f);
        run("crouch off", "tick 40");
        assertEquals(0.5f, brom.reviveFraction(), 0.011f); // 40 idle ticks before it drains
        run("tick 50");
        assertEquals(0f, brom.reviveFraction());
        run(tp(brom, 4), "crouch on", "tick 20");
        assertEquals(0f, brom.reviveFraction()); // beyond 2.6 blocks
        AllyEntity medic = recruit("mender", 2);
        String out = run("crouch off", "tick 150");
        assertTrue(out.contains(medic.record().name + " pulled " + brom.record().name + " back up."), out);
        assertEquals(1, medic.record().stats.revivesGiven);
        assertTrue(Chronicle.lines(brom.record().chronicle).toString()
                .contains("Downed by Zombie, pulled back up by " + medic.record().name + "."));
    }

    @Test
    void bleedingOutUnderPermadeathFallsForGoodAndTheVoidEndsADownedAlly() {
        AllyEntity brom = recruit("reaver", 2), mate = recruit("bulwark", 2);
        run("creative on", "tick 20"); // past the once-a-minute morale drift
        FellowshipConfig.INSTANCE.permadeath = true;
        down(brom);
        int morale = mate.record().morale;
        String out = run("tick 620"); // the fall, then 20 ticks until the dead are taken away
        assertTrue(out.contains(brom.record().fullName() + " has fallen. Their name joins the Remembrance."), out);
        assertTrue(brom.m_213877_() && brom.m_21223_() == 0f);
        assertEquals(morale - 20, mate.record().morale);
        assertTrue(console.server.overworld().entities().stream().anyMatch(e -> e instanceof ItemEntity)); // the kit
        List<WarbandState.Fallen> fallen = Warbands.state(console.player.m_20148_()).fallen;
        assertEquals(List.of(brom.record().fullName(), "Zombie"), List.of(fallen.get(0).name, fallen.get(0).cause));
        FellowshipConfig.INSTANCE.permadeath = false;
        down(mate);
        Compat.hurt(mate, mate.m_269291_().outOfWorld(), 5);
        run("tick 20");
        assertTrue(mate.m_213877_());
        assertEquals(mate.record().fullName(), fallen.get(0).name);
    }
}
