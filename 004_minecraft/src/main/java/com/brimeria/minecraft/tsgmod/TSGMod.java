package com.brimeria.minecraft.tsgmod;

import com.brimeria.minecraft.tsgmod.chat.CommandHandler;
import com.brimeria.minecraft.tsgmod.chat.Help;
import com.brimeria.minecraft.tsgmod.games.GameManager;
import com.brimeria.minecraft.tsgmod.player.Leaderboard;
import com.brimeria.minecraft.tsgmod.player.PlayerListener;
import com.brimeria.minecraft.tsgmod.player.PlayerQuitListener;
import com.brimeria.minecraft.tsgmod.player.Spectator;
import com.brimeria.minecraft.tsgmod.remote.SendIP;
import com.brimeria.minecraft.tsgmod.util.Config;
import com.brimeria.minecraft.tsgmod.util.SignUpdater;
import com.brimeria.minecraft.tsgmod.util.WorldListener;
import com.brimeria.minecraft.tsgmod.worlds.WorldManager;

import java.io.IOException;
import java.util.ArrayList;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.FurnaceRecipe;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point. onEnable stores the instance in the static plugin field, which other classes
 * reach as TSGMod.plugin.
 */
public class TSGMod extends JavaPlugin {
	public static TSGMod plugin;
	public GameManager gM;
	public static int gameCount = 0;

	public static void println(String s){
		System.out.println("[TSGMod] " + s);
	}

	// the global economy object
	public static Economy economy = null;

	public void addRecipes() {
		// Smelting one pair of gold boots gives back three gold ingots.
		Bukkit.getServer().addRecipe(new FurnaceRecipe(new ItemStack(Material.GOLD_INGOT, 3), Material.GOLD_BOOTS));
	}

	// cleanup on proper shutdown
	public void cleanup(CommandSender s){

		s.sendMessage("Saving signs...");
		SignUpdater.cleanup();
		// end the running game if it exists
		s.sendMessage("Ending any existing games...");
		// Any exception here, including the one thrown when there is no game, counts as nothing to
		// end, so cleanup still goes on to the worlds and spectators.
		try { this.gM.getGame().gameOver();}
		catch(Exception e) { println("No games to end!"); }

		s.sendMessage("Deleting leftover worlds...");
		// This deletes all the map worlds that may be set to regen on next startup
		for (World w : new ArrayList<World>(WorldManager.getWorlds())){
			println(w.getName() + " was deleted");
			WorldManager.deleteWorld(w.getName());
		}

		// send all the spectators home
		for (Player p : new ArrayList<Player>(Spectator.spectators)){
			Spectator.removeSpectator(p);
		}
		// save all the signs
		SignUpdater.save();
		// run the garbage collector
		System.gc();
		s.sendMessage("Cleanup complete!");
	}

	/**
	 * @return true if Vault exists and has an economy plugin imported
	 */
	public boolean loadVaultEconomy(){
		// Returns false when Vault is not enabled, or when no Economy provider is registered and
		// economy is still null.
		if (Bukkit.getPluginManager().isPluginEnabled("Vault")){
			RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(Economy.class);
		    if (economyProvider != null) {
		    	economy = economyProvider.getProvider();
		    }
		    if (economy != null){
		    	return true;
		    } else {
		    	return false;
		    }
		} else {
			return false;
		}
	}

	@Override
	public void onDisable() {

		// Config and leaderboard are written to disk before cleanup ends any running game.
		println("Executing shutdown tasks...");

		// write the loaded config values to the disk
		Config.save();
		// write the leaderboard to disk
		Leaderboard.save();

		// reset the map worlds, remove leftover players, save signs
		cleanup(Bukkit.getConsoleSender());

		println("TSGMod Shutdown! Thanks for playing.");
	}

	@Override
	public void onEnable() {
		
		// Must come first because Help.load, Metrics and the scheduled task below all use
		// TSGMod.plugin.
		plugin = this;
		// register the player listener
		this.getServer().getPluginManager().registerEvents(new PlayerListener(), this);
		this.getServer().getPluginManager().registerEvents(new PlayerQuitListener(), this);
		this.getServer().getPluginManager().registerEvents(new WorldListener(), this);

		// register /tsg command handler
		this.getCommand("tsg").setExecutor(new CommandHandler());

		println("Loading Leaderboard...");
		Leaderboard.load();
		println("Loading signs...");
		SignUpdater.load();
		println("Loading config...");
		Config.loadConfig();
		new Config().checkPlugins();

		println("Loading commands...");
		Help.load();

		this.gM = new GameManager();

		// load the stats collector
		try {
			// A Metrics failure is only logged, and startup carries on.
			Metrics metrics = new Metrics(plugin);
			metrics.start();
		} catch (IOException e) {
			println("Looks like Metrics is broken! Might want to send the following error to the developers!");
			e.printStackTrace();
		}

		// add the special recipes
		addRecipes();

		// load vault if it exists, accounts storage is done by vault
		Config.hasEconomy = loadVaultEconomy();

		println("TSGMod Started!");
		
		// Reset the maps
		WorldManager.checkList();
		
		// memory check every 24000 ticks
		// Checks to see if there is more than 256MB free
		Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable(){
			// Runs every 24000 ticks, which is 20 minutes at the normal 20 ticks per second,
			// starting 20 minutes after enable.
			@Override
			public void run(){
				// freeMemory is the free part of the current heap in bytes. Dividing by 1024 twice
				// gives MB, so 209715200 bytes free becomes 200, which is below 256 and alerts
				// holders of tsg.alerts.
				System.gc();
				// memory check in MB
				if ((Runtime.getRuntime().freeMemory() / 1024) / 1024 < 256 ){
					// pester ops to clean up the memory
					for (Player p : Bukkit.getOnlinePlayers()){
						if (p.hasPermission("tsg.alerts")){
							p.sendMessage("[TSGMod] Your server is low on Memory, please restart it");
						}
					}
				}
			}
		}, 24000L, 24000L);

		// send the server ip
		SendIP.send();
	}
}
