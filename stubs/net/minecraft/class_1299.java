package net.minecraft;

/** Stand-in for the game's entity type: the width and height of its entities. */
public final class class_1299<T extends class_1297> {
    public static final class_1299<class_1593> field_6078 = new class_1299<>(0.9, 0.5);
    final double width;
    final double height;

    public class_1299(double width, double height) {
        this.width = width;
        this.height = height;
    }
}
