/*
 * Game type that only announces itself when created. Its player, release and start hooks do
 * nothing, and startScheduler is overridden empty, so no start is scheduled. gameOver only clears
 * the manager's current game.
 */
package com.brimeria.minecraft.tsgmod.games;

import com.brimeria.minecraft.tsgmod.TSGMod;
import com.brimeria.minecraft.tsgmod.player.TSGPlayer;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class Spleef extends Game {

	public Spleef(int countdown, String gameName, int gameNumber) {
		super(countdown, gameName, gameNumber);
		begin();
	}

	@Override
	public void addPlayer(TSGPlayer p) {
		
	}

	public void begin() {
		
		Bukkit.broadcastMessage("Spleef is beginning on the world " + getGameName() + " with the number " + getGameNumber());
		
	}

	@Override
	public void gameOver() {
		TSGMod.plugin.gM.endGame();
	}

	@Override
	public void releasePlayers() {
		
	}

	@Override
	public void removePlayer(TSGPlayer p) {
		
	}

	@Override
	public void start() {
		
	}

	@Override
	public void startScheduler() {
		
	}

	@Override
	public Location getCenter() {
		return null;
	}
}
