// Stand-in for the Bukkit API's ChunkGenerator: the stand-in server builds a new chunk from the 16 sections
// of block ids that generateExtBlockSections returns (a null section is air).
package org.bukkit.generator;

import java.util.Random;

import org.bukkit.World;

public abstract class ChunkGenerator {
	public interface BiomeGrid {
	}

	public short[][] generateExtBlockSections(World world, Random random, int x, int z, BiomeGrid biomes) {
		return null;
	}

	public boolean canSpawn(World world, int x, int z) { return true; }
}
