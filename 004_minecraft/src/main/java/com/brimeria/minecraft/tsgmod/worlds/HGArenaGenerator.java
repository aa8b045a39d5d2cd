/*
 * Shapes the terrain around a spawn centre into an arena. placeSpawn levels the ground, draws a
 * floor pattern and adds a cornucopia sized by player count. playerSpawnLocations builds an
 * enclosed tube for each player on a circle, and placeBuildings scatters randomly chosen, partly
 * removed schematics on flat ground at random distances. The instance methods read the clamped
 * playerCount and spawnCenter set in the constructor, except playerSpawnLocations, which takes its
 * own count. The flat-ground search relies on dropFromTree moving a passed Location down in place.
 */
package com.brimeria.minecraft.tsgmod.worlds;

import com.brimeria.minecraft.tsgmod.gen.Structures;
import com.brimeria.minecraft.tsgmod.util.Schematic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

public class HGArenaGenerator {
	/**
	 * The constructor clamps this to at least 2, so the bounds passed to nextInt in placeBuildings
	 * stay positive.
	 */
	int playerCount;
	Location spawnCenter;
	Structures cG;
	
	/**
	 * Empties each non-empty entry of the array in place with probability chance, so 0.12 clears
	 * about 12% of them; the Schematic passed in is changed directly.
	 */
	private static void deteriorate(Schematic schem, double chance) {
		Random rand = new Random();
		for(int i = 0; i < schem.blocks.length; i++) {
			if(schem.blocks[i] != 0)
				if(rand.nextDouble() < chance)
					schem.blocks[i] = 0;
		}
	}
	
	/**
	 * A single roll in [0,1) picks the schematic: 7% largeHouse, 3% largeHouse2, 30% for each
	 * small house and 15% for each statue. The result is then decayed and centred on loc.
	 */
	public static void house(Location loc) {
		double n = new Random().nextDouble();
		
		Schematic sch;
		
		if(n < 0.07) {
			sch = Schematic.load("largeHouse");
		} else if (n < 0.10) {
			sch = Schematic.load("largeHouse2");
		} else if (n < 0.4) {
			sch = Schematic.load("smallHouse");
		} else if(n < 0.7) {
			sch = Schematic.load("smallHouse2");
		} else if (n < 0.85) {
			sch = Schematic.load("statue");
		} else {
			sch = Schematic.load("statue2");
		}
		deteriorate(sch, 0.12);
		
		SchematicOperations.placeFromSchematic(loc.clone().add(-sch.width/2,0,-sch.length/2), sch);
	}
	
	public HGArenaGenerator(int playerCount, Location spawnCenter) {
		if(playerCount > 1) {
			this.playerCount = playerCount;
		} else {
			this.playerCount = 2;
		}
		this.spawnCenter = spawnCenter;
		cG = new Structures();
	}
	
	/**
	 * Lowers the passed Location itself one block at a time while it is in foliage, logs, flowers,
	 * grass or air, so the caller's object ends on the first other block. Callers use this
	 * mutation, not a return value.
	 */
	private void dropFromTree(Location loc) {
		Block b = loc.getBlock();

		List<Material> ignoreMats = Arrays.asList(Material.LEAVES, Material.LOG, Material.VINE, Material.LONG_GRASS,  Material.RED_ROSE, Material.YELLOW_FLOWER, Material.AIR);
		while(ignoreMats.contains(b.getType())) {
			loc.add(0,-1,0);
			b = loc.getBlock();
		}
	}
	
	/**
	 * Walks square rings sr = 1..searchRadius around (dx, dz), testing one point on each of the
	 * four edges per step. It returns the first flat point at its column's highest-block Y. The
	 * centre column itself is never tested, and if no ring qualifies, the centre is returned
	 * anyway.
	 */
	private Location findFlatArea(int dx, int dz, int searchRadius, int flatRadius, int tolerance) {
		World world = spawnCenter.getWorld();
		
		for(int sr = 1; sr <= searchRadius; sr++) {
			for(int n = -sr; n <= sr; n++) {
				if(isFlatArea(dx + n, dz + sr, flatRadius, tolerance)) {
					return new Location(world, dx + n, world.getHighestBlockYAt(dx + n, dz + sr), dz + sr);
				} else if (isFlatArea(dx + n, dz - sr, flatRadius, tolerance)) {
					return new Location(world, dx + n, world.getHighestBlockYAt(dx + n, dz - sr), dz - sr);
				} else if (isFlatArea(dx + sr, dz + n, flatRadius, tolerance)) {
					return new Location(world, dx + sr, world.getHighestBlockYAt(dx + sr, dz + n), dz + n);
				} else if (isFlatArea(dx - sr, dz + n, flatRadius, tolerance)) {
					return new Location(world, dx - sr, world.getHighestBlockYAt(dx - sr, dz + n), dz + n);
				}
			}
		}
		return new Location(world, dx, world.getHighestBlockYAt(dx, dz), dz);
	}
	
	/**
	 * The area counts as flat when every column in the square of the given radius, after dropping
	 * through foliage, has its top within tolerance of the centre's top; the first column outside
	 * that returns false. For example, tolerance 3 around a centre at 64 accepts 61 to 67.
	 */
	private boolean isFlatArea(int bx, int bz, int radius, int tolerance) {
		World world = spawnCenter.getWorld();
		Location init = world.getHighestBlockAt(bx, bz).getLocation();
		dropFromTree(init);
		
		for(int sr = 1; sr <= radius; sr++) {
			for(int n = -sr; n <= sr; n++) {
				Location h1 = world.getHighestBlockAt(bx + n, bz + sr).getLocation();
				Location h2 = world.getHighestBlockAt(bx + n, bz - sr).getLocation();
				Location h3 = world.getHighestBlockAt(bx + sr, bz + n).getLocation();
				Location h4 = world.getHighestBlockAt(bx - sr, bz + n).getLocation();
				
				for(Location l : new Location[]{h1,h2,h3,h4}) {
					dropFromTree(l);
					if(Math.abs(init.getBlockY() - l.getBlockY()) > tolerance) {
						return false;
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Places between playerCount and 3*playerCount-1 structures, each 10*playerCount to
	 * 100*playerCount-1 blocks from spawn in a random direction. With 4 players that is 4 to 11
	 * structures at 40 to 399 blocks.
	 */
	public void placeBuildings() {
		Random random = new Random();
		
		int structNum = random.nextInt(playerCount * 2) + playerCount;
		for(int s = 0; s < structNum; s++) {
			int structRad = random.nextInt(playerCount * 90) + playerCount * 10;
			double structTheta = Math.toRadians(random.nextInt(360));
			
			int x = (int) Math.round(spawnCenter.getBlockX() + structRad * Math.cos(structTheta));
			int z = (int) Math.round(spawnCenter.getBlockZ() + structRad * Math.sin(structTheta));

			// The spot found is taken one block lower and skipped if it is water. Otherwise
			// dropFromTree settles it below foliage before the house goes down.
			Location loc = findFlatArea(x,z, 20, 6, 3).add(0, -1, 0);
			if(!loc.getBlock().getType().equals(Material.WATER) && !loc.getBlock().getType().equals(Material.STATIONARY_WATER)) {
				dropFromTree(loc);
				house(loc);
			}
		}
	}
	
	public void placeChests() {
	}
	
	/**
	 * The steps run in this order: fill a cone below spawn level, force a grass disc of radius
	 * 5*playerCount at spawn level, carve a widening bowl above it, draw the gold star, then the
	 * iron cross and ring, and finally place the cornucopia one block up on the finished floor.
	 * The method returns true on every path.
	 */
	public boolean placeSpawn() {
		int r = 5*playerCount;
		// Layers run from 30 blocks below spawn up to 1 below, each a disc of radius r + h. With 4
		// players (r = 20) that is radius 50 at depth 30 and 21 at depth 1. Air or tall grass
		// becomes grass, and the 96 blocks above it are cleared except stone, dirt, grass, sand
		// and water.
		for(int h = 30; h > 0    ; h--) {
			int rr = r + h;
			for (int x=-rr; x<=rr; x++)
				for (int z=-rr; z<=rr; z++) {
					Location center = spawnCenter.clone().add(0, -h, 0);
					Location globalLoc = center.clone().add(x, 0, z);
					if (center.distanceSquared(globalLoc) < (rr*rr)) {
						Block block = globalLoc.getBlock();
						if (block.getType().equals(Material.AIR) || block.getType().equals(Material.LONG_GRASS)) {
							block.setType(Material.GRASS);
							Location airLoc = globalLoc.clone().add(0,1,0);
							for(int j = 0 ; j < 96; j++) {
								Block b = airLoc.getBlock();
								if(!b.getType().equals(Material.STONE) && !b.getType().equals(Material.DIRT) && !b.getType().equals(Material.GRASS) && !b.getType().equals(Material.SAND) && !b.getType().equals(Material.WATER) && !b.getType().equals(Material.STATIONARY_WATER)) {
									airLoc.getBlock().setType(Material.AIR);
								}
								airLoc.add(0,1,0);
							}
						} else if (block.getType().equals(Material.WATER) || block.getType().equals(Material.STATIONARY_WATER)) {
							block.setType(Material.DIRT);
							Location airLoc = globalLoc.clone().add(0,1,0);
							for(int j = globalLoc.getBlockY() + 1 ; j < 63; j++) {
								airLoc.getBlock().setType(Material.WATER);
								airLoc.add(0,1,0);
							}
						}
					}
				}
		}
		
		// The spawn layer is forced to grass within radius r and cleared for 96 blocks up,
		// whatever stood there.
		for (int x=-r; x<=r; x++)
			for (int z=-r; z<=r; z++) {
				Location globalLoc = spawnCenter.clone().add(x, 0, z);
				if (spawnCenter.distanceSquared(globalLoc) < (r*r)) {
					globalLoc.getBlock().setType(Material.GRASS);
					Location airLoc = globalLoc.clone().add(0,1,0);
					for(int j = 0 ; j < 96; j++) {
						airLoc.getBlock().setType(Material.AIR);
						airLoc.add(0,1,0);
					}
				}
			}
		
		// Layers 1 to 19 above spawn clear any non-air block within radius r + h and put grass
		// under it unless it was leaves, log or snow. The cleared area widens by one block per
		// level.
		for(int h = 1; h < 20 ; h++) {
			int rr = r + h;
			for (int x=-rr; x<=rr; x++)
				for (int z=-rr; z<=rr; z++) {
					Location center = spawnCenter.clone().add(0, h, 0);
					Location globalLoc = center.clone().add(x, 0, z);
					if (center.distanceSquared(globalLoc) < (rr*rr)) {
						Block block = globalLoc.getBlock();
						if (!block.getType().equals(Material.AIR)) {
							Material oldType = block.getType();
							block.setType(Material.AIR);
							if(!oldType.equals(Material.LEAVES) && !oldType.equals(Material.LOG) && !oldType.equals(Material.SNOW)) {
								Location grassLoc = globalLoc.clone().add(0,-1,0);
								grassLoc.getBlock().setType(Material.GRASS);
							}
							Location airLoc = globalLoc.clone().add(0,1,0);
							for(int j = 0 ; j < 96; j++) {
								airLoc.getBlock().setType(Material.AIR);
								airLoc.add(0,1,0);
							}
						}
					}
				}
		}
		
		// Eight segments join points every 45 degrees that alternate between radius
		// 1.5*playerCount and 4.6*playerCount, with the outer tips on the axes. This makes a
		// four-pointed gold star; with 4 players, the radii are 6 and 18.4. Each segment is
		// sampled in x steps of 0.05, with z interpolated along the line and both truncated to a
		// block.
		for(int i = 0; i < 8; i++ ) {
			double a1 = (i + 1) * Math.PI / 4;
			double a2 = i * Math.PI / 4;
			
			boolean even = (i%2  == 0);
			
			double r1 = 4.6*playerCount;
			double r2 = 1.5*playerCount;
			
			if(even) {
				r1 = 1.5 * playerCount;
				r2 = 4.6 * playerCount;
			}
			
			double x1 = r1 * Math.cos(a1);
			double z1 = r1 * Math.sin(a1);
			double x2 = r2 * Math.cos(a2);
			double z2 = r2 * Math.sin(a2);
			
			
			
			double hx, lx = 0;;
			if(x1 > x2) {
				hx = x1;
				lx = x2;
			} else {
				lx = x1;
				hx = x2;
			}
			
			for(double x = lx; x < hx; x += 0.05) {
				double z = z1 + (((z2-z1)/(x2-x1)) * (x - x1));
				int fx = (int) x, fz = (int) z;
				Location drawLoc = spawnCenter.clone().add(fx + 0.5, 0, fz + 0.5);
				drawLoc.getBlock().setType(Material.GOLD_BLOCK);
			}
					
		}
		
		// Iron is drawn after the gold, so it replaces gold where they cross. The (int) casts
		// truncate cr, so 18.4 spans -18..18, and the ring takes blocks whose distance is between
		// cr-1 and cr.
		double cr = 4.6 * playerCount;
		for(int x = (int) -cr ; x <= (int) cr ; x++) {
			Location drawLoc = spawnCenter.clone().add(x, 0, 0);
			drawLoc.getBlock().setType(Material.IRON_BLOCK);
		}
		for(int z = (int)  -cr ; z <= (int) cr ; z++) {
			Location drawLoc = spawnCenter.clone().add(0, 0, z);
			drawLoc.getBlock().setType(Material.IRON_BLOCK);
		}
		
		for(int x = (int) -cr; x <= (int) cr; x++) {
			for(int z = (int) -cr ; z <= (int) cr ; z++) {
				Location globalLoc = spawnCenter.clone().add(x,0, z);
				if(spawnCenter.distance(globalLoc) < (cr) && spawnCenter.distance(globalLoc) > (cr - 1)) {
					globalLoc.getBlock().setType(Material.IRON_BLOCK);
				}
			}
		}
		
		Location cornucopiaLoc = spawnCenter.clone().add(0, 1, 0);
		
		// The cornucopia size steps up every six players: under 6 small, under 12 medium, under 18
		// large, otherwise huge.
		if(playerCount < 6) {
			Cornucopia.small(cornucopiaLoc);
		} else if(playerCount < 12) {
			Cornucopia.medium(cornucopiaLoc);
		} else if(playerCount < 18) {
			Cornucopia.large(cornucopiaLoc);
		} else {
			Cornucopia.huge(cornucopiaLoc);
		}
		
		return true;
	}
	
	/**
	 * Spaces the given number of players evenly on a circle of radius 4*playerCount, truncating
	 * offsets to whole blocks; 8 players are 45 degrees apart at 32 blocks, the first at (32, 0).
	 * The parameter shadows the field, so the radius follows the argument.
	 */
	public Location[] playerSpawnLocations(int playerCount) {
		double angle = (2.0 * Math.PI)/playerCount;
		int r2 = 4 * playerCount;
		ArrayList<Location> playerLocs = new ArrayList<Location>();
		for(int p = 0; p < playerCount; p++) {
			playerLocs.add(spawnCenter.clone().add((int)(r2 * Math.cos(p * angle)), 0, (int) (r2 * Math.sin(p * angle))));
		}
		
		for(Location loc : playerLocs) {
			spawnTube(loc);
			// The half-block shift comes after the tube is built, centring the returned point in
			// its block; shuffling then randomises which spot comes first.
			loc.add(0.5, 0 ,0.5);
		}
		Collections.shuffle(playerLocs);
		return playerLocs.toArray(new Location[playerCount]);
	}
	
	/**
	 * The feet and head blocks are emptied, iron goes under the feet and on the four sides at foot
	 * level, and glass fills the four sides on the two levels above, enclosing the player.
	 */
	public void spawnTube(Location loc) {
		loc.getBlock().setType(Material.AIR);
		loc.clone().add(0,1,0).getBlock().setType(Material.AIR);
		
		loc.clone().add(0,-1,0).getBlock().setType(Material.IRON_BLOCK);
		loc.clone().add(1,0,0).getBlock().setType(Material.IRON_BLOCK);
		loc.clone().add(-1,0,0).getBlock().setType(Material.IRON_BLOCK);
		loc.clone().add(0,0,1).getBlock().setType(Material.IRON_BLOCK);
		loc.clone().add(0,0,-1).getBlock().setType(Material.IRON_BLOCK);
		
		loc.clone().add(0,1,1).getBlock().setType(Material.GLASS);
		loc.clone().add(0,1,-1).getBlock().setType(Material.GLASS);
		loc.clone().add(1,1,0).getBlock().setType(Material.GLASS);
		loc.clone().add(-1,1,0).getBlock().setType(Material.GLASS);
		
		loc.clone().add(0,2,1).getBlock().setType(Material.GLASS);
		loc.clone().add(0,2,-1).getBlock().setType(Material.GLASS);
		loc.clone().add(1,2,0).getBlock().setType(Material.GLASS);
		loc.clone().add(-1,2,0).getBlock().setType(Material.GLASS);
	}
}
