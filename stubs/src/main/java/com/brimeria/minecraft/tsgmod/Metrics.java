// Stand-in for the stats client that TSGMod starts: its stats server can't be had, so start() only says so.
package com.brimeria.minecraft.tsgmod;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {
	private final JavaPlugin plugin;

	public Metrics(JavaPlugin plugin) throws IOException { this.plugin = plugin; }

	public boolean start() {
		System.out.println("[" + plugin.getName() + "] Metrics stand-in: no stats are sent");
		return true;
	}
}
