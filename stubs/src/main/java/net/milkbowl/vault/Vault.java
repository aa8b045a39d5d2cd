// Stand-in for the Vault plug-in: registers an in-memory Economy service when enabled.
package net.milkbowl.vault;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Real Vault keeps no balances; it bridges to an economy plug-in.
 */
public class Vault extends JavaPlugin implements Economy {
	private final Map<String, Double> balances = new ConcurrentHashMap<String, Double>();

	@Override
	public void onEnable() {
		getServer().getServicesManager().register(Economy.class, this, this);
	}

	@Override
	public double getBalance(String player) {
		Double b = balances.get(player.toLowerCase());
		return b == null ? 0 : b;
	}

	@Override
	public void depositPlayer(String player, double amount) {
		balances.put(player.toLowerCase(), getBalance(player) + amount);
	}
}
