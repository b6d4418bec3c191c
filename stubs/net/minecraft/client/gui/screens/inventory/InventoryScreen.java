// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;

public final class InventoryScreen {
    private InventoryScreen() {}

    /** The entity portrait with its feet at x, y: an "entity" line, then what its renderer draws. */
    public static void m_274545_(GuiGraphics g, int x, int y, int scale, float mouseX, float mouseY,
                                 LivingEntity entity) {
        // The mouse position is ignored, whereas the game turns the entity toward it.
        g.entity(entity, x, y, scale);
        Minecraft.m_91087_().render(entity);
    }
}
