// Stand-in for the Bukkit API's Inventory: slots of item stacks, with the players who have it open.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public class Inventory {
	protected ItemStack[] contents;
	private final String title;
	private final List<Player> viewers = new ArrayList<Player>();

	public Inventory(int size, String title) {
		this(new ItemStack[size], title);
	}

	protected Inventory(ItemStack[] contents, String title) {
		this.contents = contents;
		this.title = title;
	}

	public String getTitle() { return title; }
	public int getSize() { return contents.length; }
	public List<Player> getViewers() { return viewers; }
	public synchronized ItemStack getItem(int slot) { return contents[slot]; }
	public synchronized void setItem(int slot, ItemStack item) { contents[slot] = item; }
	public synchronized ItemStack[] getContents() { return contents.clone(); }

	public synchronized void setContents(ItemStack[] items) {
		for (int i = 0; i < contents.length; i++) contents[i] = items != null && i < items.length ? items[i] : null;
	}

	public synchronized void clear() {
		for (int i = 0; i < contents.length; i++) contents[i] = null;
	}

	/** Whether a slot holds a stack equal to this one, amount included. */
	public synchronized boolean contains(ItemStack item) {
		for (ItemStack it : contents) {
			if (item.equals(it)) return true;
		}
		return false;
	}

	public synchronized boolean contains(Material m) { return !all(m).isEmpty(); }

	/** Whether the stacks similar to this one hold at least this many items together. */
	public synchronized boolean containsAtLeast(ItemStack item, int amount) {
		for (ItemStack it : contents) {
			if (item.isSimilar(it)) amount -= it.getAmount();
		}
		return amount <= 0;
	}

	public synchronized HashMap<Integer, ItemStack> all(Material m) {
		HashMap<Integer, ItemStack> found = new HashMap<Integer, ItemStack>();
		for (int i = 0; i < contents.length; i++) {
			if (contents[i] != null && contents[i].getType() == m) found.put(i, contents[i]);
		}
		return found;
	}

	/** Fills similar stacks first, then empty slots; returns what did not fit, by argument index. */
	public synchronized HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
		for (int a = 0; a < items.length; a++) {
			int amount = items[a].getAmount();
			int max = items[a].getMaxStackSize();
			for (int i = 0; i < contents.length && amount > 0; i++) {
				if (contents[i] != null && contents[i].isSimilar(items[a]) && contents[i].getAmount() < max) {
					int moved = Math.min(amount, max - contents[i].getAmount());
					contents[i].setAmount(contents[i].getAmount() + moved);
					amount -= moved;
				}
			}
			for (int i = 0; i < contents.length && amount > 0; i++) {
				if (contents[i] == null) {
					ItemStack stack = items[a].clone();
					stack.setAmount(Math.min(amount, max));
					contents[i] = stack;
					amount -= stack.getAmount();
				}
			}
			if (amount > 0) {
				ItemStack rest = items[a].clone();
				rest.setAmount(amount);
				left.put(a, rest);
			}
		}
		return left;
	}

	/** Takes each stack's amount from the similar stacks; returns what was not there, by argument index. */
	public synchronized HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
		for (int a = 0; a < items.length; a++) {
			int amount = items[a].getAmount();
			for (int i = 0; i < contents.length && amount > 0; i++) {
				if (items[a].isSimilar(contents[i])) {
					int taken = Math.min(amount, contents[i].getAmount());
					contents[i].setAmount(contents[i].getAmount() - taken);
					if (contents[i].getAmount() == 0) contents[i] = null;
					amount -= taken;
				}
			}
			if (amount > 0) {
				ItemStack rest = items[a].clone();
				rest.setAmount(amount);
				left.put(a, rest);
			}
		}
		return left;
	}

	/** Empties every slot that holds a stack equal to this one. */
	public synchronized void remove(ItemStack item) {
		for (int i = 0; i < contents.length; i++) {
			if (item.equals(contents[i])) contents[i] = null;
		}
	}
}
