/*
 * Loads the plugin's settings from config.yml and its prize kits from prizes.yml into static
 * fields that other code reads directly. On first run, each file is copied from the bundled res/
 * resource into the data folder before it is parsed. loadConfig must run before save, because save
 * writes back the config object that loadConfig stores. checkPlugins separately fills the
 * Essentials handle.
 */
package com.brimeria.minecraft.tsgmod.util;

import com.brimeria.minecraft.tsgmod.TSGMod;
import com.earth2me.essentials.Essentials;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;

public class Config {

	public static boolean enabled = true;
	/**
	 * Set only by loadConfig; calling save before loadConfig fails on a null reference.
	 */
	static FileConfiguration config;
	/**
	 * Keyed by the section paths under "prizes"; a reload replaces each key's list but never
	 * clears the map.
	 */
	public static HashMap<String, ArrayList<ItemStack>> prizeList = new HashMap<String, ArrayList<ItemStack>>();
	public static boolean devTag;
	public static boolean awardPrize;
	public static boolean wipePlayer;
	public static boolean canBuild;
	public static int immunePeriod = 0;
	public static boolean buildWalls;
	public static int arenaMultiplier = 100;
	public static boolean useEconomy;
	public static int lightningStrikes;
	public static int fires;
	public static int explosions;
	public static boolean removeOp;
	public static int baseCostMultiplier;
	public static String currency;
	public static Material purchaseItem;
	public static int lobbyHeight = 200;
	public static Essentials essentials;
	public static boolean hasEconomy;
	public static int betLock;

	public static void loadConfig() {
		File configFile = new File(TSGMod.plugin.getDataFolder(), "config.yml");
		if (configFile.exists()) {
			config = YamlConfiguration.loadConfiguration(configFile);
		} else {
			config = YamlConfiguration.loadConfiguration(TSGMod.plugin.getResource("res/config.yml"));
			try {
				config.save(configFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		devTag = config.getBoolean("devtag");
		awardPrize = config.getBoolean("award_prizes");
		wipePlayer = config.getBoolean("clearplayerinventory");
		canBuild = config.getBoolean("can_build");
		buildWalls = config.getBoolean("build_walls");
		immunePeriod = config.getInt("immune_period");
		betLock = config.getInt("betlockplayercount");
		String arenaSize = config.getString("arena_size");
		// Matching ignores case, so "Large" gives 150; any other or missing value keeps the
		// current multiplier, which starts at 100.
		if ("small".equalsIgnoreCase(arenaSize)) {
			arenaMultiplier = 50;
		}
		if ("medium".equalsIgnoreCase(arenaSize)) {
			arenaMultiplier = 100;
		}
		if ("large".equalsIgnoreCase(arenaSize)) {
			arenaMultiplier = 150;
		}
		useEconomy = config.getBoolean("use_economy");
		// The sponsor item may be given as a numeric id or a material name; gold ingots otherwise.
		try {
			purchaseItem = Material.getMaterial(Integer.parseInt(config.getString("sponsor_money_item")));
		} catch (NumberFormatException e) {
			purchaseItem = null;
		}
		if (purchaseItem == null) {
			purchaseItem = Material.getMaterial(config.getString("sponsor_money_item"));
			if (purchaseItem == null) {
				purchaseItem = Material.GOLD_INGOT;
			}
		}
		currency = config.getString("money_name");
		File prizeFile = new File(TSGMod.plugin.getDataFolder(), "prizes.yml");
		FileConfiguration prizeYML;
		if (prizeFile.exists()) {
			prizeYML = YamlConfiguration.loadConfiguration(prizeFile);
		} else {
			prizeYML = YamlConfiguration.loadConfiguration(TSGMod.plugin.getResource("res/prizes.yml"));
			try {
				prizeYML.save(new File(TSGMod.plugin.getDataFolder(), "prizes.yml"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		ConfigurationSection rawPrizes = prizeYML.getConfigurationSection("prizes");
		for (String s : rawPrizes.getKeys(true)) {
			ArrayList<ItemStack> prizes = new ArrayList<>();
			if (prizes.size() > 0) {
				prizes.clear();
			}
			// Each entry is "<item id> <amount>"
			for (String t : rawPrizes.getStringList(s)) {
				@SuppressWarnings("deprecation")
				Material item = Material.getMaterial(Integer.parseInt(t.split(" ")[0]));
				int amount = Integer.parseInt(t.split(" ")[1]);
				prizes.add(new ItemStack(item, amount));
			}
			prizeList.put(s, prizes);
			System.out.println("[TSGMod] Loaded prize '" + s + "'");
		}
	}

	/**
	 * Write errors are only printed, so callers cannot tell that the save failed.
	 */
	public static void save() {
		try {
			config.save(new File(TSGMod.plugin.getDataFolder(), "config.yml"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This is an instance method that sets the shared static handle; essentials keeps its earlier
	 * value, null at start, when Essentials is not enabled.
	 */
	public void checkPlugins() {
		if (Bukkit.getPluginManager().isPluginEnabled("Essentials")) {
			essentials = (Essentials) Bukkit.getPluginManager().getPlugin("Essentials");
		}
	}

}
