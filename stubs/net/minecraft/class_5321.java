package net.minecraft;

/** Stand-in for the game's registry key, such as a world's. */
public record class_5321<T>(String id) {}
