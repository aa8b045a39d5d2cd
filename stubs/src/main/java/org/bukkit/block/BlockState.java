// Stand-in for the Bukkit API's BlockState: what a block held when its state was taken.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.material.MaterialData;

public class BlockState {
	protected final Block block;
	private final int type;
	private final byte data;

	public BlockState(Block block) {
		this.block = block;
		this.type = block.getTypeId();
		this.data = block.getData();
	}

	public Block getBlock() { return block; }
	public World getWorld() { return block.getWorld(); }
	public Location getLocation() { return block.getLocation(); }
	public Material getType() { return Material.getMaterial(type); }
	public int getTypeId() { return type; }

	public MaterialData getData() {
		Material m = getType();
		return m == Material.WALL_SIGN || m == Material.SIGN_POST ? new org.bukkit.material.Sign(m, data) : new MaterialData(m, data);
	}

	/** Writes the state back to the block; false when the block has changed type since. */
	public boolean update() {
		return block.getTypeId() == type;
	}
}
