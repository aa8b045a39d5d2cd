// Stand-in for the Bukkit API's ItemStack: a material id, an amount and a damage value.
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack implements Cloneable {
	private int type;
	private int amount;
	private short durability;

	public ItemStack(int type, int amount, short damage) {
		this.type = type;
		this.amount = amount;
		this.durability = damage;
	}

	public ItemStack(int type, int amount) { this(type, amount, (short) 0); }
	public ItemStack(int type) { this(type, 1); }
	public ItemStack(Material type, int amount, short damage) { this(type.getId(), amount, damage); }
	public ItemStack(Material type, int amount) { this(type.getId(), amount); }
	public ItemStack(Material type) { this(type.getId(), 1); }

	public Material getType() { return Material.getMaterial(type); }
	public void setType(Material type) { this.type = type.getId(); }
	public int getTypeId() { return type; }
	public int getAmount() { return amount; }
	public void setAmount(int amount) { this.amount = amount; }
	public short getDurability() { return durability; }
	public void setDurability(short durability) { this.durability = durability; }
	/**
	 * A type with no Material gives 64 here, while Bukkit returns -1.
	 */
	public int getMaxStackSize() { return getType() == null ? 64 : getType().getMaxStackSize(); }

	/** Same material and damage, whatever the amount. */
	public boolean isSimilar(ItemStack o) { return o != null && o.type == type && o.durability == durability; }

	@Override
	public ItemStack clone() {
		try { return (ItemStack) super.clone(); } catch (CloneNotSupportedException e) { throw new Error(e); }
	}

	@Override
	public boolean equals(Object o) { return o instanceof ItemStack && isSimilar((ItemStack) o) && ((ItemStack) o).amount == amount; }

	@Override
	public int hashCode() { return (type * 31 + durability) * 31 + amount; }

	@Override
	public String toString() { return "ItemStack{" + getType() + " x " + amount + (durability != 0 ? ", damage " + durability : "") + "}"; }
}
