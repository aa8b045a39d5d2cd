// Stand-in for the Bukkit API's Block: one position in a world, equal by world and position.
package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
	private final World world;
	private final int x, y, z;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() { return world; }
	public int getX() { return x; }
	public int getY() { return y; }
	public int getZ() { return z; }
	public Chunk getChunk() { return world.getChunkAt(x >> 4, z >> 4); }
	public Location getLocation() { return new Location(world, x, y, z); }
	public int getTypeId() { return getChunk().typeAt(x & 15, y, z & 15); }
	public Material getType() { return Material.getMaterial(getTypeId()); }
	public byte getData() { return getChunk().dataAt(x & 15, y, z & 15); }

	/**
	 * applyPhysics is ignored here, while Bukkit runs block physics when it is true.
	 */
	public boolean setTypeIdAndData(int type, byte data, boolean applyPhysics) {
		getChunk().set(x & 15, y, z & 15, type, data);
		return true;
	}

	public boolean setTypeId(int type) { return setTypeIdAndData(type, (byte) 0, true); }
	public void setType(Material type) { setTypeId(type.getId()); }

	public Block getRelative(int dx, int dy, int dz) { return world.getBlockAt(x + dx, y + dy, z + dz); }
	public Block getRelative(BlockFace face) { return getRelative(face.getModX(), face.getModY(), face.getModZ()); }

	/** The block's state, as the subtype its material has: Chest, Furnace, Dispenser or Sign. */
	public BlockState getState() {
		switch (getType()) {
		case CHEST: return new Chest(this);
		case FURNACE: case BURNING_FURNACE: return new Furnace(this);
		case DISPENSER: return new Dispenser(this);
		case WALL_SIGN: case SIGN_POST: return new Sign(this);
		default: return new BlockState(this);
		}
	}

	/** The sign lines or inventory kept for this block, if any. */
	public Object getTile() { return getChunk().tiles.get(tileKey()); }
	public void setTile(Object tile) { getChunk().tiles.put(tileKey(), tile); }
	private int tileKey() { return (y << 8) | ((z & 15) << 4) | (x & 15); }

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Block)) return false;
		Block b = (Block) o;
		return b.world == world && b.x == x && b.y == y && b.z == z;
	}

	@Override
	public int hashCode() { return ((x * 31 + y) * 31 + z) * 31 + world.hashCode(); }

	@Override
	public String toString() { return "Block{" + world.getName() + "," + x + "," + y + "," + z + "," + getType() + "}"; }
}
