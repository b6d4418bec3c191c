/*
 * Hosts the command wheel for a focus entity id and name and redraws it every frame through a
 * fresh GuiCanvas. Pressing the wheel key again, or clicking any mouse button, commits the wheel's
 * current choice and closes the screen.
 */
package tn.nightbeam.better_with_gold.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Screen wrapper around {@link WheelView}. */
public class CommandWheelScreen extends Screen {
    private final WheelView view;

    public CommandWheelScreen(int focusId, String focusName) {
        super(Component.m_237115_("screen.better_with_gold.command_wheel"));
        this.view = new WheelView(focusId, focusName);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        GuiCanvas canvas = new GuiCanvas(graphics);
        view.render(canvas, mouseX, mouseY);
        // The canvas is created per frame and must be finished after the view has drawn into it.
        canvas.finish();
    }

    @Override public boolean m_7043_() { return false; }

    @Override
    public boolean m_7920_(int key, int scan, int modifiers) {
        if (FellowshipKeys.WHEEL.m_90832_(key, scan)) { view.commit(); m_7379_(); return true; }
        return super.m_7920_(key, scan, modifiers);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Every button commits, right-click included; the mouse offers no way to cancel.
        view.commit();
        m_7379_();
        return true;
    }
}
