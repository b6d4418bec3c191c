/*
 * Checks the narrower rules under combat: how far allies will go for the owner's victim,
 * Challenge's hold on mobs, whom Mend picks, the friendly-fire and PvP settings, how revive
 * progress builds and drains, and how a downed ally falls under permadeath or to the void. Each
 * test builds a small band, sets up one situation with spawns, teleports, settings and ticks, and
 * reads targets, health, labels or records afterwards.
 */
package tn.nightbeam.better_with_gold;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;

import tn.nightbeam.better_with_gold.ally.AllyEntity;
import tn.nightbeam.better_with_gold.ally.WarbandState;
import tn.nightbeam.better_with_gold.ally.Warbands;
import tn.nightbeam.better_with_gold.compat.Compat;
import tn.nightbeam.better_with_gold.core.Chronicle;

/** The rules jobs 10-15 rest on: the leash, Challenge's lock, Mend's choice, settings, revive and the fall. */
class CombatRulesTest extends CombatTest {

    @Test
    void theOwnersVictimIsTakenOnlyWithinTheLeash() {
        AllyEntity reaver = recruit("reaver", 3);
        // The owner's victim 46 blocks off is beyond the 26-block leash; one 20 blocks off is not.
        run("tp 40 64 0");
        Zombie far = zombie(20);
        run("tp 0 64 0", "attack" + id(far) + " 1", "tick 20");
        // The zombie at x = 40 is out of reach, so the reaver does not take it.
        assertNull(reaver.m_5448_());
        run("tp 14 64 0");
        Zombie near = zombie(20);
        run("tp 0 64 0", "attack" + id(near) + " 1", "tick 20");
        // The zombie at x = 14 is within the leash, so the reaver takes it.
        assertSame(near, reaver.m_5448_());
    }

    @Test
    void challengeHoldsTheMobsOnTheTankEvenWhenTheOwnerOutdoesIt() {
        AllyEntity tank = recruit("bulwark", 2);
        Zombie a = zombie(80), b = zombie(80);
        // Both zombies start out on the owner, so Challenge has to pull them away.
        for (Zombie z : List.of(a, b)) z.m_6710_(console.player);
        tank.abilityCooldown = 1;
        run("tick");
        for (Zombie z : List.of(a, b)) {
            assertSame(tank, z.m_5448_());
            // A taunted mob's label begins "TAUNTED ⚔" followed by the tank's name.
            assertTrue(label(z).startsWith("TAUNTED ⚔ " + tank.record().name), label(z));
        }
        run("attack" + id(a) + " 40", "tick 20");
        // The owner's 40 damage, which would normally outdo the tank, still leaves the mob on the
        // tank.
        assertSame(tank, a.m_5448_());
    }

    @Test
    void mendPassesOverTheUnhurtAndOtherDimensionsAndRecordsSavingTheOwner() {
        AllyEntity mender = recruit("mender", 2);
        // A hurt band mate held in the Nether at the same spot is not the Mender's to heal.
        run("/fellowship order hold", "tp the_nether", "/fellowship recruit bulwark 2", "tp overworld");
        // The Nether mate is left at 5 health, so it is hurt but out of Mend's reach.
        Warbands.liveAllies(mender).stream().filter(x -> x != mender).findFirst().orElseThrow().m_21153_(5f);
        mender.abilityCooldown = 1;
        run("tick");
        assertEquals(10, mender.abilityCooldown); // nobody hurt: Mend tries again in 10 ticks
        run("attack" + id(console.player) + " 15", "tick 10");
        // 20 - 15 leaves the owner at 5, and Mend within 10 ticks brings the owner to 9.25.
        assertEquals(9.25f, console.player.m_21223_(), 0.01f);
        assertTrue(Chronicle.lines(mender.record().chronicle).toString().contains("Saved Steve with 3 hearts left."));
    }

    @Test
    void friendlyFireLetsOnlyTheOwnersBlowLandAndPvpLetsOtherPlayersFight() throws Exception {
        AllyEntity tank = recruit("bulwark", 2), reaver = recruit("reaver", 2);
        float full = tank.m_21223_();
        settings("{\"friendlyFire\": true}");
        // Without the tick 11 between them, the owner's and Alex's blows would fall one right
        // after another.
        run("attack" + id(tank) + " 5", "tick 11", "player Alex", "attack" + id(tank) + " 5", "player Steve");
        Compat.hurt(tank, Compat.melee(reaver), 5);
        float hurt = tank.m_21223_();
        // Only the owner's blow lands, and for less than its full 5.
        assertTrue(hurt < full && hurt > full - 5, hurt + " of " + full);
        settings("{\"allowPvp\": true}");
        run("player Alex", "attack" + id(tank) + " 5", "player Steve");
        // With PvP allowed, Alex's blow now lands as well.
        assertTrue(tank.m_21223_() < hurt);
    }

    @Test
    void reviveProgressNeedsACloseCrouchDrainsWhenLeftAndAMenderCanFinishIt() {
        AllyEntity brom = recruit("reaver", 2);
        down(brom);
        run(tp(brom, 0), "crouch on", "tick 50");
        // 50 ticks of crouching gives half progress, so a full revive takes 100 ticks.
        assertEquals(0.5f, brom.reviveFraction(), 0.011f);
        run("crouch off", "tick 40");
        assertEquals(0.5f, brom.reviveFraction(), 0.011f); // 40 idle ticks before it drains
        run("tick 50");
        // After the idle ticks, progress drains back to 0 within 50 more ticks.
        assertEquals(0f, brom.reviveFraction());
        run(tp(brom, 4), "crouch on", "tick 20");
        assertEquals(0f, brom.reviveFraction()); // beyond 2.6 blocks
        AllyEntity medic = recruit("mender", 2);
        // The Mender revives the ally within 150 ticks with no crouch from the owner.
        String out = run("crouch off", "tick 150");
        assertTrue(out.contains(medic.record().name + " pulled " + brom.record().name + " back up."), out);
        // The Mender's record counts one revive given.
        assertEquals(1, medic.record().stats.revivesGiven);
        assertTrue(Chronicle.lines(brom.record().chronicle).toString()
                .contains("Downed by Zombie, pulled back up by " + medic.record().name + "."));
    }

    @Test
    void bleedingOutUnderPermadeathFallsForGoodAndTheVoidEndsADownedAlly() throws Exception {
        settings("{\"permadeath\": true}");
        AllyEntity brom = recruit("reaver", 2), mate = recruit("bulwark", 2);
        run("creative on", "tick 20"); // past the once-a-minute morale drift
        down(brom);
        int morale = mate.record().morale;
        String out = run("tick 620"); // the fall, then 20 ticks until the dead are taken away
        assertTrue(out.contains(brom.record().fullName() + " has fallen. Their name joins the Remembrance."), out);
        assertTrue(brom.m_213877_() && brom.m_21223_() == 0f);
        // A fall under permadeath costs band mates 20 morale.
        assertEquals(morale - 20, mate.record().morale);
        assertTrue(console.server.overworld().entities().stream().anyMatch(e -> e instanceof ItemEntity)); // the kit
        List<WarbandState.Fallen> fallen = Warbands.state(console.player.m_20148_()).fallen;
        // The Remembrance entry keeps the full name and the cause, the zombie.
        assertEquals(List.of(brom.record().fullName(), "Zombie"), List.of(fallen.get(0).name, fallen.get(0).cause));
        down(mate);
        // Out-of-world damage on a downed ally ends it at once, with no bleed-out wait.
        Compat.hurt(mate, mate.m_269291_().outOfWorld(), 5);
        run("tick 20");
        assertTrue(mate.m_213877_());
        // `fallen` is the live list and the newest fall sits at index 0, so the mate replaces Brom
        // there.
        assertEquals(mate.record().fullName(), fallen.get(0).name);
    }
}
