package net.minecraft;

/** Stand-in for the game's player: a name and a game mode ("survival", "creative" or "spectator"). */
public class class_1657 extends class_1309 {
    private static final class_1299<class_1657> TYPE = new class_1299<>(0.6, 1.8);
    private final String name;
    public String gameMode = "survival";

    public class_1657(class_1937 world, String name) {
        super(TYPE, world);
        this.name = name;
    }

    public class_2561 method_5477() { return new class_2561(name); }

    public boolean method_7325() { return gameMode.equals("spectator"); }

    public boolean method_68878() { return gameMode.equals("creative"); }
}
