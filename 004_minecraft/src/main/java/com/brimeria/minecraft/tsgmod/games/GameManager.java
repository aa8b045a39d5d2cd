/*
 * Keeps at most one active game and creates it from a type name.
 */
package com.brimeria.minecraft.tsgmod.games;

import com.brimeria.minecraft.tsgmod.TSGMod;
import com.brimeria.minecraft.tsgmod.worlds.WorldManager;

import org.bukkit.World;

public class GameManager {
	private Game game;
	/**
	 * Display names only; newGame matches different strings.
	 */
	public static String[] gameTypes = { "Hunger Games",
			"Capture The Flag", "More Later..." };
	
	public void endGame() {
		game = null;
	}
	
	public Game getGame() {
		return game;
	}

	/**
	 * Each call uses up a game number, even when it is refused. Returns false if a game already
	 * exists or no world can be obtained. Any other type string creates nothing yet returns true.
	 */
	public boolean newGame(String type, int timeToStart) {
		int gameNumber = TSGMod.gameCount++;
		if (type.equalsIgnoreCase("hungergames")) {
			if (game != null) { return false; }
			World world = WorldManager.getWorld();
			if (world != null) {
				game = new HungerGames(timeToStart, world.getName(), gameNumber);
			} else {
				System.out.println("Could not create world!");
				return false;
			}
		}
		
		if (type.equalsIgnoreCase("spleef")) {
			if (game != null) { return false; }
			World world = WorldManager.getWorld();
			if (world == null) { System.out.println("Could not create world!"); return false; }
			game = new Spleef(timeToStart, world.getName(), gameNumber);
		}
		return true;
	}
}
