/*
 * Starts the given game on a separate thread after a delay given in seconds; an interrupted sleep
 * never starts it.
 */
package com.brimeria.minecraft.tsgmod.games;

public class GameTimer extends Thread {
	int time = 0;
	Game game;
	
	public GameTimer(int timeInSeconds, Game accessor) {
		time = timeInSeconds;
		game = accessor;
	}
	
	public void run() {
		try {
			sleep(time * 1000);
			game.start();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}
}
