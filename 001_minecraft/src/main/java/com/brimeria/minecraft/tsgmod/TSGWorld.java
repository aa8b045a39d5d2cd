/*
 * Wraps a named, seeded Bukkit world: each constructor registers the instance in Main.worlds under
 * its name, create() builds a normal world without structures and stores it, and reset()
 * force-loads chunks around the origin, so it needs create() first.
 */
package com.brimeria.minecraft.tsgmod;

import com.brimeria.minecraft.tsgmod.gen.FeatureGenerator;

import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.WorldCreator;

public class TSGWorld {
	
	public String name;
	public long seed;
	public World world;
	public FeatureGenerator gen = new FeatureGenerator(this);
	
	public TSGWorld(String name) {
		this(name, new Random().nextLong());
	}
	
	public TSGWorld(String name, String seed) {
		// String seeds go through hashCode, so equal strings always give the same world seed.
		this(name, seed.hashCode());
	}
	
	public TSGWorld(String name, long seed) {
		this.name = name;
		this.seed = seed;
		Main.worlds.put(name, this);
	}
	
	public World create() {
		World world = Bukkit.createWorld(new WorldCreator(name).environment(World.Environment.NORMAL).seed(seed).generateStructures(false));
		System.out.println("[TSGMod] World " + name + " created.");
		this.world = world;
		return world;
	}
	
	public void reset() {
		// Loads chunks -1 to 1 on both axes, generating any that are missing, which covers blocks
		// -16 to 31 on x and z.
		world.loadChunk(-1, -1, true);
		world.loadChunk(-1, 0, true);
		world.loadChunk(-1, 1, true);
		world.loadChunk(0, -1, true);
		world.loadChunk(0, 0, true);
		world.loadChunk(0, 1, true);
		world.loadChunk(1, -1, true);
		world.loadChunk(1, 0, true);
		world.loadChunk(1, 1, true);
	}
	
}
