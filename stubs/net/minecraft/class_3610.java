package net.minecraft;

/** Stand-in for the game's fluid state. */
public record class_3610(boolean empty) {}
