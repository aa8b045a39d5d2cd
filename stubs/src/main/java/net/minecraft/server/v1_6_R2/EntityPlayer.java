// Stand-in for the server internals' EntityPlayer: a player's name, tab-list name and connection.
package net.minecraft.server.v1_6_R2;

public class EntityPlayer {
	private final String name;
	public String listName;
	public final PlayerConnection playerConnection = new PlayerConnection(this);

	public EntityPlayer(String name) {
		this.name = name;
		this.listName = name;
	}

	public String getName() { return name; }
}
