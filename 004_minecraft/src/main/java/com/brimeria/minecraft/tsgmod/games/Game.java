/*
 * Abstract base for one match, holding its players, world, spawn points, radius and running flag,
 * plus its own death tracker and bet book. startScheduler fires start after the countdown.
 * Subclasses supply adding, removing, releasing, start and gameOver. cleanup tears the match down
 * and reopens play after a pause.
 */
package com.brimeria.minecraft.tsgmod.games;

import com.brimeria.minecraft.tsgmod.TSGMod;
import com.brimeria.minecraft.tsgmod.player.DeathWatch;
import com.brimeria.minecraft.tsgmod.player.ScoreBoard;
import com.brimeria.minecraft.tsgmod.player.TSGPlayer;
import com.brimeria.minecraft.tsgmod.util.Config;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.plugin.PluginManager;

public abstract class Game {
	public ArrayList<TSGPlayer> players = new ArrayList<TSGPlayer>();
	private String gameName;
	private int gameNumber;
	private int countdown;
	private World world;
	private int gameRadius;
	
	private Location[] playerSpawns;
	private boolean isRunning;
	
	public int taskId;
	public DeathWatch deathWatch;
	public Bets bet = new Bets();
	
	/**
	 * The world is looked up by gameName, so the name must match a loaded world or world stays
	 * null.
	 */
	public Game(int countdown, String gameName, int gameNumber) {
		world = Bukkit.getWorld(gameName);
		this.gameName = gameName;
		this.gameNumber = gameNumber;
		this.countdown = countdown;
		this.deathWatch = new DeathWatch();
	}

	public abstract void addPlayer(TSGPlayer p);

	/**
	 * Turns games off while scores are shown. Ten seconds later (200 ticks) it runs the plugin
	 * cleanup and turns games back on.
	 */
	public void cleanup() {
		deathWatch.run = false;
		System.gc();
		for (TSGPlayer p : players) {
			p.remove();
		}
		Config.enabled = false;
		ScoreBoard.showScores();
		Bukkit.getScheduler().scheduleSyncDelayedTask(TSGMod.plugin, new Runnable() {
			@Override
			public void run() {
				TSGMod.plugin.cleanup(Bukkit.getConsoleSender());
				Config.enabled = true;
				Bukkit.broadcastMessage("Games ready to play once again!");
			}
		}, 200l);
	}
	
	public abstract void gameOver();

	public int getCountdown() {
		return countdown;
	}

	public String getGameName() {
		return gameName;
	}

	public int getGameNumber() {
		return gameNumber;
	}

	public int getGameRadius() {
		return gameRadius;
	}

	/**
	 * Returns the live list, so changes made by callers alter the game's players.
	 */
	public ArrayList<TSGPlayer> getPlayers() {
		return players;
	}

	public Location[] getPlayerSpawns() {
		return playerSpawns;
	}

	public World getWorld() {
		return world;
	}

	public boolean isRunning() {
		return isRunning;
	}

	public abstract void releasePlayers();

	public abstract void removePlayer(TSGPlayer p);

	public void setCountdown(int countdown) {
		this.countdown = countdown;
	}
	
	public void setGameName(String gameName) {
		this.gameName = gameName;
	}
	
	public void setGameRadius(int gameRadius) {
		this.gameRadius = gameRadius;
	}
	
	public void setPlayers(ArrayList<TSGPlayer> players) {
		this.players = players;
	}
	
	public void setPlayerSpawns(Location[] playerSpawns) {
		this.playerSpawns = playerSpawns;
	}
	
	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}
	
	public void setupNoCheat() {
		PluginManager pm = Bukkit.getPluginManager();
		if (pm.isPluginEnabled("NoCheatPlus")) {
			
		}
	}
	
	public void setWorld(World world) {
		this.world = world;
	}
	
	public abstract void start();
	
	public abstract Location getCenter();

	/**
	 * Countdown is in seconds and the scheduler counts ticks at 20 per second, so a countdown of
	 * 30 delays start by 600 ticks. taskId lets gameOver cancel a start that has not fired yet.
	 */
	public void startScheduler() {
		taskId = Bukkit.getScheduler().scheduleSyncDelayedTask(TSGMod.plugin,
				new Runnable() {
					@Override
					public void run() {
						start();
					}
				}, 20 * getCountdown());
	}
}
