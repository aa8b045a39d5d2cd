// Stand-in for the Bukkit API's Item: an item stack lying in the world.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface Item extends Entity {
	ItemStack getItemStack();
	void setItemStack(ItemStack stack);
}
