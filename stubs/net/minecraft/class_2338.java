package net.minecraft;

/** Stand-in for the game's block position; east is +x, south is +z. */
public record class_2338(int x, int y, int z) {
    public class_2338 method_10086(int up) { return new class_2338(x, y + up, z); }
    public class_2338 method_10089(int east) { return new class_2338(x + east, y, z); }
    public class_2338 method_10077(int south) { return new class_2338(x, y, z + south); }
    public int method_10263() { return x; }
    public int method_10264() { return y; }
    public int method_10260() { return z; }
}
