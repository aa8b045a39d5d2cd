// Stand-in for the Bukkit API's Furnace state: source, fuel and result slots kept at the block.
package org.bukkit.block;

public class Furnace extends ContainerState {
	public Furnace(Block block) { super(block, 3); }
}
