package net.minecraft;

/** Stand-in for the game's entity hit result. */
public record class_3966(class_1297 entity) {
    public class_1297 method_17782() { return entity; }
}
