/*
 * Loads the mod with no config file and checks what start-up leaves behind: three end-of-tick
 * listeners and one attack listener, a default config file with its comment header, and a mixin
 * that makes an unmarked End phantom unable to target its own type.
 */
package com.cyretro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.class_1299;

class StartTest {
    @Test
    void startRegistersHandlersWritesTheDefaultConfigAndAppliesTheMixins() throws Exception {
        Host.load(null);
        assertEquals(3, ServerTickEvents.END_SERVER_TICK.listeners.size());
        assertEquals(1, AttackEntityCallback.EVENT.listeners.size());

        String file = Files.readString(Host.CONFIG);
        assertTrue(file.contains("#CyreTro Configuration\n#spawnAttemptDelayMin: Minimum ticks between spawn attempts\n"));
        Properties saved = new Properties();
        // Properties skips the # lines, so the map holds only keys and values.
        saved.load(new StringReader(file));
        assertEquals(Map.of("spawnAttemptDelayMin", "60", "spawnAttemptDelayMax", "120", "spawnChance", "0.25",
                "minGroupSize", "1", "maxGroupSize", "4", "minSpawnDistance", "15", "maxSpawnDistance", "40",
                "aggressionTimeout", "1200"), saved);

        assertFalse(Host.phantom(Host.end(true), 0, 80, 0).canTarget(class_1299.field_6078), "an unmarked phantom in the End");
    }
}
