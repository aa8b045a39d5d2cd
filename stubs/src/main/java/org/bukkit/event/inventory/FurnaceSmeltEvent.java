// Stand-in for the Bukkit API's FurnaceSmeltEvent: one source item about to become its result.
package org.bukkit.event.inventory;

import org.bukkit.block.Block;
import org.bukkit.event.block.BlockEvent;
import org.bukkit.inventory.ItemStack;

public class FurnaceSmeltEvent extends BlockEvent {
	private final ItemStack source;
	private final ItemStack result;

	public FurnaceSmeltEvent(Block furnace, ItemStack source, ItemStack result) {
		super(furnace);
		this.source = source;
		this.result = result;
	}

	public ItemStack getSource() { return source; }
	public ItemStack getResult() { return result; }
}
