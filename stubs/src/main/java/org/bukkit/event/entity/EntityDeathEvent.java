// Stand-in for the Bukkit API's EntityDeathEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityDeathEvent extends EntityEvent {
	public EntityDeathEvent(Entity entity) { super(entity); }
}
