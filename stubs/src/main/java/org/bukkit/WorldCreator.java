// Stand-in for the Bukkit API's WorldCreator: a new world's name, seed, environment and generator.
package org.bukkit;

import org.bukkit.generator.ChunkGenerator;

public class WorldCreator {
	private final String name;
	private long seed = new java.util.Random().nextLong();
	private World.Environment environment = World.Environment.NORMAL;
	private ChunkGenerator generator;

	/**
	 * A null name is accepted here, unlike Bukkit's WorldCreator, which throws
	 * IllegalArgumentException.
	 */
	public WorldCreator(String name) { this.name = name; }

	public String name() { return name; }
	public long seed() { return seed; }

	public WorldCreator seed(long seed) {
		this.seed = seed;
		return this;
	}

	public World.Environment environment() { return environment; }

	public WorldCreator environment(World.Environment environment) {
		this.environment = environment;
		return this;
	}

	public ChunkGenerator generator() { return generator; }

	public WorldCreator generator(ChunkGenerator generator) {
		this.generator = generator;
		return this;
	}

	public World createWorld() { return Bukkit.createWorld(this); }
}
