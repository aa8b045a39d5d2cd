// Stand-in for the Bukkit API's FurnaceRecipe: what smelting one source item gives.
package org.bukkit.inventory;

import org.bukkit.Material;

public class FurnaceRecipe {
	private final ItemStack result;
	private final Material input;

	public FurnaceRecipe(ItemStack result, Material source) {
		this.result = result;
		this.input = source;
	}

	public ItemStack getResult() { return result.clone(); }
	public Material getInput() { return input; }
}
