package com.brimeria.minecraft.tsgmod.gen;

import java.util.Random;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.util.noise.PerlinNoiseGenerator;

/**
 * Bedrock at y=0 and water from y=1 to 49, with a noisy dirt dome centred on the world origin.
 */
public class TSGGenerator extends ChunkGenerator {
	public PerlinNoiseGenerator perlin;
	private long seed;
	
	public TSGGenerator(long seed) {
		this.seed = seed;
		perlin = new PerlinNoiseGenerator(seed);
	}
	
	public boolean canSpawn(World world, int x, int z) {
		return true;
	}
	
	/**
	 * Sections are 16 tall and allocated on first write; null sections stay air. For example,
	 * (x=3, y=20, z=5) goes to section 1, index 4*256 + 5*16 + 3 = 1107.
	 */
	private void setBlock(short[][] result, int x, int y, int z, short blkid) {
		if (result[y >> 4] == null) {
			result[y >> 4] = new short[4096];
		}
		result[y >> 4][((y & 0xF) << 8) | (z << 4) | x] = blkid;
	}
	
	private void setBlock(short[][] result, int x, int y, int z, Material mat) {
        setBlock(result, x, y, z, (short)mat.getId());
    }
	
	private short getBlock(short[][] result, int x, int y, int z) {
		try {
			return result[y >> 4][((y & 0xF) << 8) | (z << 4) | x];
		} catch (Exception ex) {
			// in this case, x y or z was out of bounds 
			return 0;
		}
	}

	@Override
	public short[][] generateExtBlockSections(World world, Random random, int x, int z, BiomeGrid biomes)
	{
		// A world loaded from disk keeps its saved seed, which the noise must follow.
		if (world.getSeed() != seed) {
			seed = world.getSeed();
			perlin = new PerlinNoiseGenerator(seed);
		}
		short[][] result = new short[16][];
		
		for (int bx = 0; bx < 16; bx++) // in local chunk-space 0-15
		{
			for (int bz = 0; bz < 16; bz++)
			{
				// water under the bottom of the play area, basic environment
				setBlock(result, bx, 0, bz, Material.BEDROCK); // no falling out of this lesson
				for (int by = 1; by < 50; by++) // flood the bottom
				{
					setBlock(result, bx, by, bz, Material.WATER);
				}
				
				// in global block-space
				int gx = (x*16) + bx;
				int gz = (z*16) + bz;
				
				// calculate the height of the semicircle
				int height = (int)Math.round(Math.sqrt(160000 - (gx*gx + gz*gz)) - 320); // 2x semicircle over zero
				
				// add some perlin noise to make it imperfect and hilly
				height += Math.round(perlin.noise((double)gx / 20.0, (double)gz / 20.0) * 10.0);
				
				// limit height to count in the water that exists from y=1 to y=50
				if (height < 30)
					height = 30;
				
				// fill the height in
				for (int by = 1; by < height; by++) {
					setBlock(result, bx, by, bz, Material.DIRT);
				}
				
				// put the top block down, check to see if it's under water or not
				if (getBlock(result, bx, height + 1, bz) == 0) { // block above this one is air -> not under water
					setBlock(result, bx, height, bz, Material.GRASS);
				} else { // under water
					setBlock(result, bx, height, bz, Material.SAND);
				}
			}
		}
		
		return result;
	}
}
