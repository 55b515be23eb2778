package net.minecraft;

/** Stand-in for the game's spawn helper: a spot is clear when its block is not solid and holds no fluid. */
public final class class_1948 {
    public static boolean method_8662(class_1937 world, class_2338 pos, class_2680 state, class_3610 fluid, class_1299<?> type) {
        return !state.solid() && fluid.empty();
    }
}
