/*
 * Announces a winner and, when prizes are enabled, gives them the items of one randomly chosen
 * prize list entry.
 */
package com.brimeria.minecraft.tsgmod.player;

import com.brimeria.minecraft.tsgmod.util.Config;

import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Prizes
{
	public static void givePrize(Player p)
	{
		Bukkit.broadcastMessage("Giving prize to: " + p.getName());
		p.sendMessage("Congratulations!");
		if (Config.awardPrize)
		{
			Random rand = new Random();
			// Picks an index and walks the key set to it: with three prizes and pNum 1, the second
			// key is given. An empty list makes nextInt throw.
			int pNum = rand.nextInt(Config.prizeList.size());
			int i = 0;
			for (final String s : Config.prizeList.keySet())
			{
				if (i == pNum)
				{
					for (ItemStack iS : Config.prizeList.get(s))
					{
						p.getInventory().addItem(iS);
					}
					p.sendMessage(ChatColor.GOLD + "You just won prize " + s);
					return;
				}
				i++;
			}
		}
	}
}
