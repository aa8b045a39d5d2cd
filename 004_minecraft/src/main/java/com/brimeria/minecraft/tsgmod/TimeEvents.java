/*
 * Holds three tasks that drive a game through state shared in Main and GameMaker. lockWorld builds
 * and decorates the arena, then starts play. timeCheck reports the day's deaths to participants
 * once per evening. disableMines empties the mine list that the move handler checks.
 */
package com.brimeria.minecraft.tsgmod;

import com.brimeria.minecraft.tsgmod.gen.TSGWorld;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class TimeEvents {
	static Location[] locs;
	/**
	 * Runnable for locking world and creating decorations. 
	 */
	static Runnable lockWorld = new Runnable() {
		TSGWorld tsgWorld;
		@Override
		public void run() {
			if(Main.participants.size()<=1){
				Bukkit.getServer().broadcastMessage("Too Few Players!");
				EndGame.endGames();
			}else{
				Bukkit.getServer().broadcastMessage(ChatColor.DARK_RED + "The World Is Being Generated And Populated. The Games Will Begin Shortly!");
				Main.worldLock = true;
				tsgWorld = new TSGWorld(Main.gameWorld.getName());
				// The arena's half-width grows by 100 blocks per participant. For example, 3
				// players give a radius of 300, which the move handler clamps to.
				Main.gameRadius = Main.participants.size() * 100;
				try {
					tsgWorld.create();
					tsgWorld.reset();
					locs = tsgWorld.gen.decorateWorld(Main.participants.size()); 
					for(Location loc : locs){
						Main.places.add(loc);
					}
					Bukkit.getServer().broadcastMessage("Spawn Created! Starting Games!");
					GameMaker.createSpawnMines(tsgWorld.gen.spawnLoc);
					PlayGame.startGames();
				} catch (Exception e) {
					Bukkit.getServer().broadcastMessage("The Games Could Not Start, See Console For Error");
					e.printStackTrace();
					EndGame.endGames();
				}
			}
		}
	};


	static Runnable timeCheck = new Runnable(){
		boolean deaths = true;
		@Override
		public void run() {
			ArrayList<Location> locs = new ArrayList<Location>();
			World world = Main.gameWorld;
			long time = world.getTime(); 
			// The flag makes the report fire once per day. It is cleared after the report at time
			// 12000 or later, and set again only once the time falls below 12000.
			if(time >= 12000 && deaths){
				for(Player p : Main.participants){
					locs.add(p.getLocation());
					if(Main.deaths.size() < 1){
						p.sendMessage(ChatColor.YELLOW + "There were no deaths today.");
					}
				}
				for(Player dp : Main.deaths){
					for(Player lp: Main.participants){
						lp.sendMessage(dp.getDisplayName() + " has died this day.");
					}
				}
				// Emptying deaths starts the next day's report from nothing.
				Main.deaths.removeAll(Main.deaths);
				deaths = false;
			}
			if(!deaths && time < 12000){
				deaths = true;
			}

		}

	};
	static Runnable disableMines = new Runnable(){
		@Override
		public void run() {
			// With the list empty, the move handler skips its mine checks.
			GameMaker.tnts.removeAll(GameMaker.tnts);
		}
	};

}
