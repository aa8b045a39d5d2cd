// Stand-in for the Bukkit API's PlayerChatEvent: a chat line and the players who will hear it.
package org.bukkit.event.player;

import java.util.Set;

import org.bukkit.entity.Player;

public class PlayerChatEvent extends PlayerEvent {
	private String message;
	private final Set<Player> recipients;

	public PlayerChatEvent(Player player, String message, Set<Player> recipients) {
		super(player);
		this.message = message;
		this.recipients = recipients;
	}

	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
	public Set<Player> getRecipients() { return recipients; }
}
