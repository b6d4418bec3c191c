// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/** A packet's bytes: written first, then read back in the same order. */
public class FriendlyByteBuf {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private ByteBuffer in;

    /** writeUtf: length-prefixed UTF-8; longer than maxLength characters is refused. */
    public FriendlyByteBuf m_130072_(String text, int maxLength) {
        // Throws IllegalArgumentException; the game's buffer throws an EncoderException.
        if (text.length() > maxLength) throw new IllegalArgumentException("String too big (" + text.length() + " > " + maxLength + ")");
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // Fixed four-byte length; the game writes the byte count as a VarInt.
        out.writeBytes(ByteBuffer.allocate(4).putInt(bytes.length).array());
        out.writeBytes(bytes);
        return this;
    }

    /** readUtf */
    public String m_130136_(int maxLength) {
        if (in == null) in = ByteBuffer.wrap(out.toByteArray());
        byte[] bytes = new byte[in.getInt()];
        in.get(bytes);
        String text = new String(bytes, StandardCharsets.UTF_8);
        if (text.length() > maxLength) throw new IllegalStateException("String too big (" + text.length() + " > " + maxLength + ")");
        return text;
    }
}
