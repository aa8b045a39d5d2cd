// Stand-in for the Bukkit API's BlockPlaceEvent: the block is already placed; cancelling takes it back.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class BlockPlaceEvent extends BlockEvent {
	private final Block against;
	private final Player player;

	public BlockPlaceEvent(Block block, Block against, Player player) {
		super(block);
		this.against = against;
		this.player = player;
	}

	public Block getBlockAgainst() { return against; }
	public Player getPlayer() { return player; }
}
