// Stand-in for the Bukkit API's PlayerInventory: 36 slots, four armour slots and the held hotbar slot.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {
	protected ItemStack[] armor;
	private int heldSlot;

	protected PlayerInventory(ItemStack[] contents, ItemStack[] armor) {
		super(contents, "Inventory");
		this.armor = armor;
	}

	public synchronized ItemStack[] getArmorContents() { return armor.clone(); }

	public synchronized void setArmorContents(ItemStack[] items) {
		for (int i = 0; i < armor.length; i++) armor[i] = items != null && i < items.length ? items[i] : null;
	}

	public int getHeldItemSlot() { return heldSlot; }
	public void setHeldItemSlot(int slot) { heldSlot = slot; }
	/** As on a real server, an empty hand holds AIR rather than null. */
	public ItemStack getItemInHand() {
		ItemStack item = getItem(heldSlot);
		return item != null ? item : new ItemStack(Material.AIR, 0);
	}
}
