package net.minecraft;

/** Stand-in for the data a spawn group shares while its members are initialised. */
public interface class_1315 {}
