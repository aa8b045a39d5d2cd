// Stand-in for the Bukkit API's PlayerItemHeldEvent: a scroll from one hotbar slot to another.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerItemHeldEvent extends PlayerEvent {
	private final int previous, current;

	public PlayerItemHeldEvent(Player player, int previous, int current) {
		super(player);
		this.previous = previous;
		this.current = current;
	}

	public int getPreviousSlot() { return previous; }
	public int getNewSlot() { return current; }
}
