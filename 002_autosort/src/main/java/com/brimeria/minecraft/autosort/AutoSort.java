package com.brimeria.minecraft.autosort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class AutoSort extends JavaPlugin {

	public List<Item> items = new ArrayList<Item>();
	
	public static Map<String, SortNetwork> networks = new HashMap<String, SortNetwork>();
	public static Map<String, Integer> proximities = new HashMap<String, Integer>();
	public static int defaultProx = 0;
	public static Map<Block, String> dropChests = new HashMap<Block, String>();
	public static List<WithdrawChest> withdrawChests = new ArrayList<WithdrawChest>();
	public static Map<Player, WithdrawChest> playersUsingChests = new HashMap<Player, WithdrawChest>();
	public static Map<Player, Double> scrollSpeeds = new HashMap<Player, Double>();
	public static Set<Player> scrolledLastTick = new HashSet<Player>();
	public static boolean worldRestrict = false;
	public static Map<String, List<SimpleItem>> customMatGroups = new HashMap<String, List<SimpleItem>>();
	
	@Override
	public void onEnable() {
		getServer().getPluginManager().registerEvents(new AutoSortListener(this), this);
		getConfig().options().copyDefaults(true);
		saveConfig();
		defaultProx = getConfig().getInt("defaultProximity");
		ConfigurationSection prox = getConfig().getConfigurationSection("proximities");
		for (String net : prox.getKeys(false))
			proximities.put(net, prox.getInt(net));
		worldRestrict = getConfig().getBoolean("worldRestrict");
		// Group names are upper-cased like the sign lines they are matched against.
		ConfigurationSection groups = getConfig().getConfigurationSection("customGroups");
		for (String group : groups.getKeys(false)) {
			List<SimpleItem> list = new ArrayList<SimpleItem>();
			for (String mat : groups.getStringList(group))
				list.add(SimpleItem.parse(mat.toUpperCase()));
			customMatGroups.put(group.toUpperCase(), list);
		}
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			public void run() {
				tick();
			}
		}, 1L, 1L);
	}
	
	private void tick() {
		// Drop chests send what lies in them into their network. A furnace only sends its smelted
		// results, through onFurnaceSmelt.
		for (Map.Entry<Block, String> entry : dropChests.entrySet()) {
			SortNetwork net = networks.get(entry.getValue());
			if (net == null || !entry.getKey().getType().equals(Material.CHEST)) continue;
			Inventory inv = ((Chest) entry.getKey().getState()).getInventory();
			for (int i = 0; i < inv.getSize(); i++) {
				ItemStack is = inv.getItem(i);
				if (is == null) continue;
				if (net.sortItem(is)) inv.setItem(i, null);
				else inv.setItem(i, is);
			}
		}
		// An item entity that comes to rest on a drop chest is sorted into that network, and is
		// removed when all of it went in. Items that are gone are forgotten.
		Iterator<Item> it = items.iterator();
		while (it.hasNext()) {
			Item item = it.next();
			if (item.isDead()) {
				it.remove();
				continue;
			}
			// A chest is lower than a full block, so an item resting on it lies in the chest's own
			// block; one in the block above is about to land on it.
			Block block = item.getLocation().getBlock();
			if (!dropChests.containsKey(block)) block = block.getRelative(BlockFace.DOWN);
			if (dropChests.containsKey(block) && networks.containsKey(dropChests.get(block))) {
				ItemStack is = item.getItemStack();
				if (networks.get(dropChests.get(block)).sortItem(is)) {
					item.remove();
					it.remove();
				} else item.setItemStack(is);
			}
		}
		// A player who scrolled in the last tick scrolls faster, one who stopped goes back to 1.
		for (Player player : scrollSpeeds.keySet())
			if (!scrolledLastTick.contains(player)) scrollSpeeds.put(player, 1.0);
		for (Player player : scrolledLastTick) {
			if (scrollSpeeds.containsKey(player)) scrollSpeeds.put(player, scrollSpeeds.get(player) + 1);
			else scrollSpeeds.put(player, 2.0);
		}
		scrolledLastTick.clear();
	}
	
}
