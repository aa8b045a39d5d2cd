// Stand-in for the Bukkit API's EntityType: the kinds of entity the stand-in server makes.
package org.bukkit.entity;

public enum EntityType { PLAYER, DROPPED_ITEM, ZOMBIE }
