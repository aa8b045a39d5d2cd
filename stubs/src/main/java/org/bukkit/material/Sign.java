// Stand-in for the Bukkit API's sign material data: which face a wall sign hangs on.
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

public class Sign extends MaterialData {
	public Sign(Material type, byte data) { super(type, data); }

	/** Wall sign data 2..5 face north, south, west, east; the sign hangs on the block behind it. */
	public BlockFace getAttachedFace() {
		if (getItemType() != Material.WALL_SIGN) return BlockFace.DOWN;
		switch (getData()) {
		case 2: return BlockFace.SOUTH;
		case 3: return BlockFace.NORTH;
		case 4: return BlockFace.EAST;
		default: return BlockFace.WEST;
		}
	}
}
