// Stand-in for the server internals' Packet20NamedEntitySpawn: shows a player, under its list name, to a client.
package net.minecraft.server.v1_6_R2;

public class Packet20NamedEntitySpawn extends Packet {
	private final String name;

	public Packet20NamedEntitySpawn(EntityPlayer player) { this.name = player.listName; }

	@Override
	public String toString() { return "Packet20NamedEntitySpawn " + name; }
}
