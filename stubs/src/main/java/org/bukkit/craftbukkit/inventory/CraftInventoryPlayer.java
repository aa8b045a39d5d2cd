// Stand-in for CraftBukkit's CraftInventoryPlayer: the Bukkit view of the server's player inventory.
package org.bukkit.craftbukkit.inventory;

import net.minecraft.server.PlayerInventory;

public class CraftInventoryPlayer extends org.bukkit.inventory.PlayerInventory {
	private final PlayerInventory inventory;

	public CraftInventoryPlayer(PlayerInventory inventory) {
		super(inventory.items, inventory.armor);
		this.inventory = inventory;
	}

	public PlayerInventory getInventory() { return inventory; }
}
