package net.minecraft;

/** Stand-in for the game's text. */
public class class_2561 {
    private final String text;

    public class_2561(String text) { this.text = text; }

    public String getString() { return text; }
}
