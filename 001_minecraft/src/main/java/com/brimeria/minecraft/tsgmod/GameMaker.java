/*
 * Static helpers act on the game world held in Main: they drop TNT items at random surface spots,
 * strike lightning, set fires, cause explosions, set night and play a bow effect at each
 * participant. All random coordinates come from one shared Random. getLoc keeps its last x and y
 * in static fields, so each call starts from the values the previous call left.
 */
package com.brimeria.minecraft.tsgmod;

import java.util.Random;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class GameMaker {
	/**
	 * Computed once when the class loads; for example, 4 participants give r=40 and r2=20.
	 */
	static int r = Main.participants.size()*10;
	static int r2 = (r/2);
	static Location[] loc = LockWorld.locs;
	static Random rand = new Random();
	static int x=0;
	static int y=0;
	public static void createSpawnMines(Location loc2) throws InstantiationException, IllegalAccessException
	{
		// Runs nine times, for i from 0 to 8.
		for(int i=0; i<=8; i++)
		{
			String raw = getLoc();
	        String x1 = raw.split("&")[0];
			String y1 = raw.split("&")[1];
			Location loc = new Location(Main.gameWorld, Integer.parseInt(x1), Main.gameWorld.getHighestBlockYAt(Integer.parseInt(x1),Integer.parseInt(y1)), Integer.parseInt(y1));
			ItemStack TNT = new ItemStack(Material.TNT);
			Main.gameWorld.dropItem(loc, TNT);
		}
	}
	public static String getLoc()
	{
		int inverterx=rand.nextInt(2);
		int invertery=rand.nextInt(2);
		// Rerolls until both values lie in [r2, r) before any negation; with r=40 a result might
		// become "-25&31".
		while(x > r || y > r || x < r2 || y < r2)
		{
			x=rand.nextInt(r);
			y=rand.nextInt(r);
		}
		if(inverterx == 1)
		{
			x = -x;
		}
		if(invertery == 1)
		{
			y=-y;
		}
			return x+"&"+y;
	}
	public static void lightningStorm()
	{ 
 	for(int i = 0; i < 200; i++)
 	{
 		// Both coordinates fall in [0, gameRadius), so strikes hit only the positive-x, positive-z
 		// quadrant.
 		int x = rand.nextInt((int) Main.gameRadius);
 		int z = rand.nextInt((int) Main.gameRadius);
  	   Main.gameWorld.strikeLightning(new Location(Main.gameWorld, x, Main.gameWorld.getHighestBlockAt(x,z).getY(), z));
 	}
	}
	public static void forrestFire() {
		for(int i = 0; i < 200; i++) {
			int x = rand.nextInt((int) Main.gameRadius);
	 		int z = rand.nextInt((int) Main.gameRadius);
	 		Main.gameWorld.getBlockAt(new Location(Main.gameWorld, x, Main.gameWorld.getHighestBlockAt(x,z).getY(), z)).setType(Material.FIRE);
		}
	}
	public static void createGameMines(int number)
	{
		for(int i=0; i<number; i++)
		{
			int x = rand.nextInt((int) Main.gameRadius);
			int z = rand.nextInt((int) Main.gameRadius);
			Location loc1 = new Location(Main.gameWorld, x, Main.gameWorld.getHighestBlockAt(x,z).getY(), z);
			ItemStack TNT = new ItemStack(Material.TNT);
			Main.gameWorld.dropItem(loc1,TNT);
		}
	}
	public static void explosiveDestroy()
	{
		for(int i =0; i<100; i++)
		{ 
			int xI = rand.nextInt(2);
			int yI = rand.nextInt(2);
			int x = rand.nextInt((int) Main.gameRadius);
			int z = rand.nextInt((int) Main.gameRadius);
			// Each sign flips with even odds, so blasts spread over all four quadrants.
			if(xI == 0)
			{
				x = -x;
			}
			if(yI == 1)
			{
				z=-z;
			}
			// Blast power is a whole number from 0 to 10.
			float p = rand.nextInt(11);
			Location loc1 = new Location(Main.gameWorld, x, Main.gameWorld.getHighestBlockAt(x,z).getY(), z);
			Main.gameWorld.createExplosion(loc1, p);
		}
	}
	public static void setNight()
	{ 
		Main.gameWorld.setTime(13000);
	
	}
	public static void makeParanoid()
	{
		for(Player p: Main.participants)
		{
			Main.gameWorld.playEffect(p.getLocation(), Effect.BOW_FIRE, 1);
		}
	}
}
