/*
 * Scans a 101 by 101 chunk square (-50 to 50 on each axis) for signs whose first line is [TCG] or
 * [TSG] and records spawn counts per world in TCGMapParser.limits. Each run covers five chunks in
 * row order, so a full scan takes 2041 scheduled runs. When the last row is passed, it announces
 * completion and cancels the task whose id is Main.scanTask.
 */
package com.brimeria.minecraft.tsgmod.gen;

import com.brimeria.minecraft.tsgmod.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;

public class ScanTask implements Runnable {
	
	private World world;
	private int cx = -50;
	private int cz = -50;
	public boolean done = false;
	
	public ScanTask(World world) {
		this.world = world;
	}

	@Override
	public void run() {
		for (int i = 0; i < 5; i++) {
			Chunk chunk = world.getChunkAt(cx, cz);
			for (BlockState state : chunk.getTileEntities()) {
				if (state instanceof Sign) {
					Sign sign = (Sign)state;
					String lines[] = sign.getLines();
					// A "spawn" sign sets the world's value to -1, which blocks later counting.
					// Each "spawnloc" sign adds one, starting at 1.
					if (lines[0].equalsIgnoreCase("[TCG]") || lines[0].equalsIgnoreCase("[TSG]")) {
						if (lines[1].equalsIgnoreCase("spawn")) {
							TCGMapParser.limits.put(world.getName(), -1);
						} else if (lines[1].equalsIgnoreCase("spawnloc")) {
							if (TCGMapParser.limits.containsKey(world.getName())) {
								int cur = TCGMapParser.limits.get(world.getName());
								if (cur != -1) {
									TCGMapParser.limits.put(world.getName(), cur+1);
								}
							} else {
								TCGMapParser.limits.put(world.getName(), 1);
							}
						}
					}
				}
			}
			cx++;
			// After cx reaches 50 the scan wraps to the next row of chunks.
			if (cx > 50) {
				cx = -50;
				cz++;
			}
			if (cz > 50) {
				Bukkit.getServer().broadcastMessage(ChatColor.GOLD + "[TCG] Scan of world " + ChatColor.BLUE + this.world.getName() + ChatColor.GOLD + " complete!");
				Bukkit.getScheduler().cancelTask(Main.scanTask);
				return;
			}
		}
	}

}
