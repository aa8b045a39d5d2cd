// Stand-in for the Bukkit API's Server: the stand-in server's worlds, players, plug-ins, scheduler and
// services, all in memory, with its folder on disk.
package org.bukkit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.NBTCompressedStreamTools;
import net.minecraft.server.NBTTagCompound;
import net.minecraft.server.NBTTagList;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.craftbukkit.v1_6_R2.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.FurnaceRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final File folder;
	private final List<World> worlds = new CopyOnWriteArrayList<World>();
	private final List<CraftPlayer> online = new CopyOnWriteArrayList<CraftPlayer>();
	/** Names of the players who joined. */
	private final Set<String> known = ConcurrentHashMap.newKeySet();
	public final Set<String> ops = ConcurrentHashMap.newKeySet();
	/** Permissions granted to players by name. */
	public final Map<String, Set<String>> granted = new ConcurrentHashMap<String, Set<String>>();
	/** Every permission a loaded plugin.yml declares, and whether players have it by default. */
	public final Map<String, Boolean> declaredPermissions = new ConcurrentHashMap<String, Boolean>();
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final List<FurnaceRecipe> recipes = new CopyOnWriteArrayList<FurnaceRecipe>();
	private final ConsoleCommandSender console = new ConsoleCommandSender();
	private final BukkitScheduler scheduler;

	public Server(File folder) {
		this.folder = folder;
		Bukkit.setServer(this);
		createWorld(new WorldCreator("world"));
		scheduler = new BukkitScheduler();
	}

	public File getWorldContainer() { return folder; }
	public PluginManager getPluginManager() { return pluginManager; }
	public ServicesManager getServicesManager() { return servicesManager; }
	public BukkitScheduler getScheduler() { return scheduler; }
	public ConsoleCommandSender getConsoleSender() { return console; }
	public String getIp() { return ""; }
	public int getPort() { return 25565; }

	/** Prints one line of output, colour codes removed. */
	public void print(String line) {
		synchronized (System.out) {
			System.out.println(ChatColor.stripColor(line));
		}
	}

	public int broadcastMessage(String message) {
		print("[broadcast] " + message);
		return online.size();
	}

	public List<World> getWorlds() { return new ArrayList<World>(worlds); }

	public World getWorld(String name) {
		for (World w : worlds) {
			if (w.getName().equals(name)) return w;
		}
		return null;
	}

	/** Loads the world with the creator's name, making it (and its folder) when it is new. */
	public synchronized World createWorld(WorldCreator creator) {
		World w = getWorld(creator.name());
		if (w == null) {
			w = new World(creator.name(), new File(folder, creator.name()), creator.seed(), creator.generator());
			worlds.add(w);
		}
		return w;
	}

	/** Unloads a world that has no players in it. */
	public boolean unloadWorld(String name, boolean save) {
		World w = getWorld(name);
		if (w == null || !w.getPlayers().isEmpty() || w == worlds.get(0)) return false;
		worlds.remove(w);
		return true;
	}

	public boolean unloadWorld(World world, boolean save) { return unloadWorld(world.getName(), save); }

	public Player[] getOnlinePlayers() { return online.toArray(new Player[0]); }

	public Player getPlayerExact(String name) {
		for (CraftPlayer p : online) {
			if (p.getName().equalsIgnoreCase(name)) return p;
		}
		return null;
	}

	/** The online player with this name, or else the only one whose name starts with it. */
	public Player getPlayer(String name) {
		Player exact = getPlayerExact(name);
		if (exact != null) return exact;
		Player found = null;
		for (CraftPlayer p : online) {
			if (p.getName().toLowerCase().startsWith(name.toLowerCase())) {
				if (found != null) return null;
				found = p;
			}
		}
		return found;
	}

	public OfflinePlayer getOfflinePlayer(final String name) {
		Player p = getPlayerExact(name);
		if (p != null) return p;
		return new OfflinePlayer() {
			@Override
			public String getName() { return name; }

			@Override
			public boolean isOnline() { return false; }

			@Override
			public Player getPlayer() { return getPlayerExact(name); }
		};
	}

	/** The players who joined, and those with a player file in the first world. */
	public OfflinePlayer[] getOfflinePlayers() {
		Set<String> names = new java.util.TreeSet<String>(known);
		String[] files = new File(worlds.get(0).getWorldFolder(), "players").list();
		for (String f : files == null ? new String[0] : files) {
			if (f.endsWith(".dat")) names.add(f.substring(0, f.length() - 4));
		}
		List<OfflinePlayer> list = new ArrayList<OfflinePlayer>();
		for (String name : names) list.add(getOfflinePlayer(name));
		return list.toArray(new OfflinePlayer[0]);
	}

	public void addRecipe(FurnaceRecipe recipe) { recipes.add(recipe); }
	public List<FurnaceRecipe> getRecipes() { return recipes; }

	/** Logs a player in at the first world's spawn, with the inventory saved in its player file. */
	public CraftPlayer join(String name) {
		CraftPlayer p = new CraftPlayer(name, worlds.get(0).getSpawnLocation());
		known.add(name);
		File f = playerFile(worlds.get(0), name);
		if (f.exists()) {
			try (FileInputStream in = new FileInputStream(f)) {
				p.getHandleInventory().b(NBTCompressedStreamTools.a(in).getList("Inventory"));
			} catch (IOException e) {
				e.printStackTrace(System.out);
			}
		}
		online.add(p);
		p.getWorld().entities.add(p);
		return p;
	}

	public void quit(CraftPlayer p) {
		savePlayer(p);
		online.remove(p);
		p.getWorld().entities.remove(p);
	}

	private File playerFile(World w, String name) { return new File(w.getWorldFolder(), "players" + File.separator + name + ".dat"); }

	/** Writes the player's inventory into <first world>/players/<name>.dat, keeping the file's other tags. */
	public void savePlayer(CraftPlayer p) {
		File f = playerFile(worlds.get(0), p.getName());
		f.getParentFile().mkdirs();
		try {
			NBTTagCompound compound = new NBTTagCompound();
			if (f.exists()) {
				try (FileInputStream in = new FileInputStream(f)) {
					compound = NBTCompressedStreamTools.a(in);
				}
			}
			compound.set("Inventory", p.getHandleInventory().a(new NBTTagList()));
			try (FileOutputStream out = new FileOutputStream(f)) {
				NBTCompressedStreamTools.a(compound, out);
			}
		} catch (IOException e) {
			e.printStackTrace(System.out);
		}
	}

	public void savePlayers() {
		for (CraftPlayer p : online) savePlayer(p);
	}
}
