package com.brimeria.minecraft.tsgmod.games;

import com.brimeria.minecraft.tsgmod.player.TSGPlayer;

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
			for (TSGPlayer p : game.getPlayers()) {
				p.getPlayer().sendMessage("Starting in " + time + " seconds!");
			}
			try {
				time--;
				Thread.sleep(1000);
			} catch (InterruptedException e) {

			}
		}
		try {if (keepRunning) game.releasePlayers();
			this.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
