// Stand-in for the Bukkit API's EntityDamageEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityDamageEvent extends EntityEvent {
	/**
	 * The damage is final here, whereas Bukkit's setDamage lets a handler change it.
	 */
	private final int damage;

	public EntityDamageEvent(Entity entity, int damage) {
		super(entity);
		this.damage = damage;
	}

	public int getDamage() { return damage; }
}
