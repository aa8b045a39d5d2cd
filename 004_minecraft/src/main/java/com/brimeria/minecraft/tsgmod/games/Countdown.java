/*
 * Thread that announces a start countdown once per second and then releases the game's players.
 * The messages and the release are handed to the server scheduler as main-thread tasks rather than
 * run on this thread.
 */
package com.brimeria.minecraft.tsgmod.games;

import com.brimeria.minecraft.tsgmod.TSGMod;
import com.brimeria.minecraft.tsgmod.player.TSGPlayer;

import org.bukkit.Bukkit;

public class Countdown extends Thread {
	Game game;
	int time;
	boolean keepRunning = true;
	
	public Countdown(Game game, int time) {
		this.game = game;
		this.time = time;
	}
	
	@Override
	public void run() {
		runTimer();
	}

	public void runTimer() {
		while (time > 0 && keepRunning) {
			final int left = time;
			Bukkit.getScheduler().scheduleSyncDelayedTask(TSGMod.plugin, new Runnable() {
				public void run() {
					for (TSGPlayer p : game.getPlayers()) {
						p.getPlayer().sendMessage("Starting in " + left + " seconds!");
					}
				}
			});
			try {
				time--;
				Thread.sleep(1000);
			} catch (InterruptedException e) {

			}
		}
		try {Bukkit.getScheduler().scheduleSyncDelayedTask(TSGMod.plugin, new Runnable() {
				public void run() {
					// Checked again when the task runs, so if gameOver clears keepRunning after
					// the loop, the release is still blocked.
					if (keepRunning) game.releasePlayers();
				}
			});
			this.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
