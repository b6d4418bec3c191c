// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** The client's view of a level: in this one-process host it reads the server level directly. */
public class ClientLevel extends Level {
    private final Level server;

    /**
     * Delegates to the server level, unlike the game's separate client copy.
     */
    public ClientLevel(Level server) {
        super(server.m_46472_());
        this.server = server;
    }

    @Override
    public Entity m_6815_(int id) { return server.m_6815_(id); }

    /** entitiesForRendering */
    public Iterable<Entity> m_104735_() { return server.entities(); }

    @Override
    public long m_46467_() { return server.m_46467_(); }
}
