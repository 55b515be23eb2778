package net.minecraft;

/** Stand-in for the game's block state: whether it fills its block, and whether water stands in it. */
public record class_2680(boolean solid, boolean water) {
    public static final class_2680 AIR = new class_2680(false, false);
    public static final class_2680 STONE = new class_2680(true, false);
    public static final class_2680 WATER = new class_2680(false, true);
}
