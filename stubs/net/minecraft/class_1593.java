package net.minecraft;

/** Stand-in for the game's phantom: its target, its initialisation, and its own targeting rule. */
public class class_1593 extends class_1309 {
    private class_1309 target;

    public class_1593(class_1299<? extends class_1593> type, class_1937 world) { super(type, world); }

    public class_1309 method_5968() { return target; }

    public void method_5980(class_1309 target) { this.target = target; }

    /** The phantom's own rule: it may target any type. */
    public boolean canTarget(class_1299<?> type) { return true; }

    /** Joins the group spawned with it: the group's data is handed on. */
    public class_1315 method_5943(class_3218 world, class_1266 difficulty, class_3730 reason, class_1315 groupData) {
        return groupData;
    }
}
