// Stand-in for the Bukkit API's InventoryClickEvent.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class InventoryClickEvent extends Event {
	private final Player who;

	public InventoryClickEvent(Player who) { this.who = who; }

	/**
	 * Bukkit's getWhoClicked returns a HumanEntity, not a Player.
	 */
	public Player getWhoClicked() { return who; }
}
