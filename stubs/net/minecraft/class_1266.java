package net.minecraft;

/** Stand-in for the game's local difficulty: here only the world's difficulty. */
public record class_1266(class_1267 difficulty) {
    public class_1267 method_5454() { return difficulty; }
}
