/*
 * Checks how CyreTroConfig reads the properties file: it takes user values with defaults for
 * missing keys, falls back to every default on any unreadable number, and validates values by
 * reordering or clamping them.
 */
package com.cyretro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class ConfigTest {
    static List<Number> values(CyreTroConfig c) {
        return List.of(c.getSpawnAttemptDelayMin(), c.getSpawnAttemptDelayMax(), c.getSpawnChance(), c.getMinGroupSize(),
                c.getMaxGroupSize(), c.getMinSpawnDistance(), c.getMaxSpawnDistance(), c.getAggressionTimeout());
    }

    static CyreTroConfig read(String file) throws Exception {
        // The constructor reads the file, so the file must be written first.
        Files.writeString(Host.CONFIG, file);
        return new CyreTroConfig();
    }

    @Test
    void theModReadsTheUsersValuesAndKeepsTheDefaultOfAMissingKey() throws Exception {
        CyreTro mod = Host.load("spawnAttemptDelayMin=100\nspawnAttemptDelayMax=300\nspawnChance=0.5\nminGroupSize=2\n"
                + "maxGroupSize=6\nminSpawnDistance=10\nmaxSpawnDistance=50\n");
        assertEquals(List.of(100, 300, 0.5f, 2, 6, 10, 50, 1200), values(mod.getConfig()));
    }

    @Test
    void oneBadNumberResetsEveryValueAndRewritesTheFile() throws Exception {
        // spawnChance=lots makes even the good spawnAttemptDelayMin=100 fall back to 60, and the
        // file is written again with the defaults.
        assertEquals(List.of(60, 120, 0.25f, 1, 4, 15, 40, 1200), values(read("spawnAttemptDelayMin=100\nspawnChance=lots\n")));
        assertTrue(Files.readString(Host.CONFIG).contains("spawnAttemptDelayMin=60"));
    }

    @Test
    void validationSwapsDelaysClampsTheChanceAndOrdersSizesDistancesAndTimeout() throws Exception {
        // 200/100 swap to 100/200, 1.5 clamps to 1.0, sizes of 0 rise to 1, distances 2 and 3 rise
        // to 5 and the timeout 5 rises to 20.
        assertEquals(List.of(100, 200, 1.0f, 1, 1, 5, 5, 20), values(read("spawnAttemptDelayMin=200\nspawnAttemptDelayMax=100\n"
                + "spawnChance=1.5\nminGroupSize=0\nmaxGroupSize=0\nminSpawnDistance=2\nmaxSpawnDistance=3\naggressionTimeout=5\n")));
        // -0.5 clamps to 0.0, and a maximum below its minimum is raised to that minimum: size 2
        // becomes 3 and distance 20 becomes 30.
        assertEquals(List.of(60, 120, 0.0f, 3, 3, 30, 30, 1200), values(read("spawnChance=-0.5\nminGroupSize=3\nmaxGroupSize=2\n"
                + "minSpawnDistance=30\nmaxSpawnDistance=20\n")));
    }
}
