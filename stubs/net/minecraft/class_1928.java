package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the game's rules: boolean rules by key, each on until it is set off. */
public class class_1928 {
    public static final class_4313 field_20637 = new class_4313("doInsomnia");
    private final Map<class_4313, Boolean> values = new HashMap<>();

    public boolean method_8355(class_4313 key) { return values.getOrDefault(key, true); }

    public void set(class_4313 key, boolean value) { values.put(key, value); }

    public record class_4313(String name) {}
}
