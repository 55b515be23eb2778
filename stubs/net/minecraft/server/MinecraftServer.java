package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1267;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_5321;

/** Stand-in for the game's server: its worlds, rules, difficulty and tick. */
public class MinecraftServer {
    private final List<class_3218> worlds = new ArrayList<>();
    public final class_1928 gameRules = new class_1928();
    public class_1267 difficulty = class_1267.NORMAL;
    private int ticks;

    public class_3218 addWorld(class_5321<class_1937> key, long seed) {
        class_3218 world = new class_3218(this, key, seed);
        worlds.add(world);
        return world;
    }

    public Iterable<class_3218> method_3738() { return worlds; }

    public class_3218 method_30002() {
        return worlds.stream().filter(world -> world.method_27983().equals(class_1937.field_25179)).findFirst().orElseThrow();
    }

    public int method_3780() { return ticks; }

    /** Advances the overworld's clock, which every world reads, then fires END_SERVER_TICK. */
    public void tick() {
        // Unlike the real server, this tick fires no START_SERVER_TICK event and ticks no world or
        // entity.
        ticks++;
        method_30002().time++;
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
