// Stand-in for the Bukkit API's PlayerRespawnEvent.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerRespawnEvent extends PlayerEvent {
	private Location respawn;

	public PlayerRespawnEvent(Player player, Location respawn) {
		super(player);
		this.respawn = respawn;
	}

	public Location getRespawnLocation() { return respawn; }
	/**
	 * Accepts null here, unlike Bukkit, which throws.
	 */
	public void setRespawnLocation(Location respawn) { this.respawn = respawn; }
}
