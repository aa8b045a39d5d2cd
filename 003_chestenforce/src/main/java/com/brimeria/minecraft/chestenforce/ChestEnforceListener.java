package com.brimeria.minecraft.chestenforce;

import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

/**
 * Keeps ChestEnforce.chests up to date as chests are placed and broken, so the list seeded by the
 * first-time search stays whole.
 */
public class ChestEnforceListener implements Listener {
    // The neighbours tpPlayer tries, in this order: above the chest first, then its four sides.
    public static BlockFace[] blockfaces = {BlockFace.UP, BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST};
    Logger logger;
    public ChestEnforceListener(Logger log){
        logger = log;
    }
    // MONITOR with ignoreCancelled, so only chests that really end up placed or broken count.
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event){
        Location loc = event.getBlock().getLocation();
        if(event.getBlock().getType().equals(Material.CHEST) && !ChestEnforce.chests.contains(loc)){
            ChestEnforce.chests.add(loc);
            logger.info("Chest#" + ChestEnforce.chests.indexOf(loc) + " placed by " + event.getPlayer().getName());
        }
    }
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event){
        int n = ChestEnforce.chests.indexOf(event.getBlock().getLocation());
        // Later chests move down one number.
        if(event.getBlock().getType().equals(Material.CHEST) && n != -1){
            ChestEnforce.chests.remove(n);
            logger.info("Chest#" + n + " broken by " + event.getPlayer().getName());
        }
    }
}
