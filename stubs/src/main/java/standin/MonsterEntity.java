// Stand-in server: a monster, which only lives to be killed by a player.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;

public class MonsterEntity extends StandInEntity implements Monster {
	private final Player killer;

	public MonsterEntity(Location location, Player killer) {
		super(location);
		this.killer = killer;
	}

	@Override
	public Player getKiller() { return killer; }

	@Override
	public EntityType getType() { return EntityType.ZOMBIE; }
}
