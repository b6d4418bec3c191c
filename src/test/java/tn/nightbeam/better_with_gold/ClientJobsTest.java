package tn.nightbeam.better_with_gold;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import tn.nightbeam.better_with_gold.ally.AllyEntity;
import tn.nightbeam.better_with_gold.ally.ThreatLabelEntity;
import tn.nightbeam.better_with_gold.ally.Warbands;
import tn.nightbeam.better_with_gold.client.ClientFellowship;
import tn.nightbeam.better_with_gold.client.ClientSetup;
import tn.nightbeam.better_with_gold.compat.Compat;
import tn.nightbeam.better_with_gold.platform.Services;
import tn.nightbeam.better_with_gold.registry.ModEntities;

/** Jobs 23-30: nameplates, the network, keys, the wheel, the roster, the party HUD, rendering, logout. */
class ClientJobsTest extends JobTest {
    private List<AllyEntity> band() {
        return Warbands.liveAllies(console.player.m_20148_());
    }

    private int zombie() {
        Matcher m = Pattern.compile("#(\\d+)").matcher(run("spawn"));
        assertTrue(m.find());
        return Integer.parseInt(m.group(1));
    }

    /** A zombie's blow, which the allegiance rules let through (and no lucky dodge); the zombie leaves at once. */
    private void hurt(AllyEntity ally, float amount) {
        ally.record().traits.remove("LUCKY");
        LivingEntity z = (LivingEntity) Compat.level(console.player).m_6815_(zombie());
        Compat.hurt(ally, Compat.melee(z), amount);
        z.m_146870_();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Entity> EntityRenderer<T> renderer(EntityType<T> type) {
        Map<EntityType<?>, EntityRenderer<?>> out = new HashMap<>();
        ClientSetup.renderers(new ClientSetup.RendererSink() {
            @Override
            public <E extends Entity> void register(EntityType<? extends E> t, EntityRendererProvider<E> p) {
                out.put(t, p.m_174009_(new EntityRendererProvider.Context()));
            }
        });
        return (EntityRenderer<T>) out.get(type);
    }

    @Test
    void nameplatesShowHiredUnhiredAndDownedCountdown() {
        run("/fellowship recruit bulwark 3", "/fellowship sellsword reaver 4", "tick 10");
        String list = run("list");
        AllyEntity a = band().get(0);
        assertTrue(list.contains("\"" + a.record().name + " · Bulwark 3\""), list);
        assertTrue(Pattern.compile("\"[^\"]+ · Reaver 4 · \\d+ gold\"").matcher(list).find(), list);
        hurt(a, 500);
        run("tick 10");
        Pattern downed = Pattern.compile("✚ " + a.record().name + " · DOWNED (\\d+)s");
        Matcher first = downed.matcher(a.m_7770_().getString());
        assertTrue(first.matches(), a.m_7770_().getString());
        run("tick 40");
        Matcher later = downed.matcher(a.m_7770_().getString());
        assertTrue(later.matches());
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
        Services.PLATFORM.sendToServer("{\"t\":\"nonsense\"}");
        assertEquals("", run(""));
        Services.PLATFORM.sendToServer("{\"t\":\"order\",\"o\":\"hold\"}");
        assertTrue(run("").contains("Warband: Hold"));
        // The same order again changes nothing, but an order's push is forced.
        ClientFellowship.handle("{\"t\":\"party\"}");
        Services.PLATFORM.sendToServer("{\"t\":\"order\",\"o\":\"hold\"}");
        assertTrue(run("hud").contains("text \"Hold | Line\""), "a forced push");
        ClientFellowship.handle("{\"t\":\"party\"}");
        hurt(band().get(0), 5);
        assertTrue(run("tick 10", "hud").contains("text \"" + name + "\""), "a changed band is pushed");
        Services.PLATFORM.sendToServer("{\"t\":\"roster?\"}");
        assertTrue(ClientFellowship.roster().toString().contains("\"name\":\"" + name + "\""));
        Services.PLATFORM.sendToServer("{\"t\":\"stow\",\"id\":\"" + name + "\"}");
        assertTrue(band().isEmpty());
        // "open" follows a fresh roster, so the screen shows the band at once.
        ClientFellowship.handle("{\"t\":\"roster\"}");
        assertTrue(run("/fellowship roster", "screen").contains("text \"CAMP\""));
    }

    @Test
    void gOpensTheWheelOnTheCrosshairTargetAndUTogglesTheRoster() {
        run("/fellowship recruit bulwark 3", "tick 5");
        int z = zombie();
        assertTrue(run("look " + z, "key g", "screen").contains("text \"Zombie\""));
        // Pressing G again commits the choice under the mouse: Focus, lower right.
        assertTrue(run("mouse 250 170", "key g").contains("Warband: Focus Zombie"));
        assertEquals("", run("screen"));
        assertTrue(run("key u", "tick 1", "screen").contains("text \"Fellowship\""));
        assertEquals("", run("key u", "screen"));
    }

    @Test
    void wheelClickSendsTheChoiceAndClosesButAFocusWithoutTargetSendsNothing() {
        run("/fellowship recruit ranger 2", "tick 5");
        assertTrue(run("key g", "mouse 130 120", "click").contains("Formation: Wedge"));
        assertEquals("", run("screen"));
        assertTrue(run("key g", "mouse 250 170", "screen").contains("text \"needs a target\""));
        assertEquals("", run("click", "screen"));
        assertTrue(run("key g", "mouse 150 190", "click").contains("Plant a Warbanner first."));
    }

    @Test
    void rosterShowsEachStateAndItsButtonsSendRequestsKeptFresh() {
        run("/fellowship recruit bulwark 3", "/fellowship recruit ranger 2", "tick 5");
        String ranger = band().stream().filter(a -> a.record().classId.equals("ranger")).findFirst().orElseThrow()
                .record().name;
        run("/fellowship stow " + ranger, "key u", "tick 1");
        String s = run("screen");
        assertTrue(s.contains("text \"ACTIVE\"") && s.contains("text \"CAMP\""), s);
        // The second row is the ranger at camp; its Summon button wakes it.
        run("mouse 100 80", "click", "mouse 200 215", "click", "tick 1");
        assertEquals(2, band().size());
        s = run("screen");
        assertTrue(!s.contains("text \"CAMP\"") && s.contains("text \"Stow\""), s);
        assertTrue(run("mouse 240 215", "click").contains(" leaves your service."));
        assertEquals(1, band().size());
    }

    @Test
    void partyHudShowsFramesAndHidesWithTheGuiOrTheDebugScreen() {
        run("/fellowship recruit bulwark 3", "/fellowship recruit ranger 2", "tick 10");
        String hud = run("hud");
        for (AllyEntity a : band()) assertTrue(hud.contains("text \"" + a.record().name + "\""), hud);
        assertTrue(hud.contains("text \"Follow | Line\""), hud);
        Options o = Minecraft.m_91087_().f_91066_;
        try {
            o.f_92062_ = true;
            assertEquals("", run("hud"));
            o.f_92062_ = false;
            o.f_92063_ = true;
            assertEquals("", run("hud"));
        } finally {
            o.f_92062_ = o.f_92063_ = false;
        }
    }

    @Test
    void allySkinFollowsClassAndVariantThroughTheFallbacks() throws Exception {
        Path classes = dir.resolve("config/better_with_gold/classes");
        Files.writeString(classes.resolve("paladin.json"),
                Files.readString(classes.resolve("bulwark.json")).replace("bulwark", "paladin").replace("Bulwark", "Paladin"));
        run("/fellowship reload", "/fellowship recruit ranger 1", "/fellowship recruit ranger 1",
                "/fellowship recruit paladin 1");
        EntityRenderer<AllyEntity> r = renderer(ModEntities.ALLY.get());
        List<String> skins = new ArrayList<>();
        int variant = 0;
        for (AllyEntity a : band()) {
            a.record().variant = a.record().classId.equals("ranger") ? variant++ * 2 : 1;
            a.setRecord(a.record());
            skins.add(a.record().classId + a.variant() + " " + r.m_5478_(a));
        }
        // Exact skin; the class's first skin for a missing variant; the Bulwark's for a class with none.
        String path = " better_with_gold:textures/entity/ally/";
        assertTrue(skins.containsAll(List.of("ranger0" + path + "ranger_0.png", "ranger2" + path + "ranger_0.png",
                "paladin1" + path + "bulwark_0.png")), skins.toString());
        EntityRenderer<ThreatLabelEntity> label = renderer(ModEntities.THREAT_LABEL.get());
        assertTrue(Minecraft.m_91087_().m_91098_().m_213713_(label.m_5478_(null)).isPresent());
    }

    @Test
    void logoutClearsTheClientBandAndTheSkinCache() throws Exception {
        run("/fellowship recruit ranger 1", "tick 10", "key u", "tick 1");
        AllyEntity a = band().get(0);
        a.record().variant = 2;
        a.setRecord(a.record());
        EntityRenderer<AllyEntity> r = renderer(ModEntities.ALLY.get());
        assertTrue(r.m_5478_(a).toString().endsWith("ranger_0.png"));
        // The exact skin appears later (a resource pack): the cached fallback holds until logout.
        Path root = Path.of(ClientJobsTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path skin = root.resolve("assets/better_with_gold/textures/entity/ally/ranger_2.png");
        Files.createDirectories(skin.getParent());
        Files.write(skin, new byte[0]);
        try {
            assertTrue(r.m_5478_(a).toString().endsWith("ranger_0.png"));
            run("logout");
            assertNull(ClientFellowship.party());
            assertNull(ClientFellowship.roster());
            assertEquals("", run("login", "hud"));
            assertTrue(r.m_5478_(a).toString().endsWith("ranger_2.png"));
        } finally {
            Files.delete(skin);
        }
    }
}
