/*
 * Places fixed block shapes around a given Location by setting blocks one at a time: a small cell
 * for each player, and a gold structure with loot chests in one of two built sizes.
 * FeatureGenerator.createSpawn calls spawnTube for each player point and then one cornucopia
 * method on the arena centre. Every offset is applied to a clone, so the caller's Location is
 * never moved; createSpawn relies on this when it later shifts the same player points by half a
 * block. The chests are filled at random: the bountiful kind with nine draws from 44 entries, the
 * sparse kind with four draws from 34.
 */
package com.brimeria.minecraft.tsgmod.gen;

import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.inventory.ItemStack;

public class Structures {
	
	/**
	 * Clears the block at loc and the one above it to make a two-high space. Iron goes under the
	 * feet and on all four sides at foot level, and glass goes on the +x and -x sides at head
	 * level. createSpawn passes whole-block points at the height of the grass plate, so the
	 * cleared foot block replaces plate grass and the floor iron sits one block below the plate.
	 */
	public static void spawnTube(Location loc) {
		loc.getBlock().setType(Material.AIR);
		loc.clone().add(0, 1, 0).getBlock().setType(Material.AIR);
		
		loc.clone().add(0, -1, 0).getBlock().setType(Material.IRON_BLOCK);
		loc.clone().add(1, 0, 0).getBlock().setType(Material.IRON_BLOCK);
		loc.clone().add(-1, 0, 0).getBlock().setType(Material.IRON_BLOCK);
		loc.clone().add(0, 0, 1).getBlock().setType(Material.IRON_BLOCK);
		loc.clone().add(0, 0, -1).getBlock().setType(Material.IRON_BLOCK);
		
		loc.clone().add(1, 1, 0).getBlock().setType(Material.GLASS);
		loc.clone().add(-1, 1, 0).getBlock().setType(Material.GLASS);
	}
	
	/**
	 * createSpawn uses this for up to six players. Everything starts at y+1 because loc is the
	 * plate's surface block. It builds a two-high gold column with four gold blocks around its
	 * base, one bountiful chest on top of the column at y+3, and four more bountiful chests two
	 * blocks out along the axes, just past those four base blocks. Four sparse chests go at the
	 * (±3, ±3) corners.
	 */
	public static void cornucopiaSmall(Location loc) {
		loc.clone().add(0, 1, 0).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(0, 2, 0).getBlock().setType(Material.GOLD_BLOCK);

		loc.clone().add(1, 1, 0).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(-1, 1, 0).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(0, 1, 1).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(0, 1, -1).getBlock().setType(Material.GOLD_BLOCK);
		
		Structures.bountifulChest(loc.clone().add(0, 3, 0));
		
		Structures.bountifulChest(loc.clone().add(2, 1, 0));
		Structures.bountifulChest(loc.clone().add(-2, 1, 0));
		Structures.bountifulChest(loc.clone().add(0, 1, 2));
		Structures.bountifulChest(loc.clone().add(0, 1, -2));
		
		Structures.sparseChest(loc.clone().add(3, 1, 3));
		Structures.sparseChest(loc.clone().add(-3, 1, 3));
		Structures.sparseChest(loc.clone().add(3, 1, -3));
		Structures.sparseChest(loc.clone().add(-3, 1, -3));
	}
	
	/**
	 * createSpawn uses this for seven to sixteen players. The gold is laid in seven layers, from
	 * y+1 up to y+7. As the layers rise, their blocks shift toward -x, ending in the two blocks at
	 * (-5, 7, 0) and (-5, 7, 1). Each layer keeps to z values from -1 to 2.
	 */
	public static void cornucopiaMed(Location loc) {
		loc.clone().add(0, 1, 0).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(0, 1, 1).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(1, 1, 0).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(1, 1, 1).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(1, 1, 2).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(1, 1, -1).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(-1, 1, 0).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(-1, 1, 1).getBlock().setType(Material.GOLD_BLOCK);
		
		loc.clone().add(-1, 2, -1).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(0, 2, -1).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(1, 2, -1).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(-1, 2, 2).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(0, 2, 2).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(1, 2, 2).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(-2, 2, 0).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(-2, 2, 1).getBlock().setType(Material.GOLD_BLOCK);
		
		loc.clone().add(-2, 3, -1).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(-1, 3, -1).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(0, 3, -1).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(1, 3, -1).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(-2, 3, 2).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(-1, 3, 2).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(0, 3, 2).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(1, 3, 2).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(-3, 3, 0).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(-3, 3, 1).getBlock().setType(Material.GOLD_BLOCK);
		
		loc.clone().add(1, 4, -1).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(1, 4, 0).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(1, 4, 1).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(1, 4, 2).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(0, 4, 0).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(0, 4, 1).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(-1, 4, 0).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(-1, 4, 1).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(-2, 4, -1).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(-2, 4, 2).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(-3, 4, -1).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(-3, 4, 2).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(-4, 4, 0).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(-4, 4, 1).getBlock().setType(Material.GOLD_BLOCK);
		
		loc.clone().add(-2, 5, 0).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(-2, 5, 1).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(-3, 5, 0).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(-3, 5, 1).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(-4, 5, 0).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(-4, 5, 1).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(-5, 5, 0).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(-5, 5, 1).getBlock().setType(Material.GOLD_BLOCK);
		
		loc.clone().add(-4, 6, 0).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(-4, 6, 1).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(-5, 6, 0).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(-5, 6, 1).getBlock().setType(Material.GOLD_BLOCK);
		
		loc.clone().add(-5, 7, 0).getBlock().setType(Material.GOLD_BLOCK);
		loc.clone().add(-5, 7, 1).getBlock().setType(Material.GOLD_BLOCK);
		
		// The chests come after all the gold, and none of the six chest offsets matches a gold
		// offset, so every chest stands in open space. The pair at y+2, (-1,2,0) and (-1,2,1),
		// rest on the gold at (-1,1,0) and (-1,1,1).
		Structures.bountifulChest(loc.clone().add(2, 1, -1));
		Structures.bountifulChest(loc.clone().add(2, 1, 2));
		
		Structures.bountifulChest(loc.clone().add(-2, 1, -1));
		Structures.bountifulChest(loc.clone().add(-2, 1, 2));
		
		Structures.bountifulChest(loc.clone().add(-1, 2, 0));
		Structures.bountifulChest(loc.clone().add(-1, 2, 1));
	}
	
	public static void cornucopiaLarge(Location loc) {
		// TODO structure needs to be implemented
	}
	
	/**
	 * The item list is rebuilt on every call. Repeated entries weight the draw: WOOD_SWORD appears
	 * 4 times in the 44 entries, so each draw picks it with a chance of 4/44, about 1 in 11.
	 */
	private static void bountifulChest(Location loc) {
		ItemStack[] items = new ItemStack[] {
				new ItemStack(Material.APPLE, 2),
				new ItemStack(Material.COOKED_BEEF),
				new ItemStack(Material.APPLE),
				new ItemStack(Material.STONE_SWORD),
				new ItemStack(Material.CAKE),
				new ItemStack(Material.STONE_SWORD),
				new ItemStack(Material.ARROW, 5),
				new ItemStack(Material.BOW),
				new ItemStack(Material.ARROW, 3),
				new ItemStack(Material.LEATHER_CHESTPLATE),
				new ItemStack(Material.LEATHER_LEGGINGS),
				new ItemStack(Material.WOOD_AXE),
				new ItemStack(Material.WOOD_SWORD),
				new ItemStack(Material.WOOD_SWORD),
				new ItemStack(Material.IRON_HELMET),
				new ItemStack(Material.IRON_SWORD),
				new ItemStack(Material.COOKED_FISH),
				new ItemStack(Material.COOKIE),
				new ItemStack(Material.COOKIE),
				new ItemStack(Material.COOKIE, 2),
				new ItemStack(Material.APPLE),
				new ItemStack(Material.IRON_CHESTPLATE),
				new ItemStack(Material.ARROW, 2),
				new ItemStack(Material.DIAMOND_SWORD),
				new ItemStack(Material.GOLD_PICKAXE),
				new ItemStack(Material.WOOD_SWORD),
				new ItemStack(Material.WOOD_AXE),
				new ItemStack(Material.LEATHER_CHESTPLATE),
				new ItemStack(Material.LEATHER_HELMET),
				new ItemStack(Material.LEATHER_BOOTS),
				new ItemStack(Material.GOLD_BOOTS),
				new ItemStack(Material.WOOD_SWORD),
				new ItemStack(Material.STONE_SWORD),
				new ItemStack(Material.LEATHER_LEGGINGS),
				new ItemStack(Material.BOOK),
				new ItemStack(Material.ARROW, 2),
				new ItemStack(Material.COOKED_BEEF),
				new ItemStack(Material.COOKED_CHICKEN),
				new ItemStack(Material.GRILLED_PORK),
				new ItemStack(Material.IRON_SWORD),
				new ItemStack(Material.RAW_BEEF),
				new ItemStack(Material.RAW_CHICKEN),
				new ItemStack(Material.RAW_FISH),
				new ItemStack(Material.PORK)
		};
		
		Block block = loc.getBlock();
		// setType must come before getState, because the cast to Chest only holds once the block
		// is a chest.
		block.setType(Material.CHEST);
		
		Chest chest = (Chest) block.getState();
		Random random = new Random();
		// Each of the nine draws picks a slot from 0 to 26, which are the 27 slots of a single
		// chest, and then picks an entry. A draw that lands on an already-used slot overwrites the
		// earlier item, so a chest ends with between 1 and 9 stacks. A new Random is made on each
		// call, so chests differ from one another.
		for (int i = 0; i < 9; i++) {
			chest.getBlockInventory().setItem(random.nextInt(27), items[random.nextInt(items.length)]);
		}
	}
	
	/**
	 * Fills the chest the same way as bountifulChest, but from a 34-entry list and with only four
	 * draws, so a chest ends with 1 to 4 stacks. The list lacks, among others, the diamond sword,
	 * the iron helmet, both gold items and the five-arrow stack.
	 */
	private static void sparseChest(Location loc) {
		ItemStack[] items = new ItemStack[] {
				new ItemStack(Material.APPLE, 2),
				new ItemStack(Material.COOKED_BEEF),
				new ItemStack(Material.APPLE),
				new ItemStack(Material.STONE_SWORD),
				new ItemStack(Material.CAKE),
				new ItemStack(Material.STONE_SWORD),
				new ItemStack(Material.BOW),
				new ItemStack(Material.ARROW, 3),
				new ItemStack(Material.LEATHER_CHESTPLATE),
				new ItemStack(Material.LEATHER_LEGGINGS),
				new ItemStack(Material.WOOD_AXE),
				new ItemStack(Material.WOOD_SWORD),
				new ItemStack(Material.WOOD_SWORD),
				new ItemStack(Material.IRON_SWORD),
				new ItemStack(Material.COOKED_FISH),
				new ItemStack(Material.COOKIE),
				new ItemStack(Material.COOKIE),
				new ItemStack(Material.APPLE),
				new ItemStack(Material.IRON_CHESTPLATE),
				new ItemStack(Material.WOOD_SWORD),
				new ItemStack(Material.WOOD_AXE),
				new ItemStack(Material.LEATHER_HELMET),
				new ItemStack(Material.LEATHER_BOOTS),
				new ItemStack(Material.WOOD_SWORD),
				new ItemStack(Material.STONE_SWORD),
				new ItemStack(Material.LEATHER_LEGGINGS),
				new ItemStack(Material.BOOK),
				new ItemStack(Material.ARROW, 2),
				new ItemStack(Material.COOKED_BEEF),
				new ItemStack(Material.GRILLED_PORK),
				new ItemStack(Material.RAW_BEEF),
				new ItemStack(Material.RAW_CHICKEN),
				new ItemStack(Material.RAW_FISH),
				new ItemStack(Material.PORK)
		};
		
		Block block = loc.getBlock();
		block.setType(Material.CHEST);
		
		Chest chest = (Chest) block.getState();
		Random random = new Random();
		for (int i = 0; i < 4; i++) {
			chest.getBlockInventory().setItem(random.nextInt(27), items[random.nextInt(items.length)]);
		}
	}
}
