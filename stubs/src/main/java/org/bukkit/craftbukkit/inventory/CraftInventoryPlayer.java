// Stand-in for CraftBukkit's CraftInventoryPlayer: the Bukkit view of the server's player inventory.
package org.bukkit.craftbukkit.inventory;

import net.minecraft.server.PlayerInventory;

import org.bukkit.inventory.InventoryHolder;

public class CraftInventoryPlayer extends org.bukkit.inventory.PlayerInventory {
	private final PlayerInventory inventory;

	public CraftInventoryPlayer(PlayerInventory inventory) {
		super(inventory.owner instanceof InventoryHolder ? (InventoryHolder) inventory.owner : null, inventory.items, inventory.armor);
		this.inventory = inventory;
	}

	public PlayerInventory getInventory() { return inventory; }
}
