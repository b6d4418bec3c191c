/*
 * Hosts a RosterView in a vanilla screen: each tick passes the level's game time to the view, each
 * frame renders it through a new GuiCanvas, and clicks, scrolls and the roster key are routed to
 * it. The view calls back click() to play a sound and close() to shut the screen.
 */
package tn.nightbeam.better_with_gold.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

/** Vanilla screen hosting a {@link RosterView}. */
public class RosterScreen extends Screen implements RosterView.Host {
    private final RosterView view;

    public RosterScreen(String allyId) {
        super(Component.m_237115_("screen.better_with_gold.roster"));
        this.view = new RosterView(this, allyId);
    }

    @Override
    public void m_86600_() {
        if (f_96541_ != null && f_96541_.f_91073_ != null) {
            // Ticks are skipped while the client or its level is missing.
            view.tick(f_96541_.f_91073_.m_46467_());
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // A fresh canvas per frame; finish() must follow render so batched shapes are flushed and
        // the canvas's pose is popped.
        GuiCanvas canvas = new GuiCanvas(graphics);
        view.render(canvas, mouseX, mouseY);
        canvas.finish();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Vanilla click handling runs only when the view does not consume the click.
        return view.mouseClicked(mouseX, mouseY, button) || super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return view.mouseScrolled(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Pressing the roster key again closes the screen and consumes the key.
        if (FellowshipKeys.ROSTER.m_90832_(keyCode, scanCode)) {
            m_7379_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void click() {
        if (f_96541_ != null) {
            f_96541_.m_91106_()
                    .m_120367_(SimpleSoundInstance
                            .m_263171_(SoundEvents.f_12490_, 1.0f));
        }
    }

    @Override
    public void close() {
        m_7379_();
    }
}
