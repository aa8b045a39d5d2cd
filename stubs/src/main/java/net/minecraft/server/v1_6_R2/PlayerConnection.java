// Stand-in for the server internals' PlayerConnection: a sent packet prints a line.
package net.minecraft.server.v1_6_R2;

import org.bukkit.Bukkit;

public class PlayerConnection {
	private final EntityPlayer player;

	PlayerConnection(EntityPlayer player) { this.player = player; }

	public void sendPacket(Packet packet) {
		Bukkit.getServer().print("[packet to " + player.getName() + "] " + packet);
	}
}
