// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

/** An entity's synced fields; client and server share the entity in this host, so it is a plain map. */
public class SynchedEntityData {
    private static int nextId;
    private final Map<EntityDataAccessor<?>, Object> values = new HashMap<>();

    /** defineId */
    public static <T> EntityDataAccessor<T> m_135353_(Class<?> owner, Class<T> type) {
        // The owner class is ignored and ids come from one global counter, while Minecraft numbers
        // ids per entity class.
        return new EntityDataAccessor<>(nextId++, type);
    }

    /** define: a field is defined once, with its start value. */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.putIfAbsent(key, value) != null) throw new IllegalArgumentException("Duplicate id " + key.id());
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key)) throw new IllegalArgumentException("Unknown data id " + key.id());
        return (T) values.get(key);
    }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        m_135370_(key);
        values.put(key, value);
    }
}
