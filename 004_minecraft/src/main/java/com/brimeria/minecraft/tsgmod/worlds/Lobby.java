/*
 * Draws a lobby floor around a centre that grows as players join. Each genLobby call draws a gold
 * star, iron where the cross and ring meet air, and then glass in the remaining air inside the
 * ring, all sized by playerCount. Because iron and glass only replace air, each redraw keeps the
 * earlier blocks and extends the smaller pattern.
 */
package com.brimeria.minecraft.tsgmod.worlds;

import org.bukkit.Location;
import org.bukkit.Material;

public class Lobby {
	/**
	 * Starts at 1 so the constructor draws a pattern with radius 4.6 before the count is reset to
	 * 0; the first newPlayer then redraws at that same size.
	 */
	private int playerCount = 1;
	private Location loc;
	
	public Lobby(Location center) {
		this.loc = center;
		genLobby();
		playerCount = 0;
	}
	
	private void genLobby() {
		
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
				Location drawLoc = loc.clone().add(fx, 0, fz);
				drawLoc.getBlock().setType(Material.GOLD_BLOCK);
			}
					
		}
		
		
		double cr = 4.6*playerCount;
		for(int x =  (int)-cr; x <= (int) cr; x++) {
			Location drawLoc = loc.clone().add(x, 0, 0);
			if(drawLoc.getBlock().getType() == Material.AIR)
				drawLoc.getBlock().setType(Material.IRON_BLOCK);
		}
		for(int z = (int) -cr; z <= (int) cr; z++) {
			Location drawLoc = loc.clone().add(0, 0, z);
			if(drawLoc.getBlock().getType() == Material.AIR)
				drawLoc.getBlock().setType(Material.IRON_BLOCK);
		}
		
		for(int x = (int) -cr; x <= (int) cr; x++) {
			for(int z = (int) -cr ; z <= (int) cr ; z++) {
				Location globalLoc = loc.clone().add(x,0, z);
				if(loc.distance(globalLoc) < (cr) && loc.distance(globalLoc) > (cr - 1) && globalLoc.getBlock().getType() == Material.AIR) {
					globalLoc.getBlock().setType(Material.IRON_BLOCK);
				}
			}
		}
		
		placeGlass();
	}
	
	public Location getCenter() {
		return loc;
	}
	
	/**
	 * Five blocks per player, a little past the ring radius of 4.6 per player.
	 */
	public int getRadius() {
		return playerCount * 5;
	}
	
	public void newPlayer() {
		playerCount += 1;
		genLobby();
	}

	private void placeGlass() {
		double cr = 4.6 * playerCount;
		
		for(int x = (int) -cr; x <= (int) cr; x++) {
			for(int z = (int) -cr ; z <= (int) cr ; z++) {
				Location globalLoc = loc.clone().add(x,0, z);
				if(loc.distance(globalLoc) < (cr) && globalLoc.getBlock().getType() == Material.AIR) {
					globalLoc.getBlock().setType(Material.GLASS);
				}
			}
		}
	}
}
