/*
 * Keeps TSGPlayer state in step with Bukkit death, quit, respawn and join events. A tracked player
 * who dies while in a game is taken out of it and queued in needRestore. On respawn, a queued
 * player gets back the stored location, experience, mode and op, and is then dropped from the
 * registry. On join, a matching registry entry or backup file is restored the same way and
 * removed, then scores are shown again.
 */
package com.brimeria.minecraft.tsgmod.player;

import java.util.ArrayList;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public class PlayerQuitListener implements Listener
{
	/**
	 * Players who died mid-game and still await their respawn restore; onPlayerRespawn removes
	 * each entry once handled.
	 */
	public ArrayList<Player> needRestore = new ArrayList<Player>();

	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent event)
	{

		Player player = event.getEntity();
		TSGPlayer g = TSGPlayer.getPlayerByName(player.getName(), false);
		if (g != null)
		{
			// Death messages are blanked only for tracked players.
			event.setDeathMessage("");
			if (g.isInGame())
			{
				needRestore.add(player);
				g.getGame().removePlayer(g);
			}
			if (event.getEntity().getKiller() != null
					&& (event.getEntity().getKiller() instanceof Player))
			{
				Player pKiller = event.getEntity().getKiller();
				// A killer gets credit only if they are tracked too.
				TSGPlayer killer = TSGPlayer.getPlayerByName(
						pKiller.getName(), false);
				if (killer != null)
				{
					killer.kill();
				}
			}
		}
	}

	@EventHandler
	public void onPlayerLeave(PlayerQuitEvent event)
	{
		Player player = event.getPlayer();
		final TSGPlayer g = TSGPlayer.getPlayerByName(player.getName(), false);
		if (g != null)
		{
			if (g.isInGame())
			{
				g.getGame().removePlayer(g);
			}
			g.remove();
		}
	}

	@SuppressWarnings("deprecation")
	@EventHandler
	public void onPlayerRespawn(PlayerRespawnEvent event)
	{
		Player player = event.getPlayer();
		if(needRestore.contains(player))
		{
			// Passing true lets the backup file be read if the registry entry is gone.
			TSGPlayer p = TSGPlayer.getPlayerByName(player.getName(), true);
			event.setRespawnLocation(p.getOriginalLocation());
			p.restore(true);
			needRestore.remove(player);
			p.remove();
		}
	}

	@EventHandler
	public void playerJoin(PlayerJoinEvent event)
	{
		Player p = event.getPlayer();
		TSGPlayer t = TSGPlayer.getPlayerByName(p.getName(), true);
		if(t != null)
		{
			t.restore(false);
			t.remove();
		}
		ScoreBoard.showScores();
	}
}
