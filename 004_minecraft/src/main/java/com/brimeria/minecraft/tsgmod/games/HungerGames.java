/*
 * Runs one Hunger Games match. The constructor picks a random arena center, places a lobby high
 * above it, schedules start and starts a sign countdown. start builds the arena, teleports players
 * to their spawns and begins periodic points. The Countdown thread later opens the spawn
 * enclosures through releasePlayers. Once fewer than two players remain, gameOver pays out,
 * restores the players and hands off to cleanup.
 */
package com.brimeria.minecraft.tsgmod.games;

import com.brimeria.minecraft.tsgmod.TSGMod;
import com.brimeria.minecraft.tsgmod.player.Leaderboard;
import com.brimeria.minecraft.tsgmod.player.Prizes;
import com.brimeria.minecraft.tsgmod.player.TSGPlayer;
import com.brimeria.minecraft.tsgmod.util.Config;
import com.brimeria.minecraft.tsgmod.util.SignUpdater;
import com.brimeria.minecraft.tsgmod.worlds.HGArenaGenerator;
import com.brimeria.minecraft.tsgmod.worlds.Lobby;

import java.io.File;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class HungerGames extends Game {
	private Lobby lobby;
	/**
	 * A fixed ten-second countdown, started by start after the arena build has been scheduled.
	 */
	final Countdown thread = new Countdown(this, 10);
	SilentCountdown silent;
	int survivalTimePoints;
	Location center;

	public HungerGames(int countdown, String gameName, int gameNumber) {
		super(countdown, gameName, gameNumber);
		Random rand = new Random();
		// x and z each fall between 0 and 999 at height 64; the lobby sits 136 blocks higher, at y
		// 200.
		center = new Location (getWorld(), rand.nextInt(1000), 64, rand.nextInt(1000));
		lobby = new Lobby (center.clone().add(0.0, 136.0, 0.0));
		startScheduler();
		Bukkit.broadcastMessage("The Hunger Games are beginning in " + countdown
				+ " seconds!");
		// Signs count ten seconds less than the announcement: a countdown of 60 shows 50 down to
		// 0.
		silent = new SilentCountdown("HG", countdown - 10);
		silent.start();
	}

	@Override
	public void addPlayer(TSGPlayer p) {
		players.add(p);
		p.setGame(this);
		// The inventory is cleared only when storing the player's state succeeded.
		if (p.store()) {
			p.clear();
		}
		lobby.newPlayer();
		p.setLobby(lobby);
		p.setColor();
		Bukkit.broadcastMessage("The player " + p.getName()
				+ " was added to the Hunger Games!");
	}

	public void gameOver() {
		// Stops the points timer, the release countdown and any pending start before the players
		// are restored.
		Bukkit.getScheduler().cancelTask(survivalTimePoints);
		thread.keepRunning = false;
		Bukkit.getScheduler().cancelTask(taskId);
		TSGMod.plugin.gM.endGame();
		for (TSGPlayer p : players) {
			p.setIngame(false);
			p.restore(false);
			p.removeColor();
			File f = new File(TSGMod.plugin.getDataFolder() + "/players/" + p.getName() + ".tsgplayer");
			if (f.exists()) {
				f.delete();
			}
		}
		// Only a single remaining player wins; any other count ends without a winner.
		if (players.size() == 1) {
			Bukkit.broadcastMessage(ChatColor.BLUE
					+ "The Hunger Games Have Been Won By: " + ChatColor.GOLD
					+ players.get(0).getName() + ChatColor.BLUE + "!");

			// for random prizes
				Prizes.givePrize(Bukkit.getPlayer(players.get(0).getName()));
				// for betting
				bet.winner(Bukkit.getPlayer(players.get(0).getName()));
				// player add win
				Leaderboard.givePoint(players.get(0).getBukkitPlayer()
						.getName());
		} else {
			Bukkit.broadcastMessage(ChatColor.BLUE
					+ "The HungerGames are over, without a winner!!");
		}
		silent.count = false;
		SignUpdater.blank("HG");
		cleanup();
	}

	/**
	 * Clears the four blocks beside each spawn at one and two blocks up, eight per spawn. Does
	 * nothing unless start has marked the game running.
	 */
	public void releasePlayers() {
		if (this.isRunning()) {
			for (Location loc : this.getPlayerSpawns()) {
				loc.clone().add(0.0, 1.0, 1.0).getBlock().setType(Material.AIR);
				loc.clone().add(0.0, 1.0, -1.0).getBlock()
						.setType(Material.AIR);
				loc.clone().add(1.0, 1.0, 0.0).getBlock().setType(Material.AIR);
				loc.clone().add(-1.0, 1.0, 0.0).getBlock()
						.setType(Material.AIR);
				loc.clone().add(0.0, 2.0, 1.0).getBlock().setType(Material.AIR);
				loc.clone().add(0.0, 2.0, -1.0).getBlock()
						.setType(Material.AIR);
				loc.clone().add(1.0, 2.0, 0.0).getBlock().setType(Material.AIR);
				loc.clone().add(-1.0, 2.0, 0.0).getBlock()
						.setType(Material.AIR);
			}
			Bukkit.broadcastMessage("The Hunger Games have begun!");
		}
	}

	@Override
	public void removePlayer(TSGPlayer p) {
		players.remove(p);
		deathWatch.addDead(p, this);
		p.removeColor();
		// When one player is left, gameOver names them the winner.
		if (players.size() < 2) {
			gameOver();
		}
	}
	@Override
	public Location getCenter() {
		return center;
	}
	
	@Override
	public void start() {
		Bukkit.getScheduler().scheduleSyncDelayedTask(TSGMod.plugin, new Runnable() {

			@Override
			public void run() {
				Bukkit.broadcastMessage("Starting the games - doing preliminary building!");
				setRunning(true);
				// The radius grows with the player count: the configured multiplier times the
				// number of players.
				setGameRadius(Config.arenaMultiplier * players.size());
				HGArenaGenerator hGen = new HGArenaGenerator(players.size(), center.clone());
				if (hGen.placeSpawn()) {
					setPlayerSpawns(hGen.playerSpawnLocations(players.size()));
				}
				hGen.placeBuildings();
				for (Entity e : getWorld().getEntities()) {
					if (!(e instanceof Player)) {
						e.remove();
					}
				}
				int i = 0;
				for (TSGPlayer p : players) {
					p.setInLobby(false);
					// Player i goes to spawn i in list order, so the generator must supply at
					// least as many spawns as there are players.
					p.teleport(getPlayerSpawns()[i]);
					i++;
				}
				for (TSGPlayer p : players) {
					p.setIngame();
				}
				// Give add'l Leaderboard Points!
				survivalTimePoints = Bukkit.getScheduler().scheduleSyncRepeatingTask(TSGMod.plugin, new Runnable() {
					
					@Override
					public void run() {
						for (TSGPlayer p : players) {
							p.getBukkitPlayer().sendMessage("You've earned 10 points!");
							Leaderboard.givePoints(p.getBukkitPlayer().getName(), 10);
						}
					}
				}, 12000l, 12000l);
			}
		});
		// Starts alongside the scheduled build task.
		thread.start();
		
	}
}
