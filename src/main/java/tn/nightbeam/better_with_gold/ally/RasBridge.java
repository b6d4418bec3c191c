/*
 * Gives a player's level from the optional ras mod, or 0 when that mod is absent; RasLevels is
 * reached only after isLoaded() returns true.
 */
package tn.nightbeam.better_with_gold.ally;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;

import ras.api.RasLevels;

/**
 * The optional RPG-levels mod. Its classes are touched only after isLoaded(), so the mod runs
 * without it (level 0).
 */
public final class RasBridge {
    private static final String MOD_ID = "ras";

    private RasBridge() {}

    public static boolean isLoaded() {
        return ModList.get().isLoaded(MOD_ID);
    }

    public static int level(ServerPlayer player) {
        return isLoaded() ? RasLevels.level(player.m_20148_()) : 0;
    }
}
