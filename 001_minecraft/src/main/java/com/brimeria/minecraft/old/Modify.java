/*
 * An empty public class holding no fields or methods.
 */
package com.brimeria.minecraft.old;

public class Modify {
}
