// Stand-in for the Bukkit API's Dispenser state: 9 slots kept at the block.
package org.bukkit.block;

public class Dispenser extends ContainerState {
	public Dispenser(Block block) { super(block, 9); }
}
