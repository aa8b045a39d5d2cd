// Stand-in for the Bukkit API's Chest state: 27 slots kept at the block.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class Chest extends ContainerState {
	public Chest(Block block) { super(block, 27); }

	public Inventory getBlockInventory() { return getInventory(); }
}
