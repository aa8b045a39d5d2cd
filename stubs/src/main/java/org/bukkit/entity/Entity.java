// Stand-in for the Bukkit API's Entity.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;

public interface Entity {
	Location getLocation();
	World getWorld();
	boolean teleport(Location location);
	void remove();
	boolean isDead();
	EntityType getType();
	List<Entity> getNearbyEntities(double x, double y, double z);
}
