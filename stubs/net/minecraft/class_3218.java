package net.minecraft;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;

/** Stand-in for the game's server world: its players, entities by type, spawning, and the server's rules. */
public class class_3218 extends class_1937 {
    public class_3218(MinecraftServer server, class_5321<class_1937> key, long seed) { super(server, key, seed); }

    public List<class_3222> method_18456() {
        return entities.stream().filter(class_3222.class::isInstance).map(class_3222.class::cast).toList();
    }

    @SuppressWarnings("unchecked")
    public <T extends class_1297> List<? extends T> method_18198(class_1299<T> type, Predicate<? super T> predicate) {
        return entities.stream().filter(entity -> entity.type == type).map(entity -> (T) entity).filter(predicate).toList();
    }

    public void method_30771(class_1297 entity) { entities.add(entity); }

    public class_1928 method_64395() { return server.gameRules; }
}
