package com.brimeria.minecraft.autosort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class WithdrawChest {

	public enum SignState { READY, MATERIAL, AMOUNT }
	
	public String network;
	public Block chest;
	public Block sign;
	public SignState state = SignState.READY;
	/**
	 * Insertion order sets the order in which materials are offered.
	 */
	public Map<SimpleItem, Integer> materials = new LinkedHashMap<SimpleItem, Integer>();
	public List<SimpleItem> matList = new ArrayList<SimpleItem>();
	public int matListIndex = 0;
	public SimpleItem selectedMat;
	public int selectedAmount = 1;
	
	public WithdrawChest(String network, Block chest, Block sign) {
		this.network = network;
		this.chest = chest;
		this.sign = sign;
	}
	
	public void initialize() {
		state = SignState.READY;
		update();
	}
	
	// READY -> MATERIAL -> AMOUNT -> withdraw and back to READY.
	public void advanceState() {
		if (state.equals(SignState.READY)) {
			//Count what the network's chests hold
			materials.clear();
			for (SortChest sc : AutoSort.networks.get(network).chests) {
				for (ItemStack is : ((InventoryHolder) sc.chest.getState()).getInventory().getContents()) {
					if (is == null) continue;
					// Type and damage together form the key, so one material with two damage
					// values is offered twice; stacks of 64 and 6 stone add up to 70.
					SimpleItem si = new SimpleItem(is.getType(), is.getDurability());
					if (materials.containsKey(si)) materials.put(si, materials.get(si) + is.getAmount());
					else materials.put(si, is.getAmount());
				}
			}
			// A network holding nothing leaves the sign READY.
			if (materials.isEmpty()) return;
			matList = new ArrayList<SimpleItem>(materials.keySet());
			matListIndex = 0;
			selectedMat = matList.get(0);
			state = SignState.MATERIAL;
		} else if (state.equals(SignState.MATERIAL)) {
			selectedAmount = 1;
			state = SignState.AMOUNT;
		} else {
			withdraw();
			state = SignState.READY;
		}
		update();
	}
	
	private void withdraw() {
		Inventory dest = ((InventoryHolder) chest.getState()).getInventory();
		// Chests are searched in network order and slots in order until needed reaches 0; for
		// example, taking 3 DIRT from a stack of 5 leaves 2 in that slot.
		int needed = selectedAmount;
		for (SortChest sc : AutoSort.networks.get(network).chests) {
			Inventory inv = ((InventoryHolder) sc.chest.getState()).getInventory();
			for (int i = 0; i < inv.getSize() && needed > 0; i++) {
				ItemStack is = inv.getItem(i);
				if (is == null || !selectedMat.equals(new SimpleItem(is.getType(), is.getDurability()))) continue;
				ItemStack take = is.clone();
				take.setAmount(Math.min(needed, is.getAmount()));
				// What doesn't fit into the withdraw chest stays where it was.
				HashMap<Integer, ItemStack> left = dest.addItem(take.clone());
				int moved = take.getAmount();
				// moved is the part that actually fit into the withdraw chest.
				if (!left.isEmpty()) moved -= left.get(0).getAmount();
				needed -= moved;
				if (moved == is.getAmount()) inv.setItem(i, null);
				else {
					is.setAmount(is.getAmount() - moved);
					inv.setItem(i, is);
				}
				// Any leftover means the withdraw chest is full, so the search stops with needed
				// still above 0.
				if (!left.isEmpty()) return;
			}
		}
	}
	
	public void update() {
		// The sign's first line is never changed.
		Sign s = (Sign) sign.getState();
		if (state.equals(SignState.READY)) {
			s.setLine(1, "Click to");
			s.setLine(2, "withdraw");
			s.setLine(3, "");
		} else if (state.equals(SignState.MATERIAL)) {
			s.setLine(1, "Material:");
			s.setLine(2, selectedMat.toString());
			s.setLine(3, materials.get(selectedMat) + " stored");
		} else {
			s.setLine(1, selectedMat.toString());
			s.setLine(2, "Amount:");
			s.setLine(3, selectedAmount + " of " + materials.get(selectedMat));
		}
		s.update();
	}
	
}
