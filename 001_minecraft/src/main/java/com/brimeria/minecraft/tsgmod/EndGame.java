/*
 * Ends a running game and replaces its world. It stops the two game timers, clears the game flags,
 * and sends everyone in the game world and every participant to the first loaded world's spawn,
 * restoring saved inventories. It then regenerates the spawn chunks, unloads the game world,
 * deletes its folder and creates a fresh world under the same name. It is called from /tsg
 * endgames, from Main.removePlayer when one or fewer participants remain, and from PlayGame when
 * too few joined.
 */
package com.brimeria.minecraft.tsgmod;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class EndGame {
			public static void endGames(){
			// Cancelling a null timer throws. If lockTimer is null, the exception also skips the
			// timeCheck cancel.
			try{
	            Main.lockTimer.cancel();
	            Main.timeCheck.cancel();
            }
            catch(Exception e){
            	System.out.println("No timers to cancel. Such a shame.");
            }
            Main.worldLock = false;
            Main.allowJoins = false;
            Main.begun = false;
            // Everyone standing in the game world, onlookers included, is moved to the first
            // loaded world's spawn before that world is unloaded.
            for(Player p : Main.gameWorld.getPlayers()){
                    p.teleport(Bukkit.getWorlds().get(0).getSpawnLocation());
            }
            for(Player player : Main.participants){
                    Location loc = Bukkit.getWorlds().get(0).getSpawnLocation();
                    player.teleport(loc);
                    player.setPlayerListName(null);
                    // The inventory and armor saved when the game began are given back.
                    if(Main.playerInv.containsKey(player)){
                            player.getInventory().setContents(Main.playerInv.get(player));
                            player.getInventory().setArmorContents(Main.playerArmor.get(player));
                    }
            }
            // Removing the list from itself empties it in place, so every class reading
            // Main.participants sees it empty.
            Main.participants.removeAll(Main.participants);
            // The chunk under each spawn point LockWorld stored is regenerated while the world is
            // still loaded.
            for(Location l : Main.places){
                    Main.gameWorld.regenerateChunk(l.getChunk().getX(), l.getChunk().getZ());
            }
            Bukkit.getServer().broadcastMessage("Deleting Game World!");
            World world = Main.gameWorld;
            // The world object is kept so its folder and name can be used after it is unloaded.
            File dir = world.getWorldFolder();
            // Passing false unloads without saving the world's chunks.
            Bukkit.getServer().unloadWorld(Main.gameWorld, false);
            Main.places.removeAll(Main.places);
            if(Main.deleteDir(dir)){
                    Bukkit.getServer().broadcastMessage(ChatColor.GOLD+"World Being Regenerated");
                    Bukkit.getServer().broadcastMessage(ChatColor.DARK_RED+"World Succesfully Deleted");
                    Bukkit.getServer().broadcastMessage(ChatColor.DARK_RED+"World is being generated!");
                    // createWorld uses a seed left pending by /tsg create once, or else a random
                    // entry of Main.seeds.
                    Main.createWorld(world.getName());

                    Bukkit.getServer().broadcastMessage("World Generated! Please use"+ChatColor.DARK_RED+" /tsg goto "+world.getName()+ChatColor.WHITE+" to make the world available for a new game!");
                    return;
            }
            else{
            Bukkit.getServer().broadcastMessage("Could not delete world!");
            return;
            }

    }

	}
