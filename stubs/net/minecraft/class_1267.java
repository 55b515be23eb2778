package net.minecraft;

/** Stand-in for the game's difficulty; its id is its place in this order. */
public enum class_1267 {
    PEACEFUL, EASY, NORMAL, HARD;

    public int method_5461() { return ordinal(); }
}
