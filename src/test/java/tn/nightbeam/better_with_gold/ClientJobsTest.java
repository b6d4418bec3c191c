/*
 * Drives the client side through console commands and reads back what the client shows:
 * nameplates, HUD text, open screens, and the `view` dump of how each entity is drawn. Requests go
 * through `Services.PLATFORM.sendToServer`, and `ClientFellowship.handle` injects a stale party so
 * a test can tell whether the server pushed a fresh one. Keys, mouse positions and clicks run the
 * wheel and the roster. The final tests check skin fallbacks and show that the client's cached
 * state is cleared only at logout.
 */
package tn.nightbeam.better_with_gold;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.world.entity.LivingEntity;

import tn.nightbeam.better_with_gold.ally.AllyEntity;
import tn.nightbeam.better_with_gold.ally.ThreatLabelEntity;
import tn.nightbeam.better_with_gold.ally.Warbands;
import tn.nightbeam.better_with_gold.client.ClientFellowship;
import tn.nightbeam.better_with_gold.compat.Compat;
import tn.nightbeam.better_with_gold.platform.Services;

/** Jobs 23-30: nameplates, the network, keys, the wheel, the roster, the party HUD, rendering, logout. */
class ClientJobsTest extends JobTest {
    /**
     * Allies of the console player that are in the world, looked up on the server side.
     */
    private List<AllyEntity> band() {
        return Warbands.liveAllies(console.player.m_20148_());
    }

    /**
     * Spawns a zombie and returns its entity id, taken from the first "#digits" in the spawn
     * output; the test fails if no id is printed.
     */
    private int zombie() {
        Matcher m = Pattern.compile("#(\\d+)").matcher(run("spawn"));
        assertTrue(m.find());
        return Integer.parseInt(m.group(1));
    }

    /** A zombie's blow, which the allegiance rules let through (and no lucky dodge); the zombie leaves at once. */
    private void hurt(AllyEntity ally, float amount) {
        ally.record().traits.remove("LUCKY");
        // The attacker is the zombie just spawned, so the damage source is a hostile mob rather
        // than a friend.
        LivingEntity z = (LivingEntity) Compat.level(console.player).m_6815_(zombie());
        Compat.hurt(ally, Compat.melee(z), amount);
        z.m_146870_();
    }

    /** What `view` draws of each entity, by id: the lines below its "entity #id" line. */
    private Map<Integer, String> view() {
        // Splitting on "  entity #" leaves parts such as "12 …\n  model x\n". The id is the text
        // before the first space, and the body is everything after the first newline, so the map
        // gets 12 → "  model x\n". The part before the first marker is empty and is skipped.
        Map<Integer, String> out = new HashMap<>();
        for (String part : run("view").split("  entity #")) {
            if (!part.isEmpty()) out.put(Integer.parseInt(part.split(" ")[0]), part.substring(part.indexOf('\n') + 1));
        }
        return out;
    }

    @Test
    void nameplatesShowHiredUnhiredAndDownedCountdown() {
        run("/fellowship recruit bulwark 3", "/fellowship sellsword reaver 4", "tick 10");
        String list = run("list");
        AllyEntity a = band().get(0);
        // A hired ally's plate reads "name · Class level"; the sellsword's also shows its price in
        // gold.
        assertTrue(list.contains("\"" + a.record().name + " · Bulwark 3\""), list);
        assertTrue(Pattern.compile("\"[^\"]+ · Reaver 4 · \\d+ gold\"").matcher(list).find(), list);
        // 500 damage is enough to down the ally rather than merely hurt it.
        hurt(a, 500);
        run("tick 10");
        Pattern downed = Pattern.compile("✚ " + a.record().name + " · DOWNED (\\d+)s");
        Matcher first = downed.matcher(a.m_7770_().getString());
        assertTrue(first.matches(), a.m_7770_().getString());
        run("tick 40");
        Matcher later = downed.matcher(a.m_7770_().getString());
        assertTrue(later.matches());
        // 40 ticks is 2 seconds, so the countdown must have dropped by exactly 2.
        assertEquals(Integer.parseInt(first.group(1)) - 2, Integer.parseInt(later.group(1)));
    }

    @Test
    void requestsActForTheirSenderAndThePartyGoesOutOnlyWhenChangedOrForced() {
        run("/fellowship recruit ranger 3", "tick 40");
        String name = band().get(0).record().name;
        // A stale copy: the server has no reason to replace it while the band is unchanged.
        ClientFellowship.handle("{\"t\":\"party\"}");
        assertEquals("", run("tick 10", "hud"));
        Services.PLATFORM.sendToServer("{\"t\":\"order\",\"o\":\"dance\"}");
        // An order the server does not know ("dance") produces no output and no push.
        assertEquals("", run(""));
        Services.PLATFORM.sendToServer("{\"t\":\"order\",\"o\":\"hold\"}");
        assertTrue(run("").contains("Warband: Hold"));
        // The same order again changes nothing, but an order's push is forced.
        ClientFellowship.handle("{\"t\":\"party\"}");
        Services.PLATFORM.sendToServer("{\"t\":\"order\",\"o\":\"hold\"}");
        // "Hold | Line" reaching the HUD proves the push was forced, because the band itself is
        // unchanged.
        assertTrue(run("hud").contains("text \"Hold | Line\""), "a forced push");
        ClientFellowship.handle("{\"t\":\"party\"}");
        hurt(band().get(0), 5);
        // Damage changes the band, so within 10 ticks the server pushes it without being asked.
        assertTrue(run("tick 10", "hud").contains("text \"" + name + "\""), "a changed band is pushed");
    }

    @Test
    void gOpensTheWheelOnTheCrosshairTargetAndUTogglesTheRoster() {
        run("/fellowship recruit bulwark 3", "tick 5");
        int z = zombie();
        // G opens the wheel aimed at the zombie under the crosshair, and the wheel shows the
        // target's name.
        assertTrue(run("look " + z, "key g", "screen").contains("text \"Zombie\""));
        // Pressing G again commits the choice under the mouse: Focus, lower right.
        assertTrue(run("mouse 250 170", "key g").contains("Warband: Focus Zombie"));
        // Committing the choice also closes the wheel.
        assertEquals("", run("screen"));
        // U asks the server for the roster over the channel and opens it.
        assertTrue(run("key u", "tick 1", "screen").contains("Lv 3 Bulwark"));
        // Pressing U a second time closes the roster.
        assertEquals("", run("key u", "screen"));
    }

    @Test
    void wheelClickSendsTheChoiceAndClosesButAFocusWithoutTargetSendsNothing() {
        // The ranger is stowed first, so the Recall below has someone at camp to wake.
        run("/fellowship recruit ranger 2", "/fellowship stow all", "tick 5");
        // Recall, upper left, also wakes the camp.
        run("key g", "mouse 153 60", "click");
        // The one stowed ally is back in the world.
        assertEquals(1, band().size());
        assertEquals("", run("screen"));
        // With no target under the crosshair, the Focus sector shows "needs a target" instead of
        // an enemy.
        assertTrue(run("key g", "mouse 250 170", "screen").contains("text \"needs a target\""));
        // Clicking it prints nothing and still closes the wheel.
        assertEquals("", run("click", "screen"));
    }

    @Test
    void rosterShowsEachStateAndItsButtonsSendRequestsKeptFresh() {
        run("/fellowship recruit bulwark 3", "/fellowship recruit ranger 2", "tick 5", "key u", "tick 1");
        // The second row is the ranger; its first button, Stow, sends it to camp, and there Summon wakes it.
        run("mouse 100 80", "click", "mouse 200 215", "click", "tick 1");
        assertEquals(1, band().size());
        String s = run("screen");
        assertTrue(s.contains("text \"ACTIVE\"") && s.contains("text \"CAMP\""), s);
        // The same spot, (200, 215), now holds Summon, so clicking again brings the ranger back.
        run("click", "tick 1");
        assertEquals(2, band().size());
        s = run("screen");
        // Once the ranger is back, its row shows Stow again and no CAMP state remains.
        assertTrue(!s.contains("text \"CAMP\"") && s.contains("text \"Stow\""), s);
        // The next button along the row dismisses the ranger.
        assertTrue(run("mouse 240 215", "click").contains(" leaves your service."));
        assertEquals(1, band().size());
    }

    @Test
    void partyHudShowsFramesAndHidesWithTheGuiOrTheDebugScreen() {
        run("/fellowship recruit bulwark 3", "/fellowship recruit ranger 2", "tick 10");
        String hud = run("hud");
        for (AllyEntity a : band()) assertTrue(hud.contains("text \"" + a.record().name + "\""), hud);
        // The HUD footer shows the current order and formation, here the defaults.
        assertTrue(hud.contains("text \"Follow | Line\""), hud);
        Options o = Minecraft.m_91087_().f_91066_;
        try {
            // Each of the two option flags empties the HUD on its own.
            o.f_92062_ = true;
            assertEquals("", run("hud"));
            o.f_92062_ = false;
            o.f_92063_ = true;
            assertEquals("", run("hud"));
        } finally {
            // Both flags are reset in `finally` so a failed assertion cannot leave the HUD hidden
            // for later tests.
            o.f_92062_ = o.f_92063_ = false;
        }
    }

    @Test
    void alliesDrawTheirSkinThroughTheFallbacksAndTheLabelOnlyItsName() throws Exception {
        Path classes = dir.resolve("config/better_with_gold/classes");
        // Paladin is a copy of Bulwark under a new id, so it is a class with no skins of its own.
        Files.writeString(classes.resolve("paladin.json"),
                Files.readString(classes.resolve("bulwark.json")).replace("bulwark", "paladin").replace("Bulwark", "Paladin"));
        run("/fellowship reload", "/fellowship recruit ranger 1", "/fellowship recruit ranger 1",
                "/fellowship recruit paladin 1");
        Map<Integer, String> skins = new HashMap<>();
        int variant = 0;
        for (AllyEntity a : band()) {
            // The first ranger gets variant 0 and the second gets 2 (`variant++ * 2`), and the
            // paladin gets 1. Variant 0 exists, variant 2 falls back to ranger_0, and the paladin
            // falls back to bulwark_0.
            a.record().variant = a.record().classId.equals("ranger") ? variant++ * 2 : 1;
            // The record is set back onto the ally so that the changed variant takes effect.
            a.setRecord(a.record());
            skins.put(a.m_19879_(), a.record().classId.equals("ranger") ? "ranger_0" : "bulwark_0");
        }
        // An ally's blow puts a label on the zombie.
        Compat.hurt((LivingEntity) Compat.level(console.player).m_6815_(zombie()), Compat.melee(band().get(0)), 1);
        run("tick 10");
        Map<Integer, String> drawn = view();
        // Exact skin; the class's first skin for a missing variant; the Bulwark's for a class with none.
        skins.forEach((id, skin) -> assertTrue(drawn.get(id).startsWith("  model better_with_gold:textures/entity/ally/"
                + skin + ".png "), drawn.get(id)));
        ThreatLabelEntity label = Compat.level(console.player).entities().stream()
                .filter(ThreatLabelEntity.class::isInstance).map(ThreatLabelEntity.class::cast).findFirst().orElseThrow();
        // The threat label draws nothing but its name line.
        assertEquals("  name \"" + label.m_7770_().getString() + "\"\n", drawn.get(label.m_19879_()));
    }

    @Test
    void logoutClearsTheClientBandAndTheSkinCache() throws Exception {
        run("/fellowship recruit ranger 1", "tick 10", "key u", "tick 1");
        AllyEntity a = band().get(0);
        // No ranger_2 skin exists yet, so the ally draws the ranger_0 fallback.
        a.record().variant = 2;
        a.setRecord(a.record());
        assertTrue(run("view").contains("ranger_0.png"));
        // The exact skin appears later (a resource pack): the cached fallback holds until logout.
        Path root = Path.of(ClientJobsTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path skin = root.resolve("assets/better_with_gold/textures/entity/ally/ranger_2.png");
        Files.createDirectories(skin.getParent());
        Files.write(skin, new byte[0]);
        try {
            // The cached fallback for this variant still wins over the skin that now exists.
            assertTrue(run("view").contains("ranger_0.png"));
            run("logout");
            assertNull(ClientFellowship.party());
            assertNull(ClientFellowship.roster());
            // After login the HUD stays empty until the server pushes a new party.
            assertEquals("", run("login", "hud"));
            // With the cache cleared at logout, the new lookup finds ranger_2.
            assertTrue(run("tick 40", "view").contains("ranger_2.png"));
        } finally {
            // The empty skin file is deleted even on failure, so it cannot leak into other tests.
            Files.delete(skin);
        }
    }
}
