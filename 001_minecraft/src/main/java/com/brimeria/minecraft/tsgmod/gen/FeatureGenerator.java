package com.brimeria.minecraft.tsgmod.gen;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

/**
 * Builds the arena in the static world around the first flat spot found; world must be set before
 * createSpawn is called.
 */
public class FeatureGenerator {
	public static World world;
	
	/**
	 * Returns one spawn point per player, spread evenly on a ring around the arena centre, each
	 * standing inside an iron tube.
	 */
	public static Location[] createSpawn(int numPlayers) {
		Location spawnLoc = findFlatArea();
		
		// Worked example: 4 players give a plate radius of 20 and a ring radius of 16.
		int r = 5 * numPlayers; // base size
		
		// Each lower layer is one block wider (r + h), so the fill slopes outward down to r + 15;
		// only air is replaced, so existing terrain stays.
		for (int h = 15; h > 0; h--) { // fill in the ground beneath the arena
			int rr = r + h;
			for (int x = -rr; x <= rr; x++)
				for (int z = -rr; z <= rr; z++) {
					Location center = spawnLoc.clone().add(0, -h, 0);
					Location globalLoc = center.clone().add(x, 0, z);
					if (center.distance(globalLoc) < rr) { // in a circle
						Block block = globalLoc.getBlock();
						if (block.getType().equals(Material.AIR)) {
							block.setType(Material.GRASS); // put a ground block
							Location airLoc = globalLoc.clone().add(0, 1, 0);
							// stops at the first solid block, so the terrain over a cave stays
							for (int j = 0; j < 96 && airLoc.getBlock().getType().equals(Material.AIR); j++) {
								airLoc.getBlock().setType(Material.AIR); // clear out the air
								airLoc.add(0, 1, 0);
							}
						}
					}
				}
		}
		
		for (int x = -r; x <= r; x++) { // create the bottom ground plate
			for (int z = -r; z <= r; z++) {
				Location globalLoc = spawnLoc.clone().add(x, 0, z);
				if (spawnLoc.distance(globalLoc) < r) { // in a circle
					globalLoc.getBlock().setType(Material.GRASS); // put a ground block
					Location airLoc = globalLoc.clone().add(0, 1, 0);
					for (int j = 0; j < 96; j++) {
						airLoc.getBlock().setType(Material.AIR); // clear out the air
						airLoc.add(0, 1, 0);
					}
				}
			}
		}

		// Widens by one block per layer upward, cutting a bowl out of the hillside while leaving
		// trees standing.
		for (int h = 1; h < 20; h++) { // clear the terrain above the arena
			int rr = r + h;
			for (int x = -rr; x <= rr; x++)
				for (int z = -rr; z <= rr; z++) {
					Location center = spawnLoc.clone().add(0, h, 0);
					Location globalLoc = center.clone().add(x, 0, z);
					if (center.distance(globalLoc) < rr) { // in a circle
						Block block = globalLoc.getBlock();
						if (!block.getType().equals(Material.AIR) && // skip air and trees
								!block.getType().equals(Material.LOG) && 
								!block.getType().equals(Material.LEAVES)) {
							block.setType(Material.AIR); // clear out the air
							Location airLoc = globalLoc.clone().add(0, 1, 0);
							for (int j = 0; j < 96; j++) {
								airLoc.getBlock().setType(Material.AIR); // clear out the air
								airLoc.add(0, 1, 0);
							}
						}
					}
				}
		}
		
		// With 4 players the angle is pi/2, so the points land at (16,0), (0,16), (-16,0), (0,-16)
		// from the centre.
		double angle = (Math.PI*2) / numPlayers;
		int r2 = 4 * numPlayers;
		Location[] playerLocs = new Location[numPlayers];
		for (int p = 0; p < numPlayers; p++) {
			playerLocs[p] = spawnLoc.clone().add(Math.round(r2*Math.cos(p*angle)), 0, Math.round(r2*Math.sin(p*angle)));
		}
		for (Location loc : playerLocs) {
			Structures.spawnTube(loc);
		}
		
		if (numPlayers <= 6) {
			Structures.cornucopiaSmall(spawnLoc);
		} else if (numPlayers <= 16) {
			Structures.cornucopiaMed(spawnLoc);
		} else {
			Structures.cornucopiaLarge(spawnLoc);
		}
		
		// The points are rounded to whole blocks, so the tubes stand in them and the half-block
		// shift puts each player in the middle of their tube.
		for (Location loc : playerLocs) { // so the player stands in the middle
			loc.add(.5, 0, .5);
		}
		return playerLocs;
	}
	
	private static Location findFlatArea() {
		
		// Rings widen up to radius 149; the first flat column wins, and its Y is the surface
		// height.
		for (int sr = 1; sr < 150; sr++) { // search radius
			for (int x = -sr; x < sr; x++) {
				for (int z = -sr; z < sr; z++) {
					if (isFlatArea(x, z)) {
						return new Location(world, x, world.getHighestBlockYAt(x, z), z);
					}
				}
			}
		}
		// did not find an acceptable area, just default to the origin
		return new Location(world, 0, world.getHighestBlockYAt(0, 0), 0);
	}
	
	private static boolean isFlatArea(Location loc) {
		return isFlatArea(loc.getBlockX(), loc.getBlockZ());
	}
	
	/**
	 * Flat means every column from -19 to 18 on each axis has a surface within 6 blocks of this
	 * column's surface.
	 */
	private static boolean isFlatArea(int bx, int bz) {
		
		int initY = world.getHighestBlockYAt(bx, bz);
		
		int sr = 20; // search radius
		for (int sr2 = 1; sr2 < sr; sr2++) {
			for (int x = -sr2; x < sr2; x++) {
				for (int z = -sr2; z < sr2; z++) {
					Block highest = world.getHighestBlockAt(bx + x, bz + z);
					List<Material> ignoreMats = Arrays.asList(Material.LEAVES, Material.LOG, Material.LEAVES);
					// Steps down through logs and leaves so tree canopies don't count as ground
					// height.
					while (ignoreMats.contains(highest.getType())) {
						highest = highest.getRelative(BlockFace.DOWN);
					}
					int currY = highest.getY();
					if (Math.abs(initY - currY) > 6) {
						return false;
					}
				}
			}
		}
		
		return true;
	}

}
