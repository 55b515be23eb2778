package net.minecraft;

/** Stand-in for the game's spawn reason; field_16459 is a natural spawn. */
public enum class_3730 { field_16459 }
