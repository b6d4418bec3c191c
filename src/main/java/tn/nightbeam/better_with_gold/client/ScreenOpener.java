/*
 * Opens the roster screen for an ally from anywhere on the client.
 */
package tn.nightbeam.better_with_gold.client;

import net.minecraft.client.Minecraft;

public final class ScreenOpener {
    private ScreenOpener() {
    }

    public static void openRoster(String allyId) {
        Minecraft mc = Minecraft.m_91087_();
        // Opens only with a player present, and replaces an open screen only when it is a roster
        // or command wheel screen; otherwise does nothing.
        if (mc.f_91074_ == null
                || mc.f_91080_ != null && !(mc.f_91080_ instanceof RosterScreen)
                        && !(mc.f_91080_ instanceof CommandWheelScreen)) {
            return;
        }
        mc.m_91152_(new RosterScreen(allyId));
    }
}
