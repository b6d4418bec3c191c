/*
 * Drawing calls the HUD and the screens make, with float coordinates in GUI pixels and colours
 * packed as ARGB ints such as 0xFFFFD866. scissor and endScissor are used in pairs around clipped
 * drawing.
 */
package tn.nightbeam.better_with_gold.client;

import java.util.List;

/**
 * What the views may draw with, in GUI-scaled pixels and ARGB colours. It keeps PartyHud,
 * WheelView and RosterView free of Minecraft classes; GuiCanvas is the game's implementation.
 */
public interface Canvas {
    int width();

    int height();

    /**
     * Float edges let callers fill fractional lengths, such as a health bar at 0.37 of its width.
     */
    void fill(float x0, float y0, float x1, float y1, int argb);

    /** {@code top} on the y0 edge, {@code bottom} on the y1 edge. */
    void gradient(float x0, float y0, float x1, float y1, int top, int bottom);

    void line(float x0, float y0, float x1, float y1, float thickness, int argb);

    /** A texture under textures/gui/{name}.png, stretched to w by h and tinted. */
    void texture(String name, float x, float y, float w, float h, int argb);

    void textureRotated(String name, float cx, float cy, float w, float h, float degrees, int argb);

    /** Draws a loaded living entity inside the box; false when there is none by that id. */
    boolean entity(int entityId, int x0, int y0, int x1, int y1, float mouseX, float mouseY);

    void item(String itemId, float x, float y, float size);

    /** Text with its top-left corner at x, y; scale 1 is 9 pixels high. */
    void text(String text, float x, float y, float scale, int argb, boolean shadow);

    /** Width at scale 1. */
    int textWidth(String text);

    /** Lines of at most {@code width} pixels at scale 1; never empty. */
    List<String> wrap(String text, int width);

    /**
     * Clips later draws to the box until endScissor; RosterView pairs each call with exactly one
     * endScissor.
     */
    void scissor(int x0, int y0, int x1, int y1);

    void endScissor();

    /** Moves later draws in front of what was drawn so far (for example, text over an entity). */
    void raise();
}
