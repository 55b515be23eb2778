package com.cyretro;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1593;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/** Does the host's part for the tests: loads the mod as the loader does, and builds stand-in servers. */
final class Host {
    static final Path CONFIG = FabricLoader.getInstance().getConfigDir().resolve("cyretro.properties");
    /** One attempt every 2 seconds (40 ticks), always past the chance roll. */
    static final String SPAWNING = "spawnAttemptDelayMin=40\nspawnAttemptDelayMax=40\nspawnChance=1.0\nmaxGroupSize=3\n"
            + "minSpawnDistance=20\nmaxSpawnDistance=30\naggressionTimeout=200\n";

    /** Writes the config file (removes it when null), then starts the mod's "main" entrypoint. */
    static CyreTro load(String config) throws IOException {
        if (config == null) Files.deleteIfExists(CONFIG); else Files.writeString(CONFIG, config);
        List<ModInitializer> mods = FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class);
        mods.forEach(ModInitializer::onInitialize);
        return (CyreTro) mods.get(0);
    }

    /** A server with an overworld and an End; the End is returned. */
    static class_3218 end(boolean insomnia) {
        MinecraftServer server = new MinecraftServer();
        server.addWorld(class_1937.field_25179, 1);
        server.gameRules.set(class_1928.field_20637, insomnia);
        return server.addWorld(class_1937.field_25181, 2);
    }

    static class_3222 player(class_3218 world, double x, double z, String gameMode) {
        class_3222 player = new class_3222(world, "P" + world.method_18456().size());
        player.gameMode = gameMode;
        player.method_5808(x, 64, z, 0, 0);
        world.method_30771(player);
        return player;
    }

    static class_1593 phantom(class_3218 world, double x, double y, double z) {
        class_1593 phantom = new class_1593(class_1299.field_6078, world);
        phantom.method_5808(x, y, z, 0, 0);
        world.method_30771(phantom);
        return phantom;
    }

    static List<? extends class_1593> living(class_3218 world) {
        return world.method_18198(class_1299.field_6078, class_1309::method_5805);
    }

    static List<class_3222> players(class_3218 world, int count, String gameMode) {
        List<class_3222> players = new ArrayList<>();
        for (int i = 0; i < count; i++) players.add(player(world, i * 100, 0, gameMode));
        return players;
    }

    /** Ticks one second and returns the phantoms it spawned, killed so that the cap never stops an attempt. */
    static List<? extends class_1593> second(class_3218 end) {
        tick(end.server, 20);
        List<? extends class_1593> spawned = living(end);
        spawned.forEach(phantom -> phantom.health = 0);
        return spawned;
    }

    static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }
}
