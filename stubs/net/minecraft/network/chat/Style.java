// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.network.chat;

/** Text style: a colour (or none) and boldness. */
public record Style(TextColor color, boolean bold) {
    /**
     * withBold(null) throws here; Minecraft unsets bold instead.
     */
    public static final Style f_131099_ = new Style(null, false);

    /** withColor */
    public Style m_131148_(TextColor c) { return new Style(c, bold); }

    /** withBold */
    public Style m_131136_(Boolean b) { return new Style(color, b); }
}
