package com.brimeria.minecraft.autosort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class SortNetwork {

	public String owner;
	public List<String> members = new ArrayList<String>();
	public String world;
	public List<SortChest> chests = new ArrayList<SortChest>();
	
	// Puts the stack into the chests whose materials match it, priority 1 first, then into the MISC
	// chests in the same order. The stack keeps the amount that fitted nowhere. Returns true when
	// all of it went in.
	public boolean sortItem(ItemStack is) {
		for (int pass = 0; pass < 2; pass++) {
			for (int priority = 1; priority < 5; priority++) {
				for (SortChest sc : chests) {
					if (sc.priority != priority || !matches(sc, is, pass == 1)) continue;
					Inventory inv = ((InventoryHolder) sc.chest.getState()).getInventory();
					HashMap<Integer, ItemStack> left = inv.addItem(is.clone());
					if (left.isEmpty()) return true;
					is.setAmount(left.get(0).getAmount());
				}
			}
		}
		return false;
	}
	
	private boolean matches(SortChest sc, ItemStack is, boolean misc) {
		for (SimpleItem si : sc.matList) {
			// MISC is an AIR entry. A material given without damage takes the item whatever its
			// damage.
			if (misc && si.type.equals(Material.AIR)) return true;
			if (!misc && si.type.equals(is.getType()) && (si.damage == 0 || si.damage == is.getDurability())) return true;
		}
		return false;
	}
	
}
