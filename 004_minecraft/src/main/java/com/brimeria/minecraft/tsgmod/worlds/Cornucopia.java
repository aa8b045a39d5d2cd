/*
 * Builds cornucopia centrepieces in four sizes at a given spot, each made from a loaded schematic
 * plus loot chests from Structures. The three larger sizes scatter sparse chests at random spots
 * first and then lay the schematic over them, so a chest inside the schematic's footprint can be
 * overwritten. The small size places its schematic first and then eight chests at fixed spots.
 */
package com.brimeria.minecraft.tsgmod.worlds;

import com.brimeria.minecraft.tsgmod.gen.Structures;
import com.brimeria.minecraft.tsgmod.util.Schematic;

import java.util.Random;

import org.bukkit.Location;

public class Cornucopia {
	/**
	 * Sixteen chests go 12 to 39 blocks out at a whole-degree angle. The schematic is shifted by
	 * half its width and length so it is centred on loc; for example, width 9 gives an offset of
	 * -4 through integer division.
	 */
	public static void huge(Location loc) {
		Random random = new Random();
		for(int n = 0; n < 16; n++) {
			int r = random.nextInt(28) + 12;
			double theta = Math.toRadians(random.nextInt(360));
			Structures.sparseChest(loc.clone().add(r * Math.cos(theta), 0, r * Math.sin(theta)));
		}
		Schematic sch = Schematic.load("cornucopiaHuge");
		SchematicOperations.placeFromSchematic(loc.clone().add(-sch.width/2, 0, -sch.length/2), sch);
	}
	
	public static void large(Location loc) {
		Random random = new Random();
		for(int n = 0; n < 12; n++) {
			int r = random.nextInt(22) + 8;
			double theta = Math.toRadians(random.nextInt(360));
			Structures.sparseChest(loc.clone().add(r * Math.cos(theta), 0, r * Math.sin(theta)));
		}
		Schematic sch = Schematic.load("cornucopiaLarge");
		SchematicOperations.placeFromSchematic(loc.clone().add(-sch.width/2, 0, -sch.length/2), sch);
	}
	
	public static void medium(Location loc) {
		Random random = new Random();
		for(int n = 0; n < 8; n++) {
			int r = random.nextInt(13) + 5;
			double theta = Math.toRadians(random.nextInt(360));
			Structures.sparseChest(loc.clone().add(r * Math.cos(theta), 0, r * Math.sin(theta)));
		}
		Schematic sch = Schematic.load("cornucopiaMed");
		SchematicOperations.placeFromSchematic(loc.clone().add(-sch.width/2, 0, -sch.length/2), sch);
	}
	
	/**
	 * Bountiful chests sit 3 blocks out on each axis and sparse chests on the diagonals at (±4,
	 * ±4), placed after the schematic so it cannot overwrite them.
	 */
	public static void small(Location loc) {
		Schematic sch = Schematic.load("cornucopiaSmall");
		SchematicOperations.placeFromSchematic(loc.clone().add(-sch.width/2, 0, -sch.length/2), sch);
		
		Structures.bountifulChest(loc.clone().add(3, 0, 0));
		Structures.bountifulChest(loc.clone().add(-3, 0, 0));
		Structures.bountifulChest(loc.clone().add(0, 0, 3));
		Structures.bountifulChest(loc.clone().add(0, 0, -3));
		Structures.sparseChest(loc.clone().add(4, 0, 4));
		Structures.sparseChest(loc.clone().add(-4, 0, 4));
		Structures.sparseChest(loc.clone().add(4, 0, -4));
		Structures.sparseChest(loc.clone().add(-4, 0, -4));
	}
}
