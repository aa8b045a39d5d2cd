package com.brimeria.minecraft.autosort;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Block;

public class SortChest {

	public Block chest;
	public Block sign;
	public List<SimpleItem> matList = new ArrayList<SimpleItem>();
	public int priority;
	
	public SortChest(Block chest, Block sign, String mat, int priority) {
		this.chest = chest;
		this.sign = sign;
		this.priority = priority;
		// The listener has already checked each entry of the comma list. MISC becomes an AIR
		// entry and a custom group adds all of its items.
		for (String part : mat.split(",")) {
			if (part.equalsIgnoreCase("MISC"))
				matList.add(new SimpleItem(Material.AIR, (short) 0));
			else if (AutoSort.customMatGroups.containsKey(part))
				matList.addAll(AutoSort.customMatGroups.get(part));
			else
				matList.add(SimpleItem.parse(part));
		}
	}
	
}
