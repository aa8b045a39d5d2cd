/*
 * Holds a shared pot and each better's pick; winner splits the whole pot evenly among the betters
 * who picked the winning player and pays them through the plugin economy.
 */
package com.brimeria.minecraft.tsgmod.games;

import com.brimeria.minecraft.tsgmod.TSGMod;

import java.util.HashMap;

import org.bukkit.entity.Player;

public class Bets {
	public int pot = 0;
	public HashMap<Player, Player> betsPlaced = new HashMap<Player, Player>();

	/**
	 * Accepted only when the game has at least six players. A repeat bet from the same better
	 * replaces the pick, but both amounts stay in the pot.
	 */
	public void addBet(int amount, Player better, Player betee) {
		if (TSGMod.plugin.gM.getGame().players.size() > 5) {
			pot += amount;
			betsPlaced.put(better, betee);
			better.sendMessage("You bet " + amount + " on "
					+ betee.getName() + " to win!");
		} else {
			better.sendMessage("There are too few players, that bet would be too easy!");
		}
	}

	public void winner(Player p) {
		int split = 0;
		for (Player p1 : betsPlaced.values()) {
			if (p1.getName().equals(p.getName())) {
				split++;
			}
		}
		if (split > 0) {
			// The remainder is dropped: a pot of 100 with 3 winning betters pays 33 each.
			int amount = pot / split;
			for (Player p1 : betsPlaced.keySet()) {
				if (betsPlaced.get(p1).getName().equals(p.getName())) {
					TSGMod.economy.depositPlayer(p1.getName(), amount);
					p1.sendMessage("You won " + amount + " betting on "
							+ p.getName() + "!");
				}
			}
		}
	}

}
