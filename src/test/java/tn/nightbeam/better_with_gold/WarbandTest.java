package tn.nightbeam.better_with_gold;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;

import tn.nightbeam.better_with_gold.ally.AllyEntity;
import tn.nightbeam.better_with_gold.compat.Compat;

/** The warband tests' shared steps: config files, the allies standing in the level, using one. */
abstract class WarbandTest extends JobTest {
    /** Writes a file under config/better_with_gold, read on the next start or /fellowship reload. */
    void config(String file, String text) throws IOException {
        Path f = dir.resolve("config/better_with_gold/" + file);
        Files.createDirectories(f.getParent());
        Files.writeString(f, text);
    }

    List<AllyEntity> allies() {
        return Compat.level(console.player).entities().stream()
                .filter(AllyEntity.class::isInstance).map(AllyEntity.class::cast).toList();
    }

    /** The ally that came last into the level. */
    AllyEntity last() {
        List<AllyEntity> all = allies();
        return all.get(all.size() - 1);
    }

    String use(Entity e) {
        return run("use " + e.m_19879_());
    }

    /** Runs "spawn" and returns the zombie's id. */
    int zombie() {
        String out = run("spawn");
        return Integer.parseInt(out.split("#")[1].split("\\s")[0]);
    }

    int held() {
        return console.player.m_21120_(InteractionHand.MAIN_HAND).m_41613_();
    }

    String plate(Entity e) {
        return e.m_7770_().getString();
    }
}
