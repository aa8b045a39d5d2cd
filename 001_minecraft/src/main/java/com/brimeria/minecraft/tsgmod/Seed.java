/*
 * Assigns each Bukkit world, looked up by name, a numeric seed taken from a random phrase, a given
 * phrase's hashCode, or a given int. Seeds go into one static map keyed by world, which the static
 * getters read.
 */
package com.brimeria.minecraft.tsgmod;

import java.util.HashMap;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.World;

public class Seed
{
	long seed;
	
	static Random rand = new Random();
	
	static HashMap<World, Long> seeds = new HashMap<World, Long>();
	
	static World world;
	
	static String[] seedStringArray = {
										"Warm apple pie",
										"Cake",
										"Snacks",
										"Potato",
										"Cold Apple Pie",
										"EVIL SEED",
										"Glacier",
										"Cold glass of beer",
										"Notch",
										"Mojang",
										"Fire",
										"time",
										"I will kill you",
										"You are dead to me",
										"This is a great seed", 
										"Minecraft",
										"POOP"
										};
	
	public Seed(String worldSent)
	{
		// Picks one listed phrase at random; its hashCode becomes the seed.
		this(worldSent, seedStringArray[rand.nextInt(seedStringArray.length)]);
	}
	
	public Seed(String worldSent, String seed)
	{
		this(worldSent, seed.hashCode());
	}
	
	public Seed(String worldSent, int hashCode)
	{
		this.seed = hashCode;
		
		// The field is static, so each new Seed replaces it for every instance, and toString
		// reports that world's entry.
		Seed.world = Bukkit.getWorld(worldSent);
		
		// A later Seed for the same world overwrites the earlier value.
		seeds.put(world, this.seed);
		
	}
	
	@Override
	public String toString()
	{
		return seeds.get(world).toString();
	}
	
	public static Long getSeed(World world)
	{
		// Returns null for a world never seeded.
		return seeds.get(world);
	}
	
	public static boolean seedExists(World world)
	{
		if(seeds.containsKey(world))
		{
			return true;
		}
		return false;
	}

}
