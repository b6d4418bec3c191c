/*
 * Gives every test its own Console, rooted in a JUnit temporary folder, which is started before
 * the test and stopped with "stop" after it. The run helper feeds typed lines to it one by one and
 * concatenates everything the console returns.
 */
package tn.nightbeam.better_with_gold;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import example.Console;

/** Boots the mod the way the console does, on a fresh world and config folder per test. */
public abstract class JobTest {
    @TempDir
    protected Path dir;
    protected Console console;

    @BeforeEach
    void boot() throws Exception {
        // The world and config folders sit side by side under the per-test temp folder, so no test
        // sees another test's files.
        console = new Console(dir.resolve("world"), dir.resolve("config"));
        console.start();
    }

    @AfterEach
    void shutDown() {
        console.exec("stop");
    }

    /** Runs the lines as the player types them; returns everything the player was shown. */
    protected String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(console.exec(line));
        return out.toString();
    }
}
