/*
 * Copies a schematic's flat block and data arrays into the world with loc as the minimum corner,
 * in two passes. The first pass places every block except doors, ladders and torches, with chest
 * and sponge ids replaced by loot chests. The second places those three kinds without physics,
 * after the blocks they rest on exist.
 */
package com.brimeria.minecraft.tsgmod.worlds;

import com.brimeria.minecraft.tsgmod.gen.Structures;
import com.brimeria.minecraft.tsgmod.util.Schematic;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;

public class SchematicOperations { 
	public static void placeFromSchematic(Location loc, Schematic schem) {
		int x=0, y=0, z=0;
		for(int i = 0; i < schem.blocks.length; i++) {
			// Masking with 0xFF maps the signed byte to 0..255. Indices advance x fastest, then z,
			// then y: with width 5 and length 4, i = 23 gives x 3, z 0, y 1.
			int id = schem.blocks[i] & 0xFF;
			byte data = schem.data[i];
			if(id == Material.CHEST.getId()) {
				Structures.bountifulChest(loc.clone().add(x,y,z));
			} else if (id == Material.SPONGE.getId()) {
				Structures.sparseChest(loc.clone().add(x,y,z));
			} else if (id != Material.WOODEN_DOOR.getId() && id != Material.LADDER.getId() && id != Material.TORCH.getId() ) {
				Block b = loc.clone().add(x,y,z).getBlock();
				b.setTypeIdAndData(id, data, true);
			}
			
			x++;
			if(x >= schem.width) {
				x = 0;
				z++;
			}
			if(z >= schem.length) {
				z = 0;
				y++;
			}
		}
		x=0;
		y=0;
		z=0;
		for(int i = 0; i < schem.blocks.length; i++) {
			int id = schem.blocks[i] & 0xFF;
			byte data = schem.data[i];
			if(id == Material.WOODEN_DOOR.getId() || id == Material.LADDER.getId() || id == Material.TORCH.getId() ) {
				Block b = loc.clone().add(x,y,z).getBlock();
				b.setTypeIdAndData(id, data, false);
			}
			
			x++;
			if(x >= schem.width) {
				x = 0;
				z++;
			}
			if(z >= schem.length) {
				z = 0;
				y++;
			}
		}
	}
}
