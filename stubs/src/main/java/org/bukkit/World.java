// Stand-in for the Bukkit API's World: blocks kept in memory chunk by chunk, a clock and the entities in it.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.inventory.ItemStack;

import standin.ItemEntity;

public class World {
	public enum Environment { NORMAL, NETHER, THE_END }

	private final String name;
	private final File folder;
	private final long seed;
	public final ChunkGenerator generator;
	private final Map<Long, Chunk> chunks = new ConcurrentHashMap<Long, Chunk>();
	public final List<Entity> entities = new CopyOnWriteArrayList<Entity>();
	private volatile long time;
	private Location spawn;

	public World(String name, File folder, long seed, ChunkGenerator generator) {
		this.name = name;
		this.folder = folder;
		this.seed = seed;
		this.generator = generator;
		folder.mkdirs();
		// Spawn is at x 0, z 0: y 65 without a generator, otherwise just above the top block;
		// CraftBukkit first asks the generator's getFixedSpawnLocation.
		spawn = new Location(this, 0, generator == null ? 65 : getHighestBlockYAt(0, 0), 0);
	}

	public String getName() { return name; }
	public File getWorldFolder() { return folder; }
	public long getSeed() { return seed; }
	public Location getSpawnLocation() { return spawn.clone(); }
	public long getTime() { return time; }
	public void setTime(long time) { this.time = ((time % 24000) + 24000) % 24000; }

	/** One tick of the world's clock. */
	public void tick() { setTime(time + 1); }

	public Chunk getChunkAt(int x, int z) {
		Long key = ((long) x << 32) ^ (z & 0xffffffffL);
		Chunk c = chunks.get(key);
		if (c == null) {
			chunks.putIfAbsent(key, new Chunk(this, x, z));
			c = chunks.get(key);
		}
		return c;
	}

	/** Forgets the chunk's blocks, so that it is made anew on its next use. */
	public boolean regenerateChunk(int x, int z) {
		chunks.remove(((long) x << 32) ^ (z & 0xffffffffL));
		return true;
	}

	public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }
	public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }

	/** The y of the lowest air block above the highest solid one. */
	public int getHighestBlockYAt(int x, int z) {
		Chunk c = getChunkAt(x >> 4, z >> 4);
		for (int y = 255; y >= 0; y--) {
			if (c.typeAt(x & 15, y, z & 15) != 0) return y + 1;
		}
		return 0;
	}

	public int getHighestBlockYAt(Location l) { return getHighestBlockYAt(l.getBlockX(), l.getBlockZ()); }

	public Block getHighestBlockAt(int x, int z) { return getBlockAt(x, getHighestBlockYAt(x, z), z); }

	public List<Player> getPlayers() {
		List<Player> list = new ArrayList<Player>();
		for (Entity e : entities) {
			if (e instanceof Player) list.add((Player) e);
		}
		return list;
	}

	public List<Entity> getEntities() { return new ArrayList<Entity>(entities); }

	public boolean createExplosion(Location loc, float power) {
		// Only prints a line and returns true; Bukkit's explosion breaks blocks and hurts
		// entities.
		Bukkit.getServer().print("Explosion of power " + power + " at " + loc.getBlockX() + "," + loc.getBlockY() + "," + loc.getBlockZ() + " in " + name);
		return true;
	}

	public Item dropItem(Location loc, ItemStack item) {
		ItemEntity e = new ItemEntity(loc.clone(), item.clone());
		entities.add(e);
		return e;
	}

	@Override
	public String toString() { return "World{" + name + "}"; }
}
