/*
 * Defines the two hotkeys in one category and drains their presses on each client tick. The wheel
 * key opens the command wheel for the targeted entity, using id -1 and an empty name when there is
 * none. The roster key opens the roster with an empty argument. Nothing opens without a player or
 * while another screen is shown.
 */
package tn.nightbeam.better_with_gold.client;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

import org.lwjgl.glfw.GLFW;

/**
 * The mod's hotkeys: G opens the command wheel, U opens the roster.
 */
public final class FellowshipKeys {
    public static final String CATEGORY = "key.categories.better_with_gold";

    public static final KeyMapping WHEEL = new KeyMapping(
            "key.better_with_gold.command_wheel", GLFW.GLFW_KEY_G, CATEGORY);
    public static final KeyMapping ROSTER = new KeyMapping(
            "key.better_with_gold.roster", GLFW.GLFW_KEY_U, CATEGORY);

    private FellowshipKeys() {}

    public static List<KeyMapping> all() {
        return List.of(WHEEL, ROSTER);
    }

    public static void tick(Minecraft mc) {
        if (mc.f_91074_ == null) return;
        // The loop consumes every queued press, so presses made while a screen is open are
        // dropped, not replayed later.
        while (WHEEL.m_90859_()) {
            if (mc.f_91080_ == null) {
                Entity targeted = mc.f_91076_;
                mc.m_91152_(new CommandWheelScreen(
                        targeted == null ? -1 : targeted.m_19879_(),
                        targeted == null ? "" : targeted.m_7755_().getString()));
            }
        }
        while (ROSTER.m_90859_()) {
            if (mc.f_91080_ == null) ScreenOpener.openRoster("");
        }
    }
}
