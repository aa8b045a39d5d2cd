// Stand-in for the server internals' PlayerInventory: a player's 36 slots and 4 armour slots, to and
// from the "Inventory" list of a player file (Slot 0-35, armour 100-103; id, Count, Damage).
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.inventory.ItemStack;
import org.jnbt.ByteTag;
import org.jnbt.CompoundTag;
import org.jnbt.ShortTag;
import org.jnbt.Tag;

public class PlayerInventory {
	public final ItemStack[] items = new ItemStack[36];
	public final ItemStack[] armor = new ItemStack[4];
	/** owner: the player who holds it, or null for one read from a file. */
	public PlayerInventory(Object owner) {}

	/** Writes the slots into the list and returns it. */
	public NBTTagList a(NBTTagList list) {
		for (int i = 0; i < items.length; i++) add(list, i, items[i]);
		for (int i = 0; i < armor.length; i++) add(list, 100 + i, armor[i]);
		return list;
	}

	private static void add(NBTTagList list, int slot, ItemStack item) {
		if (item == null) return;
		Map<String, Tag> tags = new LinkedHashMap<String, Tag>();
		tags.put("id", new ShortTag("id", (short) item.getTypeId()));
		tags.put("Damage", new ShortTag("Damage", item.getDurability()));
		tags.put("Count", new ByteTag("Count", (byte) item.getAmount()));
		tags.put("Slot", new ByteTag("Slot", (byte) slot));
		list.items.add(new CompoundTag("", tags));
	}

	/** Reads the slots from the list. */
	public void b(NBTTagList list) {
		java.util.Arrays.fill(items, null);
		java.util.Arrays.fill(armor, null);
		for (Tag t : list.items) {
			Map<String, Tag> tags = ((CompoundTag) t).getValue();
			int slot = ((ByteTag) tags.get("Slot")).getValue() & 255;
			ItemStack item = new ItemStack(((ShortTag) tags.get("id")).getValue(), ((ByteTag) tags.get("Count")).getValue(),
					((ShortTag) tags.get("Damage")).getValue());
			if (slot < items.length) items[slot] = item;
			else if (slot >= 100 && slot < 104) armor[slot - 100] = item;
		}
	}
}
