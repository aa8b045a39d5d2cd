/*
 * Turns a player into a flying, hidden spectator of the current game and back again, tracking them
 * in the static spectators list. addSpectator hides the spectator only from players in the game
 * and drops them at the surface above the game world's origin. removeSpectator reveals them to
 * everyone online and sends them to the first world's spawn.
 */
package com.brimeria.minecraft.tsgmod.player;

import com.brimeria.minecraft.tsgmod.TSGMod;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Toggles spectator mode for a Bukkit Player.
 */
public class Spectator
{
	public static ArrayList<Player> spectators = new ArrayList<Player>();

	// Add new spectator
	public static void addSpectator(Player p)
	{
		if(TSGMod.plugin.gM.getGame() != null)
		{
			spectators.add(p);
			for(TSGPlayer t : TSGMod.plugin.gM.getGame().getPlayers())
			{
				t.getBukkitPlayer().hidePlayer(p);
			}
			// Creative players can already fly, so their flight permission is left as is.
			if(p.getGameMode() != GameMode.CREATIVE)
			{
				p.setAllowFlight(true);
			}
			p.setFlying(true);
			p.teleport(new Location(TSGMod.plugin.gM.getGame().getWorld(), 0, 
					TSGMod.plugin.gM.getGame().getWorld().getHighestBlockYAt(0, 0),
					0));
		}
		else
		{
			p.sendMessage(ChatColor.RED + "There are no games to spectate!");
		}
	}
	// Remove spectator
	public static void removeSpectator(Player p)
	{
		// Shown to everyone online, so this also works after the game has ended.
		for(Player t : Bukkit.getOnlinePlayers())
		{
			t.showPlayer(p);
		}
		if(p.getGameMode() != GameMode.CREATIVE)
		{
			p.setAllowFlight(false);
		}
		p.setFlying(false);
		p.teleport(Bukkit.getWorlds().get(0).getSpawnLocation());
		spectators.remove(p);
	}
}
