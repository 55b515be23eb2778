package com.cyretro;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.class_1266;
import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1315;
import net.minecraft.class_1593;
import net.minecraft.class_1657;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_1948;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_5819;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fabric entry point; every tick handler below acts only on class_1937.field_25181 worlds.
 */
public class CyreTro implements ModInitializer {
    public static final String MOD_ID = "cyretro";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    private CyreTroConfig config;
    private int cooldown = 0;
    
    @Override
    public void onInitialize() {
        config = new CyreTroConfig();
        LOGGER.info("cyretro mod initialized");
        
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Spawning runs every 20th tick, so the spawn cooldown counts these one-second steps,
            // not ticks. Spawning pauses while any phantom is marked.
            if (server.method_3780() % 20 == 0) {
                for (class_3218 world : server.method_3738()) {
                    if (world.method_27983().equals(class_1937.field_25181) && PhantomAggressionTracker.getAggressivePhantomCount() == 0) {
                        spawnPhantoms(world);
                    }
                }
            }
        });
        
        // Track when any player attacks any entity in the End
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            // Check if the entity being attacked is a phantom in the End
            if (entity instanceof class_1593 phantom && world.method_27983().equals(class_1937.field_25181)) {
                // Marks store this world's clock; the expiry check subtracts them from
                // server.method_30002().method_8510(), so both must advance together.
                long currentTick = world.method_8510();
                
                // Mark this phantom as aggressive
                PhantomAggressionTracker.markPhantomAggressive(phantom.method_5667(), currentTick);
                
                // Force immediate targeting
                phantom.method_5980(player);
                
                // Force all other phantoms within 30 blocks to target the same player immediately
                // The attacked phantom is excluded by reference, as it was marked above; each hit
                // also restarts the timer of every marked neighbour.
                for (class_1593 nearbyPhantom : world.method_8390(class_1593.class, 
                        phantom.method_5829().method_1014(30.0), nearbyP -> nearbyP != phantom)) {
                    
                    // Mark nearby phantoms as aggressive
                    PhantomAggressionTracker.markPhantomAggressive(nearbyPhantom.method_5667(), currentTick);
                    nearbyPhantom.method_5980(player);
                }
            }
            
            // Returned on every path, so the result never depends on whether a phantom was hit.
            return class_1269.field_5811;
        });
        
        // Check for aggression timeout and allow spawning again
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (server.method_3780() % 20 == 0) { // Check every second
                long currentTick = server.method_30002().method_8510();
                int markedBefore = PhantomAggressionTracker.getAggressivePhantomCount();
                
                // Check if any aggressive phantoms have not been attacked for a while
                PhantomAggressionTracker.checkAggressionTimeout(currentTick, config);
                
                // If this check expired the last marks, resume spawning now, in the second the
                // first handler skipped
                for (class_3218 world : server.method_3738()) {
                    if (world.method_27983().equals(class_1937.field_25181)) {
                        // The tracker is global and keeps IDs of dead phantoms until they time
                        // out, so this waits for every mark to expire.
                        if (markedBefore > 0 && PhantomAggressionTracker.getAggressivePhantomCount() == 0) {
                            // No more aggressive phantoms, re-enable spawning immediately
                            spawnPhantoms(world);
                        }
                    }
                }
            }
        });
        
        // Periodically retarget aggressive phantoms near players
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (server.method_3780() % 100 == 0) { // Every 5 seconds
                for (class_3218 world : server.method_3738()) {
                    if (world.method_27983().equals(class_1937.field_25181)) {
                        // Make non-spectator, non-creative players targets for aggressive phantoms
                        for (class_1657 player : world.method_18456()) {
                            if (!player.method_7325() && !player.method_68878()) {
                                // Search for aggressive phantoms within 64 blocks
                                class_238 searchBox = player.method_5829().method_1014(64.0);
                                for (class_1593 phantom : world.method_8390(class_1593.class, 
                                        searchBox, p -> PhantomAggressionTracker.isPhantomAggressive(p.method_5667()))) {
                                    // Retarget if the current target is missing, not visible or too far away
                                    if (phantom.method_5968() == null || !phantom.method_6057(phantom.method_5968()) || 
                                        phantom.method_5858(phantom.method_5968()) > 100.0) { // 100 = 10 blocks squared
                                        // A phantom near several players may be retargeted once
                                        // per player, so the later player in the list wins when
                                        // both qualify.
                                        phantom.method_5980(player);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
        
        LOGGER.info("CyreTro registered damage mixin for projectile detection");
    }
    
    private int spawnPhantoms(class_3218 world) {
        // Quick return for early conditions to minimize performance impact
        try {
            // Checked before the cooldown, so while this rule is off the cooldown does not count
            // down.
            if (!world.method_64395().method_8355(class_1928.field_20637)) {
                return 0;
            }
            
            class_5819 random = world.method_8409();
            if (cooldown > 0) {
                cooldown--;
                return 0;
            }
            
            // Use config values for spawn timing
            cooldown = (config.getSpawnAttemptDelayMin() + random.method_43048(config.getSpawnAttemptDelayMax() - config.getSpawnAttemptDelayMin() + 1)) / 20;
            
            // Roll the configured spawn chance
            if (random.method_43057() > config.getSpawnChance()) {
                return 0;
            }
            
            // Count existing living phantoms
            int phantomCount = world.method_18198(class_1299.field_6078, 
                class_1309::method_5805).size();
            
            // Hard cap on phantoms to prevent overwhelming but allow groups
            if (phantomCount >= 8) {
                return 0;
            }
            
            int successfulSpawns = 0;
        
        // Check each player
        for (class_3222 player : world.method_18456()) {
            // Skip players in spectator mode, and all once the cap is reached; a group begun
            // below it completes
            if (player.method_7325() || phantomCount + successfulSpawns >= 8) {
                continue;
            }
            
            // 50% chance to try spawning for this player
            if (random.method_43057() > 0.5f) {
                continue;
            }
            
            // Get player position
            class_2338 playerPos = player.method_24515();
            
            // Get local difficulty at player position
            class_1266 localDifficulty = world.method_8404(playerPos);
            
            boolean spawned = false;
            
            // Try to spawn phantoms
            for (int attempt = 0; attempt < 3 && !spawned; ++attempt) {
                // Calculate position to try spawning at using config distance values
                int dy = config.getMinSpawnDistance() + random.method_43048(config.getMaxSpawnDistance() - config.getMinSpawnDistance() + 1);
                // The bound dx*2+1 = 41 shifted by -20 centres the two later offsets on the
                // player.
                int dx = 20;
                class_2338 spawnPos = playerPos.method_10086(dy)
                    .method_10089(-dx + random.method_43048(dx * 2 + 1))
                    .method_10077(-dx + random.method_43048(dx * 2 + 1));
                
                // Check that the spawn position is clear for a phantom
                if (class_1948.method_8662(
                    world,
                    spawnPos,
                    world.method_8320(spawnPos),
                    world.method_8316(spawnPos),
                    class_1299.field_6078)) {
                    
                    // Scale group size based on difficulty
                    int groupSize;
                    int difficultyFactor = localDifficulty.method_5454().method_5461();
                    
                    // Use config group size settings with difficulty scaling
                    int minGroupSize = Math.max(config.getMinGroupSize(), difficultyFactor - 1);
                    // With config 1..4, factor 3 gives max(1,2)=2 to min(4,5)=4, and factor 1
                    // gives 1 to 3.
                    int maxGroupSize = Math.min(config.getMaxGroupSize(), difficultyFactor + 2);
                    
                    // Ensure min doesn't exceed max
                    if (minGroupSize > maxGroupSize) {
                        // For example, config max 1 with factor 3 gives min 2 and max 1; the group
                        // then has the maximum size.
                        minGroupSize = maxGroupSize;
                    }
                    
                    // The draw is skipped when min equals max, so its bound is always at least 2.
                    groupSize = minGroupSize + (maxGroupSize > minGroupSize ? random.method_43048(maxGroupSize - minGroupSize + 1) : 0);
                    
                    // Spawn the phantom group
                    class_1315 entityData = null;
                    
                    for (int i = 0; i < groupSize; ++i) {
                        // Try to spawn exactly one phantom at this location
                        class_1593 phantom = new class_1593(class_1299.field_6078, world);
                        
                        // Position group phantoms close together
                        double offsetX = (random.method_43058() * 3.0D) - 1.5D;
                        double offsetY = random.method_43058() * 2.0D;
                        double offsetZ = (random.method_43058() * 3.0D) - 1.5D;
                        
                        phantom.method_5808(
                            spawnPos.method_10263() + 0.5D + offsetX, 
                            spawnPos.method_10264() + offsetY, 
                            spawnPos.method_10260() + 0.5D + offsetZ, 
                            random.method_43057() * 360.0F, 
                            0.0F);
                        
                        // Initialize the phantom with world and difficulty data
                        entityData = phantom.method_5943(
                            world, 
                            localDifficulty, 
                            class_3730.field_16459, 
                            entityData);
                        
                        // Runs after method_5943, so any target set during initialization is
                        // cleared before the phantom joins the world.
                        phantom.method_5980(null);  // Clear any existing target
                        
                        // Add phantom to world
                        world.method_30771(phantom);
                        successfulSpawns++;
                    }
                    
                    if (successfulSpawns > 0) {
                        if (random.method_43057() < 0.2f) {
                        }
                        // Stop trying for this player once a group has spawned
                        spawned = true;
                    }
                }
            }
        }
        
        return successfulSpawns;
        } catch (Exception e) {
            // Prevent crashes from affecting server performance
            LOGGER.error("Error spawning phantoms", e);
            return 0;
        }
    }
    
    // Getter for config access
    public CyreTroConfig getConfig() {
        return config;
    }
}
