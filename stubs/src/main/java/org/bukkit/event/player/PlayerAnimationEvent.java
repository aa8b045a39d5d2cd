// Stand-in for the Bukkit API's PlayerAnimationEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerAnimationEvent extends PlayerEvent {
	public PlayerAnimationEvent(Player player) { super(player); }
}
