package com.cyretro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.class_1267;
import net.minecraft.class_1593;
import net.minecraft.class_1928;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * With Host.SPAWNING each attempt sets a two-call cooldown, and with no marks spawnPhantoms runs
 * once a second: an attempt every third second. Twelve players make an attempt spawn nearly always.
 */
class SpawnTest {
    @BeforeAll
    static void load() throws Exception {
        Host.load(Host.SPAWNING);
    }

    @Test
    void groupsSpawnAboveSurvivalPlayersInTheEndOnly() {
        class_3218 end = Host.end(true);
        List<class_3222> players = Host.players(end, 12, "survival");
        Host.player(end.server.method_30002(), 0, 0, "survival");
        int spawned = 0;
        // Allowed group sizes for each difficulty; SPAWNING sets maxGroupSize to 3 and leaves the
        // minimum at its default of 1.
        for (Map.Entry<class_1267, List<Integer>> sizes : Map.of(class_1267.PEACEFUL, List.of(1, 2),
                class_1267.NORMAL, List.of(1, 3), class_1267.HARD, List.of(2, 3)).entrySet()) {
            end.server.difficulty = sizes.getKey();
            for (int s = 0; s < 6; s++) {
                Map<class_3222, Integer> groups = new HashMap<>();
                for (class_1593 phantom : Host.second(end)) {
                    // Players stand 100 blocks apart, so the nearest one by method_5858 is the
                    // player the group spawned for.
                    class_3222 player = players.stream().min(Comparator.comparingDouble(phantom::method_5858)).orElseThrow();
                    // Between 20 and 31 blocks above the players' y of 64, in line with the spawn
                    // distances of 20 to 30 set in SPAWNING.
                    assertTrue(phantom.y >= 64 + 20 && phantom.y < 64 + 30 + 2, "height " + phantom.y);
                    // Within 21 blocks on each horizontal axis of the player's position shifted by
                    // half a block.
                    assertTrue(Math.abs(phantom.x - player.x - 0.5) < 21.5 && Math.abs(phantom.z - player.z - 0.5) < 21.5);
                    assertNull(phantom.method_5968());
                    groups.merge(player, 1, Integer::sum);
                    spawned++;
                }
                for (int size : groups.values()) {
                    assertTrue(size >= sizes.getValue().get(0) && size <= sizes.getValue().get(1), sizes.getKey() + ": " + size);
                }
            }
        }
        // Eighteen seconds at one attempt every third second give about six attempts, so more than
        // 20 phantoms means that groups spawned.
        assertTrue(spawned > 20);
        // The survival player in the overworld gets nothing.
        assertEquals(0, Host.living(end.server.method_30002()).size());
    }

    @Test
    void withInsomniaOffNothingSpawnsAndTheCooldownWaits() {
        class_3218 end = Host.end(true);
        Host.players(end, 12, "survival");
        boolean attempted = false;
        // Waits up to three seconds for the first attempt.
        for (int s = 0; s < 3 && !attempted; s++) attempted = !Host.second(end).isEmpty();
        assertTrue(attempted);
        end.server.gameRules.set(class_1928.field_20637, false);
        for (int s = 0; s < 3; s++) assertTrue(Host.second(end).isEmpty());
        end.server.gameRules.set(class_1928.field_20637, true);
        // Turning the rule off left the two-call cooldown untouched, so two empty seconds come
        // before the next attempt.
        assertTrue(Host.second(end).isEmpty(), "the cooldown kept while the rule was off");
        assertTrue(Host.second(end).isEmpty());
        assertFalse(Host.second(end).isEmpty());
    }

    @Test
    void spectatorsBlockedSpotsAndTheCapOfEightLivingPhantomsStopSpawning() {
        class_3218 spectators = Host.end(true);
        Host.players(spectators, 12, "spectator");
        for (int s = 0; s < 3; s++) assertTrue(Host.second(spectators).isEmpty());

        class_3218 end = Host.end(true);
        for (class_3222 player : Host.players(end, 4, "survival")) {
            for (int dx = -20; dx <= 20; dx++) {
                for (int dz = -20; dz <= 20; dz++) {
                    for (int dy = 20; dy <= 25; dy++) {
                        // Fills the layers 20 to 22 above each player with stone and 23 to 25 with
                        // water over 41 by 41 blocks, so every spot from 84 to 89 is blocked.
                        end.setBlockState(new class_2338((int) player.x + dx, 64 + dy, dz), dy < 23 ? class_2680.STONE : class_2680.WATER);
                    }
                }
            }
        }
        int spawned = 0;
        for (int s = 0; s < 6; s++) {
            for (class_1593 phantom : Host.second(end)) {
                assertTrue(phantom.y >= 64 + 26, "spawned in a blocked spot at " + phantom.y);
                spawned++;
            }
        }
        assertTrue(spawned > 0);

        class_3218 capped = Host.end(true);
        Host.players(capped, 12, "survival");
        List<class_1593> eight = new ArrayList<>();
        // At x -1000 they are over 1000 blocks from every player, yet they still count toward the
        // cap.
        for (int i = 0; i < 8; i++) eight.add(Host.phantom(capped, -1000, 80, i * 10));
        // Sixty ticks contain at least one attempt, and the cap of eight stops it.
        Host.tick(capped.server, 60);
        assertEquals(8, Host.living(capped).size());
        eight.get(0).health = 0;
        Host.tick(capped.server, 60);
        // With seven phantoms left, an attempt spawns again.
        assertTrue(Host.living(capped).size() > 7);
    }
}
