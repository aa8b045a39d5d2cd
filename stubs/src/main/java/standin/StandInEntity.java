// Stand-in server: what every entity of the stand-in server has, a place in a world.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;

public abstract class StandInEntity implements Entity {
	protected volatile Location location;
	private volatile boolean dead;

	protected StandInEntity(Location location) { this.location = location; }

	@Override
	public Location getLocation() { return location.clone(); }

	@Override
	public World getWorld() { return location.getWorld(); }

	@Override
	public boolean teleport(Location to) {
		location.getWorld().entities.remove(this);
		location = to.clone();
		to.getWorld().entities.add(this);
		// This stub's teleport always reports success, unlike Bukkit's, which can return false
		// when the teleport fails.
		return true;
	}

	@Override
	public void remove() {
		dead = true;
		location.getWorld().entities.remove(this);
	}

	@Override
	public boolean isDead() { return dead; }

	@Override
	public List<Entity> getNearbyEntities(double x, double y, double z) {
		List<Entity> near = new ArrayList<Entity>();
		for (Entity e : location.getWorld().entities) {
			Location l = e.getLocation();
			if (e != this && Math.abs(l.getX() - location.getX()) <= x && Math.abs(l.getY() - location.getY()) <= y
					&& Math.abs(l.getZ() - location.getZ()) <= z) near.add(e);
		}
		return near;
	}
}
