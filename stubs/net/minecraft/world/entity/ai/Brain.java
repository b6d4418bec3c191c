// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;

/** Memories a mob registered (most mobs here register none and use their plain target). */
public class Brain {
    private final Map<MemoryModuleType<?>, Optional<?>> memories = new HashMap<>();

    public void register(MemoryModuleType<?> type) { memories.putIfAbsent(type, Optional.empty()); }

    /** checkMemory */
    public boolean m_21876_(MemoryModuleType<?> type, MemoryStatus status) {
        Optional<?> m = memories.get(type);
        return m != null && (status == MemoryStatus.REGISTERED || m.isPresent());
    }

    /** setMemory: only a registered memory is kept. */
    public <U> void m_21879_(MemoryModuleType<U> type, U value) {
        if (memories.containsKey(type)) memories.put(type, Optional.ofNullable(value));
    }

    /** getMemory */
    @SuppressWarnings("unchecked")
    public <U> Optional<U> m_21952_(MemoryModuleType<U> type) {
        // An unregistered memory gives an empty Optional here, whereas the game's brain throws
        // IllegalStateException.
        return (Optional<U>) memories.getOrDefault(type, Optional.empty());
    }
}
