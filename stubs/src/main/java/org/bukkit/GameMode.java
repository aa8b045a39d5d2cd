// Stand-in for the Bukkit API's GameMode.
package org.bukkit;

public enum GameMode { SURVIVAL, CREATIVE, ADVENTURE }
