/*
 * Thread that counts a number of seconds down and, for the name HG, pushes each remaining value to
 * the signs. Clearing count stops it early.
 */
package com.brimeria.minecraft.tsgmod.games;

import com.brimeria.minecraft.tsgmod.util.SignUpdater;

/**
 * Counts down silently with out speaking, for use with signs
 */
public class SilentCountdown extends Thread {
	String name;
	int time;
	boolean count = true;
	
	public SilentCountdown(String name, int time) {
		this.name = name;
		this.time = time;
	}
	
	@Override
	public void run() {
		runTimer();
	}

	public void runTimer() {
		// Counts down to zero inclusive: a time of 5 makes six updates, 5 down to 0.
		while (time >= 0 && count) {
			if (name == "HG") {
				SignUpdater.updateHG(time);
			}
			try {
				time--;
				Thread.sleep(1000);
			} catch (InterruptedException e) {

			}
		}
		if (!count) {
			try {
				this.finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		try {
			this.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
