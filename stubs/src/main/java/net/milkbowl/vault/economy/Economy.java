// Stand-in for Vault's Economy service: player balances.
package net.milkbowl.vault.economy;

public interface Economy {
	double getBalance(String player);
	void depositPlayer(String player, double amount);
}
