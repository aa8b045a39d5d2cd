// Stand-in helper for the Bukkit API's container states: the inventory kept at the block, made on first use.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public abstract class ContainerState extends BlockState implements InventoryHolder {
	ContainerState(Block block, int size) {
		super(block);
		if (!(block.getTile() instanceof Inventory)) block.setTile(new Inventory(size, block.getType().name()));
	}

	@Override
	public Inventory getInventory() { return (Inventory) block.getTile(); }
}
