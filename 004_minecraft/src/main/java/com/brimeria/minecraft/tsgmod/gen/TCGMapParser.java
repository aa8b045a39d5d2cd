/*
 * Reads signs whose first line is [TCG] or [TSG], in any case, from chunks around the world
 * origin, and acts on the sign's second line. preProcessWorld only counts spawnloc signs and
 * returns -1 as soon as it meets a spawn sign. processWorld builds the arena through Structures
 * and returns the shuffled player spawn points. When no spawn or spawnloc sign is found,
 * processWorld places a spawn circle and a cornucopia at the highest block of 0,0.
 */
package com.brimeria.minecraft.tsgmod.gen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;

public class TCGMapParser
{
	public static Map<String, Integer> limits = new HashMap<String, Integer>();
	
	public static int preProcessWorld(World world)
	{
		int res = 0;
		
		// Scans a fixed 101 by 101 chunk square; load(false) does not generate chunks, so only
		// chunks that already exist are searched.
		int cr = 50;
		for(int cx = -cr; cx <= cr; cx++)
			for(int cz = -cr; cz <= cr; cz++)
			{
				Chunk c = world.getChunkAt(cx,cz);
				if(c.load(false))
				{
					for(BlockState bst : c.getTileEntities())
					{
						if(bst instanceof Sign)
						{
							Sign sign = (Sign)bst;
							String[] lines = sign.getLines();
							if(!(lines[0].equalsIgnoreCase("[TCG]") || lines[0].equalsIgnoreCase("[TSG]")))
								continue;
							else if(lines[1].equalsIgnoreCase("spawn"))
								return -1;
							else if(lines[1].equalsIgnoreCase("spawnloc"))
								res++;
						}
					}
				}
			}
		
		return res;
	}
	
	public static Location[] processWorld(World world, int numPlayers)
	{
		boolean madeSpawn = false;
		
		// The search radius in chunks grows with the player count: 8 players give 50 chunks, or
		// 800 blocks, each way from 0,0.
		int cr = (int)(6.25*numPlayers);
		List<Location> spawnLocs = new ArrayList<Location>();
		
		for(int cx = -cr; cx <= cr; cx++)
			for(int cz = -cr; cz <= cr; cz++)
			{
				Chunk c = world.getChunkAt(cx,cz);
				for(BlockState bst : c.getTileEntities())
				{
					if(bst instanceof Sign)
					{
						Sign sign = (Sign)bst;
						Location loc = bst.getLocation();
						String[] lines = sign.getLines();
						if(!(lines[0].equalsIgnoreCase("[TCG]") || lines[0].equalsIgnoreCase("[TSG]")))
							continue;
						else if(lines[1].equalsIgnoreCase("spawn"))
						{
							Structures.spawnCircle(loc, numPlayers);
							madeSpawn = true;
							
							// A spawn sign discards spawnloc points found before it and sets
							// madeSpawn, so later spawnloc signs add no points. For 4 players the
							// points lie 16 blocks out at 90-degree steps.
							spawnLocs.clear();
							double angle = 2*Math.PI/numPlayers;
							int spawnRadius = 4*numPlayers;
							for(int p = 0; p < numPlayers; p++)
								spawnLocs.add(loc.clone().add((int)(spawnRadius*Math.cos(p*angle)),0,(int)(spawnRadius*Math.sin(p*angle))));
							for(Location sLoc : spawnLocs)
							{
								Structures.spawnTube(sLoc);
								// Shifts each point to the middle of its block after the tube has
								// been built at that block.
								sLoc.add(0.5,0,0.5);
							}
						}
						else if(lines[1].equalsIgnoreCase("cornucopia"))
						{
							if(lines[2].equalsIgnoreCase("small"))
								Structures.cornucopiaSmall(loc);
							else if(lines[2].equalsIgnoreCase("medium"))
								Structures.cornucopiaMed(loc);
							else if(lines[2].equalsIgnoreCase("large"))
								Structures.cornucopiaLarge(loc);
							else if(lines[2].equalsIgnoreCase("huge"))
								Structures.cornucopiaHuge(loc);
							else
							{
								// An empty or unknown size picks by player count: under 6 small,
								// under 12 medium, under 18 large, otherwise huge.
								if(numPlayers < 6)
									Structures.cornucopiaSmall(loc);
								else if(numPlayers < 12)
									Structures.cornucopiaMed(loc);
								else if(numPlayers < 18)
									Structures.cornucopiaLarge(loc);
								else
									Structures.cornucopiaHuge(loc);
							}
						}
						else if(lines[1].equalsIgnoreCase("spawnloc"))
						{
							// The tube sits one block below the sign, so its head-level air
							// replaces the sign block itself.
							Structures.spawnTube(loc.clone().add(0,-1,0));
							if(!madeSpawn)
								spawnLocs.add(loc.clone().add(0,-1,0));
						}
						else
							System.err.println("[TCG] Invalid map sign while processing world '" + world.getName() + "': " + lines[1]);
					}
				}
			}
		
		if(spawnLocs.size() == 0)
		{
			Location loc = new Location(world, 0, world.getHighestBlockYAt(0,0), 0);
			Structures.spawnCircle(loc,numPlayers);
			double angle = 2*Math.PI/numPlayers;
			int spawnRadius = 4*numPlayers;
			for(int p = 0; p < numPlayers; p++)
				spawnLocs.add(loc.clone().add((int)(spawnRadius*Math.cos(p*angle)),0,(int)(spawnRadius*Math.sin(p*angle))));
			for(Location sLoc : spawnLocs)
			{
				Structures.spawnTube(sLoc);
				sLoc.add(0.5,0,0.5);
			}
			// Places the cornucopia one block above the disc.
			loc.add(0,1,0);
			if(numPlayers < 6)
				Structures.cornucopiaSmall(loc);
			else if(numPlayers < 12)
				Structures.cornucopiaMed(loc);
			else if(numPlayers < 18)
				Structures.cornucopiaLarge(loc);
			else
				Structures.cornucopiaHuge(loc);
		}
		
		Collections.shuffle(spawnLocs);
		
		// With fewer points than numPlayers, the array keeps length numPlayers and the extra slots
		// are null; with more points, toArray returns a new array holding all of them.
		return spawnLocs.toArray(new Location[numPlayers]);
	}
}
