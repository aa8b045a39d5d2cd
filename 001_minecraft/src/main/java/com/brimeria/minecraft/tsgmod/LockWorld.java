/*
 * A timer task that Main.onServerThread runs on the server thread, scheduled by announce at the
 * announced delay less 30 seconds. It locks joins and sets the play radius to 100 blocks per
 * participant, so 4 players give 400. It then stores one spawn location per participant in
 * Main.places and starts the game.
 */
package com.brimeria.minecraft.tsgmod;

import com.brimeria.minecraft.tsgmod.gen.FeatureGenerator;

import java.util.TimerTask;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;

public class LockWorld extends TimerTask{
	Main main = new Main();
	
	@Override
	public void run() {
		Bukkit.getServer().broadcastMessage(ChatColor.DARK_RED+"The World Is Being Generated And Populated. The Games Will Begin Shortly!");
		Main.worldLock = true;
		FeatureGenerator.world = Main.gameWorld;
		Main.gameRadius = Main.participants.size()*100;
		for(Location loc : FeatureGenerator.createSpawn(Main.participants.size())){
				Main.places.add(loc);
		}
		PlayGame.startGames();
	}
}
