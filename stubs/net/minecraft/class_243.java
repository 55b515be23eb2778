package net.minecraft;

/** Stand-in for the game's vector. */
public record class_243(double x, double y, double z) {
    public double method_1027() { return x * x + y * y + z * z; }
}
