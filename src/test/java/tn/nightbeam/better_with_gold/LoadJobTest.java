/*
 * A smoke test that the mod boots in the console. It checks that /fellowship answers and that the
 * mod's creative tab lists its six items in a fixed order. It also checks that aggro_label is
 * registered and that a recruited bulwark spawns with at least 30 max health.
 */
package tn.nightbeam.better_with_gold;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

import tn.nightbeam.better_with_gold.ally.Warbands;
import tn.nightbeam.better_with_gold.compat.Compat;

class LoadJobTest extends JobTest {
    @Test
    void theModLoadsAndAnswersFellowship() {
        // The count is zero because every test starts in a fresh world.
        assertTrue(run("/fellowship").contains("Your warband: 0 in the world"));
        // The creative tab lists the six items, each registered under the mod's id.
        assertEquals("[better_with_gold:warbanner, better_with_gold:golden_fish, "
                        + "better_with_gold:reinforced_golden_armor_helmet, better_with_gold:reinforced_golden_armor_chestplate, "
                        + "better_with_gold:reinforced_golden_armor_leggings, better_with_gold:reinforced_golden_armor_boots]",
                BuiltInRegistries.f_279662_.m_7745_(Compat.id("better_with_gold", "better_with_gold")).items().stream()
                        .map(ItemStack::m_41720_).map(Compat::itemId).toList().toString());
        assertTrue(BuiltInRegistries.f_256780_.m_7745_(Compat.id("better_with_gold", "aggro_label")) != null);
        // The ally type spawns with its attributes (the bulwark's 30 health, 33 when HARDY).
        run("/fellowship recruit bulwark");
        // The first live ally is the bulwark just recruited, since the band starts empty; its
        // traits are not cleared, hence the lower bound.
        assertTrue(Warbands.liveAllies(console.player.m_20148_()).get(0).m_21233_() >= 30f);
    }
}
