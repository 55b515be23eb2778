package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;

/** Stand-in for the game's world: its key, entities, blocks and random; every world reads the overworld's clock. */
public class class_1937 {
    public static final class_5321<class_1937> field_25179 = new class_5321<>("overworld");
    public static final class_5321<class_1937> field_25181 = new class_5321<>("the_end");
    public final MinecraftServer server;
    private final class_5321<class_1937> key;
    final List<class_1297> entities = new ArrayList<>();
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final class_5819 random;
    /** Advanced by the server's tick, and read only on the overworld. */
    public long time;

    public class_1937(MinecraftServer server, class_5321<class_1937> key, long seed) {
        this.server = server;
        this.key = key;
        this.random = new class_5819(seed);
    }

    public class_5321<class_1937> method_27983() { return key; }

    public long method_8510() { return server.method_30002().time; }

    public class_5819 method_8409() { return random; }

    /** The entities of this class whose box meets the given one. */
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        return entities.stream().filter(type::isInstance).map(type::cast)
                .filter(entity -> entity.method_5829().intersects(box) && predicate.test(entity)).toList();
    }

    public class_2680 method_8320(class_2338 pos) { return blocks.getOrDefault(pos, class_2680.AIR); }

    public class_3610 method_8316(class_2338 pos) { return new class_3610(!method_8320(pos).water()); }

    public void setBlockState(class_2338 pos, class_2680 state) { blocks.put(pos, state); }

    public class_1266 method_8404(class_2338 pos) { return new class_1266(server.difficulty); }
}
