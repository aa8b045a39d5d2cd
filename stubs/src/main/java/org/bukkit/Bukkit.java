// Stand-in for the Bukkit API's Bukkit: static access to the one stand-in server.
package org.bukkit;

import java.util.List;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	private static Server server;

	private Bukkit() {}

	/**
	 * Replaces any earlier server; Bukkit's own setServer throws UnsupportedOperationException
	 * once a server is set.
	 */
	public static void setServer(Server s) { server = s; }
	public static Server getServer() { return server; }
	public static PluginManager getPluginManager() { return server.getPluginManager(); }
	public static BukkitScheduler getScheduler() { return server.getScheduler(); }
	public static ConsoleCommandSender getConsoleSender() { return server.getConsoleSender(); }
	public static int broadcastMessage(String message) { return server.broadcastMessage(message); }
	public static List<World> getWorlds() { return server.getWorlds(); }
	public static World getWorld(String name) { return server.getWorld(name); }
	public static World createWorld(WorldCreator creator) { return server.createWorld(creator); }
	public static boolean unloadWorld(String name, boolean save) { return server.unloadWorld(name, save); }
	public static Player[] getOnlinePlayers() { return server.getOnlinePlayers(); }
	public static Player getPlayer(String name) { return server.getPlayer(name); }
	public static Player getPlayerExact(String name) { return server.getPlayerExact(name); }
	public static OfflinePlayer getOfflinePlayer(String name) { return server.getOfflinePlayer(name); }
	public static void savePlayers() { server.savePlayers(); }
}
