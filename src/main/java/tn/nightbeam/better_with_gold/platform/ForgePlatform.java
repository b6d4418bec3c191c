/*
 * Forge's side of Platform: the config folder comes from FML's paths, and JSON strings go through
 * ForgeNetwork in either direction.
 */
package tn.nightbeam.better_with_gold.platform;

import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.FMLPaths;

import tn.nightbeam.better_with_gold.net.ForgeNetwork;

public final class ForgePlatform implements Platform {
    @Override
    public Path configDirectory() {
        return FMLPaths.CONFIGDIR.get();
    }

    @Override
    public void sendToPlayer(ServerPlayer player, String json) {
        ForgeNetwork.sendToPlayer(player, json);
    }

    @Override
    public void sendToServer(String json) {
        ForgeNetwork.sendToServer(json);
    }
}
