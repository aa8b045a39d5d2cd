// Stand-in server: an item stack lying in a world.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class ItemEntity extends StandInEntity implements Item {
	private volatile ItemStack stack;

	public ItemEntity(Location location, ItemStack stack) {
		super(location);
		this.stack = stack;
	}

	@Override
	public ItemStack getItemStack() { return stack; }

	@Override
	public void setItemStack(ItemStack stack) { this.stack = stack; }

	@Override
	public EntityType getType() { return EntityType.DROPPED_ITEM; }
}
