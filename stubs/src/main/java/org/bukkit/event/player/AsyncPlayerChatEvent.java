// Stand-in for the Bukkit API's AsyncPlayerChatEvent: fired before PlayerChatEvent, with the same recipients.
package org.bukkit.event.player;

import java.util.Set;

import org.bukkit.entity.Player;

public class AsyncPlayerChatEvent extends PlayerChatEvent {
	public AsyncPlayerChatEvent(Player player, String message, Set<Player> recipients) { super(player, message, recipients); }
}
