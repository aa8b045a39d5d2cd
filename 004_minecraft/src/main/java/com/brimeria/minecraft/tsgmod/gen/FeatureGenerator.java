/*
 * Decorates a game world around a central spawn point: it finds a flat spot near the origin,
 * builds the spawn circle, a centre structure sized by player count and scattered houses, then
 * returns shuffled player start points on a ring. The spawn point found here is kept in spawnLoc,
 * which generateBorder later uses as the centre of the glass border, so decorateWorld must run
 * first. Flatness tests sample the surface after sinking below leaves, logs, plants and air.
 */
package com.brimeria.minecraft.tsgmod.gen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

public class FeatureGenerator {
	
	public TSGWorld tsgWorld;
	public Location spawnLoc;
	
	public FeatureGenerator(TSGWorld world) {
		this.tsgWorld = world;
	}
	
	/**
	 * When structures is false nothing is built and spawn is the surface at 0,0. For 4 players the
	 * angle step is pi/2 and the radius 16, giving offsets (16,0), (0,16), (-16,0), (0,-16),
	 * truncated to whole blocks.
	 */
	public Location[] decorateWorld(int numPlayers, boolean structures) {
		if (structures) {
			spawnLoc = generateSpawn(numPlayers);
			generateStructures(spawnLoc, numPlayers);
		} else {
			spawnLoc = new Location(tsgWorld.world, 0, tsgWorld.world.getHighestBlockYAt(0, 0), 0);
		}
		
		//spawn locations
		double angle = 2 * Math.PI / numPlayers;
		int radius = 4 * numPlayers;
		List<Location> playerLocs = new ArrayList<Location>();
		
		for (int p = 0; p < numPlayers; p++) {
			playerLocs.add(spawnLoc.clone().add((int)(radius * Math.cos(p * angle)), 0, (int)(radius * Math.sin(p * angle))));
		}
		
		//spawn tubes
		for (Location loc : playerLocs) {
			if (structures) {
				Structures.spawnTube(loc);
			}
			// Moves each point to the middle of its block; this happens after the tube is placed,
			// so the tube uses the block corner.
			loc.add(0.5, 0, 0.5);
		}
		
		// Shuffled so the order of returned points does not follow the ring order.
		Collections.shuffle(playerLocs);
		
		return playerLocs.toArray(new Location[numPlayers]);
	}
	
	public Location generateSpawn(int numPlayers) {
		
		// The flat radius, 4 * numPlayers, matches the ring radius used for player starts.
		Location loc = findFlatArea(0, 0, 200, 4 * numPlayers, 8);
		// dropFromTree lowers loc in place, so the returned location is the ground under any tree.
		dropFromTree(loc);
		Structures.spawnCircle(loc, numPlayers);
		
		Location cLoc = loc.clone().add(0, 1, 0);
		// For example, 8 players falls in the 6 to 11 band and gets the medium structure.
		if (numPlayers < 6) {
			Structures.cornucopiaSmall(cLoc);
		} else if (numPlayers < 12) {
			Structures.cornucopiaMed(cLoc);
		} else if (numPlayers < 18) {
			Structures.cornucopiaLarge(cLoc);
		} else {
			Structures.cornucopiaHuge(cLoc);
		}
		
		return loc;
	}
	
	public void generateStructures(Location center, int numPlayers) {
		Random random = new Random();
		// Gives between numPlayers and 3 * numPlayers - 1 houses; numPlayers must be positive or
		// nextInt throws.
		int structNum = (random.nextInt(numPlayers * 2) + numPlayers);
		for (int s = 0; s < structNum; s++) {
			// Distance from centre ranges from 10 * numPlayers to 100 * numPlayers - 1 blocks.
			int structRad = random.nextInt(numPlayers * 90) + numPlayers * 10;
			double structTheta = Math.toRadians(random.nextInt(360));
			
			int x = (int)Math.round(center.getBlockX() + structRad * Math.cos(structTheta));
			int z = (int)Math.round(center.getBlockZ() + structRad * Math.sin(structTheta));
			
			// One block down from the surface so the block checked for water is the ground itself.
			Location loc = findFlatArea(x, z, 20, 6, 3).add(0, -1, 0);
			if (loc.getBlock().getType().equals(Material.WATER) || loc.getBlock().getType().equals(Material.STATIONARY_WATER)) {
				continue;
			}
			dropFromTree(loc);
			Structures.house(loc);
		}
	}
	
	/**
	 * Uses the direction from spawnLoc to loc as two angles and glazes a patch about 0.04 radians
	 * wide on a sphere of radius gameRadius around spawnLoc. The 0.004 step gives roughly 11 by 11
	 * samples; only air, water, tall grass, snow and leaves become glass.
	 */
	public void generateBorder(Location loc) {
		double s = 0.02;
		double st = 0.004;
		int r = tsgWorld.game.gameRadius;
		
		double dx = (loc.getX() - spawnLoc.getX());
		double dy = (loc.getY() - spawnLoc.getY());
		double dz = (loc.getZ() - spawnLoc.getZ());
		double hyp = loc.distance(spawnLoc);
		
		double theta = Math.atan2(dz, dx);
		double phi = Math.asin(dy / hyp);
		
		for (double t = theta - s; t <= theta + s; t += st) {
			for (double p = phi - s; p <= phi + s; p += st) {
				double x = (r * Math.cos(t) * Math.cos(p));
				double y = (r * Math.sin(p));
				double z = (r * Math.sin(t) * Math.cos(p));
				
				Block b = spawnLoc.clone().add(x, y, z).getBlock();
				if (b.getType().equals(Material.AIR) || b.getType().equals(Material.WATER) || b.getType().equals(Material.STATIONARY_WATER) || 
						b.getType().equals(Material.LONG_GRASS) || b.getType().equals(Material.SNOW) || b.getType().equals(Material.LEAVES)) {
					b.setType(Material.GLASS);
				}
			}
		}
	}
	
	/**
	 * Searches square rings around (dx, dz) from distance 1 outward, testing the four sides of
	 * each ring, and returns the first flat column. If none is found, it falls back to the surface
	 * at the centre itself, which the ring search never tests.
	 */
	private Location findFlatArea(int dx, int dz, int searchRadius, int flatRadius, int tolerance) {
		World world = tsgWorld.world;
		
		for (int sr = 1; sr <= searchRadius; sr++) {
			for (int n = -sr; n <= sr; n++) {
				
				if (isFlatArea(dx + n, dz + sr, flatRadius, tolerance)) {
					return new Location(world, dx + n, world.getHighestBlockYAt(dx + n, dz + sr), dz + sr);
				} if (isFlatArea(dx + n, dz - sr, flatRadius, tolerance)) {
					return new Location(world, dx + n, world.getHighestBlockYAt(dx + n, dz - sr), dz - sr);
				} if (isFlatArea(dx + sr, dz + n, flatRadius, tolerance)) {
					return new Location(world, dx + sr, world.getHighestBlockYAt(dx + sr, dz + n), dz + n);
				} if (isFlatArea(dx - sr, dz + n, flatRadius, tolerance)) {
					return new Location(world, dx - sr, world.getHighestBlockYAt(dx - sr, dz + n), dz + n);
				}
				
			}
		}
		
		return new Location(world, dx, world.getHighestBlockYAt(dx, dz), dz);
	}
	
	/**
	 * Flat means every column within the square of the given radius has a height within tolerance
	 * of the centre column. The first column outside that range ends the check.
	 */
	private boolean isFlatArea(int bx, int bz, int radius, int tolerance) {
		World world = tsgWorld.world;
		Location init = world.getHighestBlockAt(bx, bz).getLocation();
		Location h1, h2, h3, h4;
		
		dropFromTree(init);
		
		for (int sr = 1; sr <= radius; sr++) {
			for (int n = -sr; n <= sr; n++) {
				h1 = world.getHighestBlockAt(bx + n, bz + sr).getLocation();
				h2 = world.getHighestBlockAt(bx + n, bz - sr).getLocation();
				h3 = world.getHighestBlockAt(bx + sr, bz + n).getLocation();
				h4 = world.getHighestBlockAt(bx - sr, bz + n).getLocation();
				
				for (Location l : new Location[] {h1, h2, h3, h4}) {
					dropFromTree(l);
					if (Math.abs(init.getBlockY() - l.getBlockY()) > tolerance) {
						return false;
					}
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Changes the given location in place, moving it down until the block is not a leaf, log,
	 * vine, plant or air.
	 */
	private void dropFromTree(Location loc) {
		Block b = loc.getBlock();
		List<Material> ignoreMats = Arrays.asList(Material.LEAVES, Material.LOG, Material.VINE, Material.LONG_GRASS, Material.RED_ROSE, Material.YELLOW_FLOWER, Material.AIR);
		while(ignoreMats.contains(b.getType())) {
			loc.add(0, -1, 0);
			b = loc.getBlock();
		}
	}
	
	
}
