package com.brimeria.minecraft.tsgmod.worlds;

import com.brimeria.minecraft.tsgmod.TSGMod;
import com.brimeria.minecraft.tsgmod.util.FileActions;
import com.brimeria.minecraft.tsgmod.util.Zip;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.entity.Player;

public class WorldManager {
	/** An ArrayList of every game world */
	static ArrayList<World> worlds = new ArrayList<World>();
	
	/**
	 * Used when a world fails to be deleted. Adds worlds to a list that 
	 * will be attempted to be deleted again by checkList().
	 * @param world The name of the world that we failed to delete
	 */
	public static void addWorldToList(String world) {
		File list = new File(TSGMod.plugin.getDataFolder()+"/undeletedWorlds.txt");
		
		if (!list.exists()) {
			try {
				list.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		try {
			// Append mode keeps names written by earlier failures.
			PrintWriter out = new PrintWriter(new FileOutputStream(list, true));
			out.println(world);
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Looks on the disk for a list of worlds that we have previously failed
	 * to delete and tries to delete them again.
	 */
	public static void checkList() {
		File list = new File(TSGMod.plugin.getDataFolder()+"/undeletedWorlds.txt");
			
		if (list.exists()) {
			try {
				BufferedReader in = new BufferedReader(new FileReader(list));
				
				String worldLine;
				ArrayList<String> names = new ArrayList<String>();
				
				while ((worldLine = in.readLine()) != null) names.add(worldLine);
				
				in.close();
				// The list is removed before the names are tried, so a name that fails again goes
				// into a new list for the next start, not into the one being read. A listed world is
				// not loaded at start, so one whose folder is still there is loaded to be deleted.
				list.delete();
				for (String name : names) {
					if (Bukkit.getWorld(name) == null && new File(Bukkit.getServer().getWorldContainer(), name).isDirectory()) Bukkit.createWorld(new WorldCreator(name));
					deleteWorld(name);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Runs the garbage collector */
	public static void cleanUp() { System.gc(); }
	
	public static Bukkit createWorld(String worldName, boolean generate) { return null; }
	
	/**
	 * Attempts to delete a world from the server. Players in it are moved to the
	 * spawn of the first world; if deleting fails the world is added to the list.
	 * @param name The name of the world we are deleting
	 */
	public static void deleteWorld(String name) {
		try {
			World w = Bukkit.getWorld(name);
			// Players are moved out first because Bukkit will not unload a world that still has
			// players in it.
			for (Player p : w.getPlayers()) p.teleport(Bukkit.getWorlds().get(0).getSpawnLocation());
			worlds.remove(w);
			try {
				final File worldDir = Bukkit.getWorld(name).getWorldFolder();
				// The folder is deleted one tick later, after the unload has finished. If the
				// unload returns false, or the folder is not gone, the name is added to the retry
				// list.
				if (Bukkit.unloadWorld(name, true)) Bukkit.getScheduler().scheduleSyncDelayedTask(TSGMod.plugin, new Runnable() {
					public void run() {
						try {
							FileActions.deleteDir(worldDir);
							if (worldDir.exists()) addWorldToList(name);
						} catch (Exception e) {
							e.printStackTrace();
							addWorldToList(name);
						}
					}
				});
				else addWorldToList(name);
			} catch(NullPointerException e) {
				e.printStackTrace();
			}
		} catch (Exception e) { addWorldToList(name); }
		cleanUp();
	}
	
	public static long getSeed() {
		return new Random().nextLong();
	}
	
	/**
	 * Unzips the bundled world into GameWorld and loads it to be used for a game.
	 * @return the loaded world, or null if it could not be unzipped
	 */
	public static World getWorld() {
		
		File worldFolder = new File(Bukkit.getServer().getWorldContainer(), "GameWorld");
		if(worldFolder.exists()) FileActions.deleteDir(worldFolder);
		try {
			File zipLoc = new File(TSGMod.plugin.getDataFolder()+"/world.zip");
			
			// The bundled zip is copied out of the plugin jar only when no copy exists yet; later
			// calls reuse the data folder copy.
			if (!zipLoc.exists()) {
				try {
					zipLoc.createNewFile();
					InputStream stream = TSGMod.plugin.getResource("res/world.zip");
					OutputStream resStreamOut = new FileOutputStream(zipLoc);
					byte[] buffer = new byte[4096];
					int readBytes;
					try {
						// read() returns -1 at end of stream, which ends the loop.
						while ((readBytes = stream.read(buffer)) > 0) {
						    resStreamOut.write(buffer, 0, readBytes);
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					 
					stream.close();
					resStreamOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// Returns null when the unzip reports failure, before any world is created.
			if(!Zip.unZip(new FileInputStream(zipLoc), "GameWorld")) return null;
		
			Bukkit.createWorld(new WorldCreator("GameWorld"));
			
			World world = Bukkit.getWorld("GameWorld");
			worlds.add(world);
			
			return world;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public static ArrayList<World> getWorlds() { return worlds; }
}
