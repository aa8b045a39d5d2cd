// Stand-in for the Bukkit API's Player.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Instrument;
import org.bukkit.Location;
import org.bukkit.Note;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends Entity, CommandSender, OfflinePlayer {
	String getDisplayName();
	void setDisplayName(String name);
	void setPlayerListName(String name);
	void setOp(boolean op);
	GameMode getGameMode();
	void setGameMode(GameMode mode);
	int getHealth();
	void setHealth(int health);
	void setFoodLevel(int food);
	void setExhaustion(float exhaustion);
	void setSaturation(float saturation);
	float getExp();
	void setExp(float exp);
	int getTotalExperience();
	boolean getAllowFlight();
	void setAllowFlight(boolean flight);
	void setFlying(boolean flying);
	PlayerInventory getInventory();
	ItemStack getItemInHand();
	/**
	 * Here the open inventory is a plain Inventory, and openInventory returns nothing, where
	 * Bukkit returns an InventoryView.
	 */
	Inventory getOpenInventory();
	void openInventory(Inventory inventory);
	void closeInventory();
	void hidePlayer(Player player);
	void showPlayer(Player player);
	boolean canSee(Player player);
	void playNote(Location loc, Instrument instrument, Note note);
	Player getKiller();
}
