// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.network.chat;

/** Chat text: literal or translated, with a style and appended siblings. */
public interface Component extends FormattedText {
    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }

    /** translatable: the en_us text for the key, or the key itself when there is none. */
    static MutableComponent m_237115_(String key) {
        return m_237110_(key);
    }

    /** translatable with arguments, filled into %s / %d ("Level %d" with 3 gives "Level 3"). */
    static MutableComponent m_237110_(String key, Object... args) {
        // Fixed at creation in en_us; the game translates when shown.
        return new MutableComponent(MutableComponent.translate(key, args));
    }
}
