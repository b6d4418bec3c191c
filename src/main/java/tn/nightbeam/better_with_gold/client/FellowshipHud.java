package tn.nightbeam.better_with_gold.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

/**
 * Thin Minecraft wrapper around {@link PartyHud}: it skips drawing while the GUI
 * is hidden, there is no player or the debug screen is open, and passes the game time.
 */
public final class FellowshipHud {
    private FellowshipHud() {}

    public static void render(GuiGraphics graphics) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91066_.f_92062_ || mc.f_91074_ == null || mc.f_91066_.f_92063_) return;
        GuiCanvas canvas = new GuiCanvas(graphics);
        // Game time falls back to 0 while no level is loaded.
        PartyHud.render(canvas, mc.f_91073_ == null ? 0 : mc.f_91073_.m_46467_());
        canvas.finish();
    }
}
