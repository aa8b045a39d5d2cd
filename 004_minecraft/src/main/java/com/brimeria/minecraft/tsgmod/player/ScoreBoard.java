package com.brimeria.minecraft.tsgmod.player;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Shows every online player the top five of the leaderboard with their scores.
 */
public class ScoreBoard
{
	public static void showScores()
	{
		for (Player p : Bukkit.getOnlinePlayers())
		{
			p.sendMessage("-----Scores-----");
			int i = 1;
			for (String name : Leaderboard.listTopFive())
			{
				p.sendMessage(i + ") " + name + ": " + Leaderboard.getScore(name));
				i++;
			}
		}
	}
}
