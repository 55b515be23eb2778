/*
 * Keeps one static map from phantom UUID to the tick of its latest mark. CyreTro's attack callback
 * writes to the map. Its tick handlers read the map's size to pause spawning and prune entries by
 * age, and marking a phantom again overwrites its timestamp.
 */
package com.cyretro;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class PhantomAggressionTracker {
    private static final Map<UUID, Long> attackedPhantoms = new HashMap<>();
    
    public static void markPhantomAggressive(UUID phantomId, long currentTick) {
        attackedPhantoms.put(phantomId, currentTick);
    }
    
    public static void updatePhantomAttackTime(UUID phantomId, long currentTick) {
        if (isPhantomAggressive(phantomId)) {
            attackedPhantoms.put(phantomId, currentTick);
        }
    }
    
    public static boolean isPhantomAggressive(UUID phantomId) {
        return attackedPhantoms.containsKey(phantomId);
    }
    
    public static int getAggressivePhantomCount() {
        return attackedPhantoms.size();
    }
    
    public static void checkAggressionTimeout(long currentTick, CyreTroConfig config) {
        // Removing entries through the iterator avoids ConcurrentModificationException during the
        // walk. With a 1200-tick timeout, an entry marked at tick 5000 is removed at the first
        // check after tick 6200.
        Iterator<Map.Entry<UUID, Long>> it = attackedPhantoms.entrySet().iterator();
        
        while (it.hasNext()) {
            Map.Entry<UUID, Long> entry = it.next();
            if (currentTick - entry.getValue() > config.getAggressionTimeout()) {
                it.remove();
            }
        }
    }
}
