// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public abstract class Screen {
    /** Set when the screen is opened. */
    protected Minecraft f_96541_;

    protected Screen(Component title) {}

    /** Called by Minecraft.m_91152_ when the screen opens. */
    public void init(Minecraft minecraft) { f_96541_ = minecraft; }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}

    public boolean m_7043_() { return true; }

    /** Escape closes. */
    public boolean m_7933_(int key, int scan, int modifiers) {
        // Escape always closes here, whereas the game checks shouldCloseOnEsc first and also moves
        // focus on Tab and the arrow keys.
        if (key != GLFW.GLFW_KEY_ESCAPE) return false;
        m_7379_();
        return true;
    }

    public boolean m_7920_(int key, int scan, int modifiers) { return false; }

    public boolean m_6375_(double mouseX, double mouseY, int button) { return false; }

    public boolean m_6050_(double mouseX, double mouseY, double delta) { return false; }

    public void m_86600_() {}

    public void m_7379_() { f_96541_.m_91152_(null); }
}
