/*
 * Declares an empty class with no fields or methods.
 */
package com.brimeria.minecraft.tsgmod.worlds;

public class NameManager {
}
