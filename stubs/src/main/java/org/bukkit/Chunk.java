// Stand-in for the Bukkit API's Chunk: 16x256x16 blocks in 16-high sections, made on first use.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.event.world.ChunkLoadEvent;

public class Chunk {
	private final World world;
	private final int x, z;
	private short[][] types;
	private byte[][] data;
	/** Sign lines and container inventories, by index in the chunk. */
	public final Map<Integer, Object> tiles = new ConcurrentHashMap<Integer, Object>();

	Chunk(World world, int x, int z) {
		this.world = world;
		this.x = x;
		this.z = z;
	}

	public World getWorld() { return world; }
	public int getX() { return x; }
	public int getZ() { return z; }
	public Block getBlock(int bx, int y, int bz) { return world.getBlockAt((x << 4) + bx, y, (z << 4) + bz); }

	/** Loads the chunk; without generate, one that was never made stays unmade and false is returned. */
	public boolean load(boolean generate) {
		if (types == null && generate) make();
		return types != null;
	}

	public boolean load() { return load(true); }

	private synchronized void make() {
		if (types != null) return;
		short[][] t;
		if (world.generator != null) {
			// The biome grid passed is null, and a null result leaves the chunk empty; CraftBukkit
			// passes a grid and falls back to the older generate methods.
			t = world.generator.generateExtBlockSections(world, new Random(world.getSeed() ^ ((long) x * 341873128712L + (long) z * 132897987541L)), x, z, null);
			if (t == null) t = new short[16][];
		} else {
			t = new short[16][];
			for (int bx = 0; bx < 16; bx++) {
				for (int bz = 0; bz < 16; bz++) {
					for (int y = 0; y <= 64; y++) {
						// Flat terrain instead of normal generation: bedrock at 0, stone to 59,
						// dirt to 63, grass at 64.
						Material m = y == 0 ? Material.BEDROCK : y <= 59 ? Material.STONE : y <= 63 ? Material.DIRT : Material.GRASS;
						if (t[y >> 4] == null) t[y >> 4] = new short[4096];
						t[y >> 4][index(bx, y, bz)] = (short) m.getId();
					}
				}
			}
		}
		data = new byte[16][];
		types = t;
		Bukkit.getPluginManager().callEvent(new ChunkLoadEvent(this, true));
	}

	static int index(int bx, int y, int bz) { return ((y & 15) << 8) | (bz << 4) | bx; }

	public int typeAt(int bx, int y, int bz) {
		if (y < 0 || y > 255) return 0;
		make();
		short[] s = types[y >> 4];
		return s == null ? 0 : s[index(bx, y, bz)];
	}

	public byte dataAt(int bx, int y, int bz) {
		if (y < 0 || y > 255) return 0;
		make();
		byte[] d = data[y >> 4];
		return d == null ? 0 : d[index(bx, y, bz)];
	}

	public synchronized void set(int bx, int y, int bz, int type, byte d) {
		if (y < 0 || y > 255) return;
		make();
		if (types[y >> 4] == null) types[y >> 4] = new short[4096];
		if (data[y >> 4] == null) data[y >> 4] = new byte[4096];
		types[y >> 4][index(bx, y, bz)] = (short) type;
		data[y >> 4][index(bx, y, bz)] = d;
		tiles.remove((y << 8) | (bz << 4) | bx);
	}

	/** The states of the chests, furnaces, dispensers and signs in this chunk. */
	public BlockState[] getTileEntities() {
		List<BlockState> list = new ArrayList<BlockState>();
		if (types != null) {
			for (int y = 0; y < 256; y++) {
				if (types[y >> 4] == null) continue;
				for (int bz = 0; bz < 16; bz++) {
					for (int bx = 0; bx < 16; bx++) {
						Material m = Material.getMaterial(typeAt(bx, y, bz));
						// Bukkit also returns spawners, note blocks and other tile entities.
						if (m == Material.CHEST || m == Material.FURNACE || m == Material.BURNING_FURNACE || m == Material.DISPENSER
								|| m == Material.WALL_SIGN || m == Material.SIGN_POST) {
							list.add(getBlock(bx, y, bz).getState());
						}
					}
				}
			}
		}
		return list.toArray(new BlockState[list.size()]);
	}
}
