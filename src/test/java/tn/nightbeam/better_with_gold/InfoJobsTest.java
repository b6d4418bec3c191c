/*
 * Drives the information commands, tab completion, the regalia armour bonus and the RPG level hook
 * through the console. Each test recruits allies with the shared helpers, advances time with tick
 * lines, and checks chat text, roster screen text and ally records. After every test the RPG
 * setting is switched off again, so its level rules do not reach later tests.
 */
package tn.nightbeam.better_with_gold;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import tn.nightbeam.better_with_gold.ally.AllyEntity;
import tn.nightbeam.better_with_gold.compat.Compat;
import tn.nightbeam.better_with_gold.registry.ModItems;

/** Jobs 20-22: information commands and completion, regalia, RPG levels. */
class InfoJobsTest extends WarbandTest {
    /**
     * Builds a command source from the player at permission level 4, then blocks on join until
     * Brigadier's suggestions are ready, and keeps only their texts in the order Brigadier gives.
     */
    List<String> complete(String line) {
        var d = console.server.commands;
        return d.getCompletionSuggestions(d.parse(line, new CommandSourceStack(console.player, 4))).join()
                .getList().stream().map(s -> s.getText()).toList();
    }

    /** The RPG mod, once present, would stay for every later test in this JVM. */
    @AfterEach
    void withoutRpg() {
        // This runs after every test, whether it passed or failed.
        run("rpg 0", "rpg off");
    }

    @Test
    void informationCommandsAndCompletion() throws Exception {
        assertTrue(run("/fellowship remembrance").contains("> No one has fallen under your banner."));
        AllyEntity a = recruit("bulwark", 3);
        AllyEntity b = recruit("ranger", 2);
        run("tick 40");
        assertTrue(run("/fellowship").contains("> Your warband: 2 in the world, 0 at camp, 0 fallen; order Follow, formation Line."));
        // The chronicle lookup uses the lower-cased name; the expected text is the header line
        // followed by a single day-1 entry.
        assertTrue(run("/fellowship chronicle " + a.record().name.toLowerCase()).contains("> " + a.record().fullName()
                + ", Bulwark 3 (Recruit): Sworn on day 1\n>  Day 1: Swore the oath to Steve in Plains.\n"));
        // With no look line before it, setlevel is expected to change a, the first recruit; after
        // "look" at b, the same command changes b.
        assertTrue(run("/fellowship setlevel 9").contains("> " + a.record().name + " is now level 9."));
        assertEquals(9, a.record().level);
        assertTrue(a.m_7770_().getString().endsWith("Bulwark 9"));
        assertTrue(run("look " + b.m_19879_(), "/fellowship setlevel 2").contains("> " + b.record().name + " is now level 2."));
        String screen = run("/fellowship roster", "screen");
        assertTrue(screen.contains("text \"" + a.record().fullName() + "\"") && screen.contains("text \"" + b.record().name + "\""));
        // Only class ids starting with "r" are offered, in the order ranger then reaver.
        assertEquals(List.of("ranger", "reaver"), complete("fellowship recruit r"));
        // The suggestions are compared as a set: "all" plus both names, in no fixed order.
        assertEquals(Set.of("all", a.record().name, b.record().name), Set.copyOf(complete("fellowship summon ")));
        // With permadeath on, the downed b is expected in remembrance after 600 ticks, with one
        // downing recorded.
        config("fellowship.json", "{\"permadeath\": true}");
        run("/fellowship reload");
        down(b);
        assertTrue(run("tick 600", "/fellowship remembrance").contains("> Remembrance\n>  " + b.record().fullName()
                + ", Ranger 2. Fell on day 1 to Zombie. Sworn on day 1, downed once.\n"));
    }

    @Test
    void regaliaRaisesDamageAndMoraleFloorWithin24Blocks() {
        AllyEntity ally = recruit("reaver", 5);
        run("/fellowship order hold");
        // Morale is pinned at 60 before the baseline is read, so plain damage is measured at a
        // known morale.
        ally.record().morale = 60;
        run("tick 20");
        double plain = Compat.get(ally, "damage");
        Item[] pieces = {ModItems.REINFORCED_GOLDEN_ARMOR_BOOTS, ModItems.REINFORCED_GOLDEN_ARMOR_LEGGINGS,
                ModItems.REINFORCED_GOLDEN_ARMOR_CHESTPLATE, ModItems.REINFORCED_GOLDEN_ARMOR_HELMET};
        // EquipmentSlot indices 2 to 5 are paired with pieces in the same order, boots first and
        // helmet last.
        for (int i = 0; i < 4; i++) console.player.m_8061_(EquipmentSlot.values()[2 + i], new ItemStack(pieces[i]));
        run("tick 20");
        // Full regalia near the owner is expected to give exactly 1.2 times plain damage; for
        // example 6.0 becomes 7.2.
        assertEquals(plain * 1.2, Compat.get(ally, "damage"), 1e-6);
        assertTrue(run("/fellowship roster", "screen").contains("regalia 4/4"));
        ally.record().morale = 0;
        run("tick 1200");
        // The morale set to 0 is expected at 20 after 1200 ticks, the floor that regalia keeps.
        assertEquals(20, ally.record().morale);
        ally.record().morale = 60;
        // Moving 30 blocks away, beyond the 24 blocks in the test name, is expected to bring
        // damage back to plain.
        run("tp 30 64 0", "tick 20");
        assertEquals(plain, Compat.get(ally, "damage"), 1e-6);
    }

    @Test
    void rpgLevelCapsAlliesAndRaisesSellswords() {
        run("/fellowship recruit reaver 4", "rpg 3");
        AllyEntity ally = band().get(0);
        // A very large XP grant raises the level as far as the cap allows: under rpg 3 the ally
        // stops at 5, under rpg 12 it stops at 12.
        ally.gainXp(100000);
        assertEquals(5, ally.record().level);
        run("rpg 12");
        ally.gainXp(100000);
        assertEquals(12, ally.record().level);
        run("rpg 20");
        for (int i = 0; i < 5; i++) run("/fellowship sellsword ranger");
        List<AllyEntity> hired = band();
        // Sellswords are not in band(), so they are the allies in the level that are missing from
        // hired; under rpg 20 each of the five is expected at level 10 to 12.
        List<Integer> levels = Compat.level(console.player).entities().stream()
                .filter(e -> e instanceof AllyEntity a && !hired.contains(a)).map(e -> ((AllyEntity) e).record().level).toList();
        assertEquals(5, levels.size());
        assertTrue(levels.stream().allMatch(l -> l >= 10 && l <= 12), levels.toString());
    }
}
