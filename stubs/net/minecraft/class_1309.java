package net.minecraft;

/** Stand-in for the game's living entity: health, and sight through the world's blocks. */
public class class_1309 extends class_1297 {
    public float health = 20;

    public class_1309(class_1299<?> type, class_1937 world) { super(type, world); }

    public boolean method_5805() { return health > 0; }

    /** Sees the other when both are in one world and no solid block stands on the line between them. */
    public boolean method_6057(class_1297 other) {
        if (other.method_37908() != method_37908()) return false;
        int steps = (int) Math.ceil(Math.sqrt(method_5858(other)) * 4);
        for (int i = 1; i < steps; i++) {
            double t = (double) i / steps;
            class_2338 pos = new class_2338((int) Math.floor(x + (other.x - x) * t),
                    (int) Math.floor(y + (other.y - y) * t), (int) Math.floor(z + (other.z - z) * t));
            if (method_37908().method_8320(pos).solid()) return false;
        }
        return true;
    }
}
