/*
 * Holds the phantom spawn and aggression settings that CyreTro reads through the getters. The
 * constructor seeds every field with its default and then calls loadConfig. That call either reads
 * the properties file or writes one from the current values. A read or parse failure resets
 * everything to defaults and rewrites the file. validateConfig then orders and clamps the values,
 * so the random ranges spawnPhantoms builds from them are never empty.
 */
package com.cyretro;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Loads cyretro.properties from the Fabric config directory; values missing from the file
 * fall back to defaults, and every load ends in validateConfig.
 */
public class CyreTroConfig {
    /**
     * Delays are in ticks, but spawnPhantoms divides the drawn delay by 20 and counts it down once
     * per one-second call. A draw between 60 and 120 ticks therefore becomes a cooldown of 3 to 6
     * skipped calls.
     */
    private static final int DEFAULT_SPAWN_ATTEMPT_DELAY_MIN = 60; // 3 seconds
    private static final int DEFAULT_SPAWN_ATTEMPT_DELAY_MAX = 120; // 6 seconds
    /**
     * An attempt is skipped when the random float is above this value, so 0.25 lets about one roll
     * in four go on to the phantom cap and player checks.
     */
    private static final float DEFAULT_SPAWN_CHANCE = 0.25f; // 25% chance
    /**
     * spawnPhantoms narrows the group bounds by the local difficulty factor. With these defaults
     * and a factor of 3, the range becomes max(1, 2) = 2 to min(4, 5) = 4 phantoms.
     */
    private static final int DEFAULT_MIN_GROUP_SIZE = 1;
    private static final int DEFAULT_MAX_GROUP_SIZE = 4; // Up to 4 in a group
    /**
     * The drawn height is min plus a value from 0 to (max - min), so the defaults give 15 to 40
     * blocks above the player. A horizontal spread of up to 20 blocks is applied separately.
     */
    private static final int DEFAULT_MIN_SPAWN_DISTANCE = 15; // Blocks above the player
    private static final int DEFAULT_MAX_SPAWN_DISTANCE = 40; // Blocks above the player
    /**
     * This is compared against the gap between the current tick and a phantom's last mark.
     * Timeouts are checked only every 20 ticks, so an entry can outlast this value by up to a
     * second.
     */
    private static final int DEFAULT_AGGRESSION_TIMEOUT = 1200; // 60 seconds (20 ticks = 1 second)
    
    private int spawnAttemptDelayMin;
    private int spawnAttemptDelayMax;
    private float spawnChance;
    private int minGroupSize;
    private int maxGroupSize;
    private int minSpawnDistance;
    private int maxSpawnDistance;
    private int aggressionTimeout; // How long phantoms stay aggressive in ticks
    
    /**
     * The same Properties object is kept across calls. Keys loaded from the file, including
     * unknown ones, are written back by saveConfig along with the eight settings.
     */
    private final File configFile;
    private final Properties properties;
    
    public CyreTroConfig() {
        this.configFile = FabricLoader.getInstance().getConfigDir().resolve("cyretro.properties").toFile();
        this.properties = new Properties();
        // Set defaults first, then try to load from file
        this.spawnAttemptDelayMin = DEFAULT_SPAWN_ATTEMPT_DELAY_MIN;
        this.spawnAttemptDelayMax = DEFAULT_SPAWN_ATTEMPT_DELAY_MAX;
        this.spawnChance = DEFAULT_SPAWN_CHANCE;
        this.minGroupSize = DEFAULT_MIN_GROUP_SIZE;
        this.maxGroupSize = DEFAULT_MAX_GROUP_SIZE;
        this.minSpawnDistance = DEFAULT_MIN_SPAWN_DISTANCE;
        this.maxSpawnDistance = DEFAULT_MAX_SPAWN_DISTANCE;
        this.aggressionTimeout = DEFAULT_AGGRESSION_TIMEOUT;
        loadConfig();
    }
    
    /**
     * When the file is absent, saveConfig writes whatever the fields hold at that moment, which
     * after the constructor are the defaults.
     */
    public void loadConfig() {
        try {
            if (configFile.exists()) {
                try (FileReader reader = new FileReader(configFile)) {
                    properties.load(reader);
                }
                
                // Each lookup falls back to the default text, so a file missing a key still
                // parses. Entries left in properties from an earlier load or save are not cleared,
                // so they still take effect.
                spawnAttemptDelayMin = Integer.parseInt(properties.getProperty("spawnAttemptDelayMin", String.valueOf(DEFAULT_SPAWN_ATTEMPT_DELAY_MIN)));
                spawnAttemptDelayMax = Integer.parseInt(properties.getProperty("spawnAttemptDelayMax", String.valueOf(DEFAULT_SPAWN_ATTEMPT_DELAY_MAX)));
                spawnChance = Float.parseFloat(properties.getProperty("spawnChance", String.valueOf(DEFAULT_SPAWN_CHANCE)));
                minGroupSize = Integer.parseInt(properties.getProperty("minGroupSize", String.valueOf(DEFAULT_MIN_GROUP_SIZE)));
                maxGroupSize = Integer.parseInt(properties.getProperty("maxGroupSize", String.valueOf(DEFAULT_MAX_GROUP_SIZE)));
                minSpawnDistance = Integer.parseInt(properties.getProperty("minSpawnDistance", String.valueOf(DEFAULT_MIN_SPAWN_DISTANCE)));
                maxSpawnDistance = Integer.parseInt(properties.getProperty("maxSpawnDistance", String.valueOf(DEFAULT_MAX_SPAWN_DISTANCE)));
                aggressionTimeout = Integer.parseInt(properties.getProperty("aggressionTimeout", String.valueOf(DEFAULT_AGGRESSION_TIMEOUT)));
            } else {
                // Create default config file
                saveConfig();
            }
        } catch (IOException | NumberFormatException e) {
            // A value that fails to parse, such as a non-numeric delay, sends every setting back
            // to its default and overwrites the file. The other, valid values are discarded too.
            resetToDefaults();
        }
        
        // This runs on every path, including after a reset, so the ranges read through the getters
        // are always ordered.
        validateConfig();
    }
    
    public void saveConfig() {
        try {
            properties.setProperty("spawnAttemptDelayMin", String.valueOf(spawnAttemptDelayMin));
            properties.setProperty("spawnAttemptDelayMax", String.valueOf(spawnAttemptDelayMax));
            properties.setProperty("spawnChance", String.valueOf(spawnChance));
            properties.setProperty("minGroupSize", String.valueOf(minGroupSize));
            properties.setProperty("maxGroupSize", String.valueOf(maxGroupSize));
            properties.setProperty("minSpawnDistance", String.valueOf(minSpawnDistance));
            properties.setProperty("maxSpawnDistance", String.valueOf(maxSpawnDistance));
            properties.setProperty("aggressionTimeout", String.valueOf(aggressionTimeout));
            
            try (FileWriter writer = new FileWriter(configFile)) {
                // Properties.store writes each line of this header as a comment line ahead of the
                // key-value pairs.
                properties.store(writer, "CyreTro Configuration\n" +
                    "spawnAttemptDelayMin: Minimum ticks between spawn attempts\n" +
                    "spawnAttemptDelayMax: Maximum ticks between spawn attempts\n" +
                    "spawnChance: Chance (0.0-1.0) of spawning phantoms when attempt occurs\n" +
                    "minGroupSize: Minimum number of phantoms in a spawn group\n" +
                    "maxGroupSize: Maximum number of phantoms in a spawn group\n" +
                    "minSpawnDistance: Minimum blocks above player for phantom spawning\n" +
                    "maxSpawnDistance: Maximum blocks above player for phantom spawning\n" +
                    "aggressionTimeout: How long phantoms remain aggressive in ticks (20 ticks = 1 second)");
            }
        } catch (IOException e) {
            CyreTro.LOGGER.error("Error saving configuration", e);
        }
    }
    
    public void resetToDefaults() {
        spawnAttemptDelayMin = DEFAULT_SPAWN_ATTEMPT_DELAY_MIN;
        spawnAttemptDelayMax = DEFAULT_SPAWN_ATTEMPT_DELAY_MAX;
        spawnChance = DEFAULT_SPAWN_CHANCE;
        minGroupSize = DEFAULT_MIN_GROUP_SIZE;
        maxGroupSize = DEFAULT_MAX_GROUP_SIZE;
        minSpawnDistance = DEFAULT_MIN_SPAWN_DISTANCE;
        maxSpawnDistance = DEFAULT_MAX_SPAWN_DISTANCE;
        aggressionTimeout = DEFAULT_AGGRESSION_TIMEOUT;
        saveConfig();
    }
    
    private void validateConfig() {
        // Swapping keeps both values instead of clamping one: min 200 and max 100 become 100 and
        // 200. The span max - min + 1 used in spawnPhantoms is then at least 1.
        if (spawnAttemptDelayMin > spawnAttemptDelayMax) {
            int temp = spawnAttemptDelayMin;
            spawnAttemptDelayMin = spawnAttemptDelayMax;
            spawnAttemptDelayMax = temp;
        }
        if (spawnChance < 0.0f) spawnChance = 0.0f;
        if (spawnChance > 1.0f) spawnChance = 1.0f;
        // Requiring min ≥ 1 and max ≥ min keeps the group-size range non-empty before difficulty
        // narrows it further.
        if (minGroupSize < 1) minGroupSize = 1;
        if (maxGroupSize < minGroupSize) maxGroupSize = minGroupSize;
        // The floor of 5 means a spawn is at least 5 blocks above the player, and max ≥ min keeps
        // the height span at least 1.
        if (minSpawnDistance < 5) minSpawnDistance = 5;
        if (maxSpawnDistance < minSpawnDistance) maxSpawnDistance = minSpawnDistance;
        if (aggressionTimeout < 20) aggressionTimeout = 20; // At least 1 second
    }
    
    // Getters
    public int getSpawnAttemptDelayMin() { return spawnAttemptDelayMin; }
    public int getSpawnAttemptDelayMax() { return spawnAttemptDelayMax; }
    public float getSpawnChance() { return spawnChance; }
    public int getMinGroupSize() { return minGroupSize; }
    public int getMaxGroupSize() { return maxGroupSize; }
    public int getMinSpawnDistance() { return minSpawnDistance; }
    public int getMaxSpawnDistance() { return maxSpawnDistance; }
    public int getAggressionTimeout() { return aggressionTimeout; }
}
