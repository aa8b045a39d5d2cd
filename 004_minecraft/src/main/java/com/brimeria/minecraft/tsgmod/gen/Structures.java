/*
 * Builds arena features in a game world by editing blocks through the Bukkit API. spawnCircle
 * levels the terrain around a point and paints a gold star and an iron ring. spawnTube walls in
 * one standing spot. The cornucopia and house methods load a named Schematic, center it on the
 * given point and pass it to placeFromSchematic, which turns chest and sponge cells into loot
 * chests filled by bountifulChest or sparseChest. Every method is static and writes straight to
 * the world, so the order of calls decides which block wins where placements overlap.
 */
package com.brimeria.minecraft.tsgmod.gen;

import com.brimeria.minecraft.tsgmod.util.Schematic;

import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.inventory.ItemStack;

public class Structures
{
	/**
	 * Runs four passes around loc in a fixed order. First it fills terrain below in widening
	 * rings. Then the disc at loc's level becomes grass with 96 blocks of air above. Next the
	 * terrain above is carved back in widening rings. Finally gold and iron markings are drawn at
	 * the disc's level. Sizes scale with numPlayers: for 4 players the disc radius r is 20, the
	 * lowest fill ring (15 below) has radius 35, and the highest carve ring (19 above) has radius
	 * 39.
	 */
	@SuppressWarnings("deprecation")
	public static void spawnCircle(Location loc, int numPlayers)
	{
		int r = 5 * numPlayers;
		
		// Works from 15 below up to 1 below with radius r+h, so lower layers are wider and the
		// fill forms a sloped base under the disc.
		for(int h = 15; h > 0; h--)
		{
			int rr = r+h;
			for(int x = -rr; x <= rr; x++)
				for(int z = -rr; z <= rr; z++)
				{
					Location center = loc.clone().add(0, -h, 0);
					Location globalLoc = center.clone().add(x, 0, z);
					// Both locations share a y, so this is a horizontal circle test; squared
					// distances avoid a square root.
					if(center.distanceSquared(globalLoc) < rr*rr)
					{
						Block block = globalLoc.getBlock();
						// Air or long grass becomes grass. Then up to 96 blocks above are cleared,
						// except stone, dirt, grass, sand and water, so anything else there, such
						// as leaves or logs, is removed.
						if(block.getType().equals(Material.AIR) || block.getType().equals(Material.LONG_GRASS))
						{
							block.setType(Material.GRASS);
							Location airLoc = globalLoc.clone().add(0, 1, 0);
							for(int j = 0; j < 96; j++)
							{
								Block b = airLoc.getBlock();
								if(!b.getType().equals(Material.STONE) && !b.getType().equals(Material.DIRT) && !b.getType().equals(Material.GRASS) &&
										!b.getType().equals(Material.SAND) && !b.getType().equals(Material.WATER) && !b.getType().equals(Material.STATIONARY_WATER))
									airLoc.getBlock().setType(Material.AIR);
								airLoc.add(0, 1, 0);
							}
						}
						else if(block.getType().equals(Material.WATER) || block.getType().equals(Material.STATIONARY_WATER))
						{
							// Water at this layer becomes dirt and the column above it is set to
							// water up to y 62; when the block is already at y 62 or higher, no
							// water is placed.
							block.setType(Material.DIRT);
							Location airLoc = globalLoc.clone().add(0, 1, 0);
							for(int j = globalLoc.getBlockY()+1; j < 63; j++)
							{
								airLoc.getBlock().setType(Material.WATER);
								airLoc.add(0, 1, 0);
							}
						}
					}
				}
		}
		// Flat disc of radius r exactly at loc's level, cleared of every block type for 96 blocks
		// above, with no exception list.
		for(int x = -r; x <= r; x++)
			for(int z = -r; z <= r; z++)
			{
				Location globalLoc = loc.clone().add(x, 0, z);
				if(loc.distanceSquared(globalLoc) < r*r)
				{
					globalLoc.getBlock().setType(Material.GRASS);
					Location airLoc = globalLoc.clone().add(0, 1, 0);
					for(int j = 0; j < 96; j++)
					{
						airLoc.getBlock().setType(Material.AIR);
						airLoc.add(0, 1, 0);
					}
				}
			}
		// Carves from 1 to 19 above with the radius growing with height, so the ground around the
		// disc is cut back in a cone that widens upward.
		for(int h = 1; h < 20; h++)
		{
			int rr = r+h;
			for(int x = -rr; x <= rr; x++)
				for(int z = -rr; z <= rr; z++)
				{
					Location center = loc.clone().add(0, h, 0);
					Location globalLoc = center.clone().add(x, 0, z);
					if(center.distanceSquared(globalLoc) < rr*rr)
					{
						Block block = globalLoc.getBlock();
						if(!block.getType().equals(Material.AIR))
						{
							Material oldType = block.getType();
							block.setType(Material.AIR);
							// No grass is placed under a removed leaf, log or snow block; any
							// other removed block turns the block beneath it into grass,
							// resurfacing the cut.
							if(!oldType.equals(Material.LEAVES) && !oldType.equals(Material.LOG) && !oldType.equals(Material.SNOW))
							{
								Location grassLoc = globalLoc.clone().add(0, -1, 0);
								grassLoc.getBlock().setType(Material.GRASS);
							}
							Location airLoc = globalLoc.clone().add(0, 1, 0);
							for(int j = 0; j < 96; j++)
							{
								airLoc.getBlock().setType(Material.AIR);
								airLoc.add(0, 1, 0);
							}
						}
					}
				}
		}
		
		// Draws eight segments that alternate between radius 1.5n and 4.6n at 45-degree steps,
		// giving a four-pointed star with its tips on the x and z axes. For 4 players, i = 0 joins
		// (4.24, 4.24), at 45 degrees and radius 6, to (18.4, 0), at 0 degrees and radius 18.4.
		for(int i = 0; i < 8; i++)
		{
			double a1 = (i+1)*Math.PI/4;
			double a2 = i*Math.PI/4;
			boolean even = i%2 == 0;
			double r1 = 4.6*numPlayers;
			double r2 = 1.5*numPlayers;
			if(even)
			{
				r1 = 1.5*numPlayers;
				r2 = 4.6*numPlayers;
			}
			double x1 = r1*Math.cos(a1);
			double z1 = r1*Math.sin(a1);
			double x2 = r2*Math.cos(a2);
			double z2 = r2*Math.sin(a2);
			double hx, lx;
			if(x1 > x2)
			{
				hx = x1;
				lx = x2;
			}
			else
			{
				lx = x1;
				hx = x2;
			}
			// Steps x by 0.05 and derives z from the line through both ends; when lx equals hx the
			// loop body never runs.
			for(double x = lx; x < hx; x += 0.05)
			{
				double z = (z2-z1)/(x2-x1)*(x-x1)+z1;
				// Casting truncates toward zero, so both -0.7 and 0.7 give offset 0; adding 0.5
				// puts the point in the middle of that block.
				int fx = (int)x;
				int fz = (int)z;
				Location drawLoc = loc.clone().add(fx+0.5,0,fz+0.5);
				drawLoc.getBlock().setType(Material.GOLD_BLOCK);
			}
		}
		
		// Draws an iron cross along both axes and a one-block ring just inside radius 4.6n, the
		// radius the star's tips reach. For 4 players cr is 18.4, the cross spans -18 to 18, and
		// the ring keeps cells whose distance lies between 17.4 and 18.4.
		double cr = 4.6*numPlayers;
		for(int x = (int)-cr; x <= (int)cr; x++)
		{
			Location drawLoc = loc.clone().add(x,0,0);
			drawLoc.getBlock().setType(Material.IRON_BLOCK);
		}
		for(int z = (int)-cr; z <= (int)cr; z++)
		{
			Location drawLoc = loc.clone().add(0,0,z);
			drawLoc.getBlock().setType(Material.IRON_BLOCK);
		}
		for(int x = (int)-cr; x <= (int)cr; x++)
			for(int z = (int)-cr; z <= (int)cr; z++)
			{
				Location globalLoc = loc.clone().add(x, 0, z);
				if(loc.distance(globalLoc) < cr && loc.distance(globalLoc) > cr-1)
					globalLoc.getBlock().setType(Material.IRON_BLOCK);
			}
	}
	
	/**
	 * Leaves a two-high air gap at loc with an iron floor beneath it and iron on the four sides at
	 * foot level only; head level has no side walls.
	 */
	public static void spawnTube(Location loc)
	{
		loc.getBlock().setType(Material.AIR);
		loc.clone().add(0,1,0).getBlock().setType(Material.AIR);
		loc.clone().add(0,-1,0).getBlock().setType(Material.IRON_BLOCK);
		loc.clone().add(1,0,0).getBlock().setType(Material.IRON_BLOCK);
		loc.clone().add(-1,0,0).getBlock().setType(Material.IRON_BLOCK);
		loc.clone().add(0,0,1).getBlock().setType(Material.IRON_BLOCK);
		loc.clone().add(0,0,-1).getBlock().setType(Material.IRON_BLOCK);
	}
	
	/**
	 * Centers the schematic on loc using integer halves of its size, then places the chests
	 * afterwards so they overwrite whatever the schematic put there: bountiful chests 3 blocks out
	 * along each axis and sparse chests 4 out on the diagonals.
	 */
	public static void cornucopiaSmall(Location loc)
	{
		Schematic sch = Schematic.load("cornucopiaSmall");
		placeFromSchematic(loc.clone().add(-sch.width/2, 0, -sch.length/2), sch);
		bountifulChest(loc.clone().add(3,0,0));
		bountifulChest(loc.clone().add(-3,0,0));
		bountifulChest(loc.clone().add(0,0,3));
		bountifulChest(loc.clone().add(0,0,-3));
		sparseChest(loc.clone().add(4,0,4));
		sparseChest(loc.clone().add(-4,0,4));
		sparseChest(loc.clone().add(4,0,-4));
		sparseChest(loc.clone().add(-4,0,-4));
	}
	
	public static void cornucopiaMed(Location loc)
	{
		// Scatters 8 sparse chests at radius 5 to 17 and a whole-degree angle before laying the
		// schematic. placeFromSchematic writes every cell of its footprint, so any chest inside
		// the footprint is replaced.
		Random random = new Random();
		
		for(int n = 0; n < 8; n++)
		{
			int r = random.nextInt(13)+5;
			double theta = Math.toRadians(random.nextInt(360));
			sparseChest(loc.clone().add(r*Math.cos(theta), 0 , r*Math.sin(theta)));
		}
		
		Schematic sch = Schematic.load("cornucopiaMed");
		placeFromSchematic(loc.clone().add(-sch.width/2, 0, -sch.length/2), sch);
	}
	
	public static void cornucopiaLarge(Location loc)
	{
		// Same scheme as cornucopiaMed, with 12 chests at radius 8 to 29.
		Random random = new Random();
		
		for(int n = 0; n < 12; n++)
		{
			int r = random.nextInt(22)+8;
			double theta = Math.toRadians(random.nextInt(360));
			sparseChest(loc.clone().add(r*Math.cos(theta), 0 , r*Math.sin(theta)));
		}
		
		Schematic sch = Schematic.load("cornucopiaLarge");
		placeFromSchematic(loc.clone().add(-sch.width/2, 0, -sch.length/2), sch);
	}
	
	public static void cornucopiaHuge(Location loc)
	{
		// Same scheme as cornucopiaMed, with 16 chests at radius 12 to 39.
		Random random = new Random();
		
		for(int n = 0; n < 16; n++)
		{
			int r = random.nextInt(28)+12;
			double theta = Math.toRadians(random.nextInt(360));
			sparseChest(loc.clone().add(r*Math.cos(theta), 0 , r*Math.sin(theta)));
		}
		
		Schematic sch = Schematic.load("cornucopiaHuge");
		placeFromSchematic(loc.clone().add(-sch.width/2, 0, -sch.length/2), sch);
	}
	
	public static void house(Location loc)
	{
		// One uniform draw picks the schematic: largeHouse 7%, largeHouse2 3%, smallHouse and
		// smallHouse2 30% each, statue and statue2 15% each.
		double n = (new Random()).nextDouble();
		Schematic sch;
		if(n < 0.07)
			sch = Schematic.load("largeHouse");
		else if (n < 0.1)
			sch = Schematic.load("largeHouse2");
		else if (n < 0.4)
			sch = Schematic.load("smallHouse");
		else if (n < 0.7)
			sch = Schematic.load("smallHouse2");
		else if (n < 0.85)
			sch = Schematic.load("statue");
		else
			sch = Schematic.load("statue2");
		// Removes about 12% of the non-air cells before placing, so parts of the build are
		// missing.
		deteriorate(sch, 0.12);
		placeFromSchematic(loc.clone().add(-sch.width/2, 0, -sch.length/2), sch);
	}
	
	/**
	 * Repeated entries in the table act as weights: each pick is uniform over entries, so apples
	 * come up more often than the single diamond sword.
	 */
	public static void bountifulChest(Location loc)
	{
		ItemStack[] items = new ItemStack[]
		{
			new ItemStack(Material.APPLE), new ItemStack(Material.APPLE), new ItemStack(Material.APPLE),
			new ItemStack(Material.APPLE, 2), new ItemStack(Material.APPLE, 3),
			new ItemStack(Material.ARROW, 2), new ItemStack(Material.ARROW, 2), new ItemStack(Material.ARROW, 3),
			new ItemStack(Material.ARROW, 3), new ItemStack(Material.ARROW, 5),
			new ItemStack(Material.BOOK), new ItemStack(Material.BOOK),
			new ItemStack(Material.BOW), new ItemStack(Material.BOW), new ItemStack(Material.BOW),
			new ItemStack(Material.BUCKET), new ItemStack(Material.BUCKET, 2),
			new ItemStack(Material.CAKE), new ItemStack(Material.CAKE),
			new ItemStack(Material.COOKED_BEEF), new ItemStack(Material.COOKED_BEEF), new ItemStack(Material.COOKED_BEEF, 2),
			new ItemStack(Material.COOKED_CHICKEN), new ItemStack(Material.COOKED_CHICKEN),
			new ItemStack(Material.COOKED_FISH), new ItemStack(Material.COOKED_FISH),
			new ItemStack(Material.COOKIE), new ItemStack(Material.COOKIE), new ItemStack(Material.COOKIE, 2), new ItemStack(Material.COOKIE, 2), new ItemStack(Material.COOKIE, 3),
			new ItemStack(Material.DIAMOND_SWORD),
			new ItemStack(Material.GOLD_BOOTS), new ItemStack(Material.GOLD_PICKAXE), new ItemStack(Material.GOLD_AXE), new ItemStack(Material.GOLD_SPADE), new ItemStack(Material.GOLD_INGOT),
			new ItemStack(Material.GRILLED_PORK), new ItemStack(Material.GRILLED_PORK), new ItemStack(Material.GRILLED_PORK, 2),
			new ItemStack(Material.IRON_BLOCK),
			new ItemStack(Material.IRON_BOOTS),
			new ItemStack(Material.IRON_CHESTPLATE), new ItemStack(Material.IRON_CHESTPLATE),
			new ItemStack(Material.IRON_LEGGINGS),
			new ItemStack(Material.IRON_SWORD), new ItemStack(Material.IRON_SWORD),
			new ItemStack(Material.IRON_AXE),
			new ItemStack(Material.IRON_INGOT),
			new ItemStack(Material.LEATHER_BOOTS), new ItemStack(Material.LEATHER_BOOTS), new ItemStack(Material.LEATHER_BOOTS),
			new ItemStack(Material.LEATHER_CHESTPLATE), new ItemStack(Material.LEATHER_CHESTPLATE), new ItemStack(Material.LEATHER_CHESTPLATE),
			new ItemStack(Material.LEATHER_HELMET), new ItemStack(Material.LEATHER_HELMET),
			new ItemStack(Material.LEATHER_LEGGINGS), new ItemStack(Material.LEATHER_LEGGINGS), new ItemStack(Material.LEATHER_LEGGINGS),
			new ItemStack(Material.PORK), new ItemStack(Material.PORK),
			new ItemStack(Material.RAW_BEEF), new ItemStack(Material.RAW_BEEF),
			new ItemStack(Material.RAW_CHICKEN), new ItemStack(Material.RAW_CHICKEN),
			new ItemStack(Material.RAW_FISH), new ItemStack(Material.RAW_FISH),
			new ItemStack(Material.STONE_SWORD), new ItemStack(Material.STONE_SWORD), new ItemStack(Material.STONE_SWORD),
			new ItemStack(Material.STONE_AXE), new ItemStack(Material.STONE_AXE),
			new ItemStack(Material.WOOD_AXE), new ItemStack(Material.WOOD_AXE),
			new ItemStack(Material.WOOD_SWORD), new ItemStack(Material.WOOD_SWORD), new ItemStack(Material.WOOD_SWORD), new ItemStack(Material.WOOD_SWORD), new ItemStack(Material.WOOD_SWORD),
			new ItemStack(Material.WATCH),
			new ItemStack(Material.SHEARS),
			new ItemStack(Material.SNOW_BALL, 2), new ItemStack(Material.SNOW_BALL, 5), new ItemStack(Material.SNOW_BALL, 7),
			new ItemStack(Material.BOWL), new ItemStack(Material.BOWL),
			new ItemStack(Material.FISHING_ROD),
			new ItemStack(Material.JUKEBOX),
			new ItemStack(Material.RECORD_6), new ItemStack(Material.RECORD_4),
			new ItemStack(Material.STICK), new ItemStack(Material.STICK, 2), new ItemStack(Material.STICK, 3)
		};

		Block block = loc.getBlock();
		block.setType(Material.CHEST);
		Chest chest = (Chest)block.getState();
		
		Random random = new Random();
		
		// Nine draws, each put into a random slot of the 27-slot chest; a slot hit twice keeps
		// only the last item, so a chest ends with 1 to 9 stacks.
		for(int i = 0; i < 9; i++)
			chest.getBlockInventory().setItem(random.nextInt(27), items[random.nextInt(items.length)]);
	}
	
	public static void sparseChest(Location loc)
	{
		ItemStack[] items = new ItemStack[]
		{
			new ItemStack(Material.APPLE), new ItemStack(Material.APPLE), new ItemStack(Material.APPLE, 2),
			new ItemStack(Material.ARROW, 2), new ItemStack(Material.ARROW, 3),
			new ItemStack(Material.BOOK),
			new ItemStack(Material.BOW),
			new ItemStack(Material.CAKE),
			new ItemStack(Material.COOKED_BEEF), new ItemStack(Material.COOKED_BEEF),
			new ItemStack(Material.COOKED_FISH),
			new ItemStack(Material.COOKIE), new ItemStack(Material.COOKIE),
			new ItemStack(Material.GRILLED_PORK),
			new ItemStack(Material.IRON_CHESTPLATE),
			new ItemStack(Material.IRON_SWORD),
			new ItemStack(Material.LEATHER_BOOTS),
			new ItemStack(Material.LEATHER_CHESTPLATE),
			new ItemStack(Material.LEATHER_HELMET),
			new ItemStack(Material.LEATHER_LEGGINGS), new ItemStack(Material.LEATHER_LEGGINGS),
			new ItemStack(Material.PORK),
			new ItemStack(Material.RAW_BEEF),
			new ItemStack(Material.RAW_CHICKEN),
			new ItemStack(Material.RAW_FISH),
			new ItemStack(Material.STONE_SWORD), new ItemStack(Material.STONE_SWORD),
			new ItemStack(Material.STONE_AXE),
			new ItemStack(Material.WOOD_AXE), new ItemStack(Material.WOOD_AXE),
			new ItemStack(Material.WOOD_SWORD), new ItemStack(Material.WOOD_SWORD), new ItemStack(Material.WOOD_SWORD), new ItemStack(Material.WOOD_SWORD),
			new ItemStack(Material.SNOW_BALL, 5),
			new ItemStack(Material.BOWL),
			new ItemStack(Material.STICK, 2), new ItemStack(Material.STICK)
		};

		Block block = loc.getBlock();
		block.setType(Material.CHEST);
		Chest chest = (Chest)block.getState();
		
		Random random = new Random();
		
		// Same scheme as bountifulChest with a smaller table and 4 draws, so a chest ends with 1
		// to 4 stacks.
		for(int i = 0; i < 4; i++)
			chest.getBlockInventory().setItem(random.nextInt(27), items[random.nextInt(items.length)]);
	}
	
	/**
	 * Walks the flat arrays with x changing fastest, then z, then y, so index i = (y*length +
	 * z)*width + x. For width 3 and length 2, i 4 is x 1, z 1, y 0, and i 6 starts layer y 1.
	 */
	@SuppressWarnings("deprecation")
	private static void placeFromSchematic(Location loc, Schematic schem)
	{
		int x = 0;
		int y = 0;
		int z = 0;
		for(int i = 0; i < schem.blocks.length; i++)
		{
			// Masking turns the signed byte into an id from 0 to 255.
			int id = schem.blocks[i] & 0xFF;
			byte data = schem.data[i];
			
			// Chests become bountiful chests, sponges mark sparse chests
			if(id == Material.CHEST.getId())
				Structures.bountifulChest(loc.clone().add(x,y,z));
			else if(id == Material.SPONGE.getId())
				Structures.sparseChest(loc.clone().add(x,y,z));
			else if(id != Material.WOODEN_DOOR.getId() && id != Material.LADDER.getId() && id != Material.TORCH.getId())
			{
				Block b = loc.clone().add(x,y,z).getBlock();
				// Passing true applies physics to each block as it is set.
				b.setTypeIdAndData(id, data, true);
			}
			
			x++;
			if(x >= schem.width)
			{
				x = 0;
				z++;
			}
			// Checked after the x wrap, so the last cell of a layer rolls both z and y in the same
			// step.
			if(z >= schem.length)
			{
				z = 0;
				y++;
			}
		}
		
		// Attached blocks go in a second pass, once their supports exist
		x = 0;
		y = 0;
		z = 0;
		for(int i = 0; i < schem.blocks.length; i++)
		{
			int id = schem.blocks[i] & 0xFF;
			byte data = schem.data[i];
			
			if(id == Material.WOODEN_DOOR.getId() || id == Material.LADDER.getId() || id == Material.TORCH.getId())
			{
				Block b = loc.clone().add(x,y,z).getBlock();
				// Passing false places the door, ladder or torch without physics updates.
				b.setTypeIdAndData(id, data, false);
			}
			
			x++;
			if(x >= schem.width)
			{
				x = 0;
				z++;
			}
			if(z >= schem.length)
			{
				z = 0;
				y++;
			}
		}
	}
	
	/**
	 * Zeroes each non-air entry with probability chance, changing the given Schematic's block
	 * array in place. Data bytes are kept, so a zeroed cell is later written as air with its old
	 * data value.
	 */
	private static void deteriorate(Schematic schem, double chance)
	{
		Random rand = new Random();
		for(int i = 0; i < schem.blocks.length; i++)
			if(schem.blocks[i] != 0 && rand.nextDouble() < chance)
				schem.blocks[i] = 0;
	}
}
