/*
 * Enforces game rules through Bukkit events, using Main's static state. During a game, a
 * participant's chat goes to the speaker, to everyone outside the game and to participants within
 * 30 blocks. In the game world, participants may break blocks only with a gold pickaxe or when the
 * block is a listed material, and every command except /emergency is blocked once the game has
 * begun. Deaths and quits go through Main.removePlayer, and a death also queues an inventory
 * restore on respawn. A player who quit mid-game is sent to the main spawn on their first move
 * after rejoining.
 */
package com.brimeria.minecraft.tsgmod;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;

public class PlayerListener implements Listener{
        /**
         * Block types a participant may break in the game world with any item in hand.
         */
        Material[] mat = {Material.BROWN_MUSHROOM, Material.RED_MUSHROOM, Material.VINE,
        				Material.LEAVES, Material.CHEST, Material.CAKE,
        				Material.DEAD_BUSH, Material.LONG_GRASS, Material.MELON_BLOCK,
        				Material.SNOW, Material.PUMPKIN};
        /**
         * mat copied into a list by the constructor so contains can be used.
         */
        ArrayList<Material> mats = new ArrayList<Material>();
        /**
         * Names of players who quit mid-game (a rejoin is a new Player). When they rejoin they are
         * listed in joined, and their first move sends them to the main spawn.
         */
        ArrayList<String> leaves = new ArrayList<String>();
        ArrayList<String> joined = new ArrayList<String>();

        public boolean allow = false;

        public PlayerListener(){
                for(Material m : mat){
                        mats.add(m);
                }
        }

        @EventHandler
        public void onPlayerChat(PlayerChatEvent event){
                if(Main.begun){
                        // Chat from non-participants, or chat before the game begins, passes
                        // through unchanged.
                        if(Main.participants.contains(event.getPlayer())){
                                ChatColor c = Main.playerColor.get(event.getPlayer());
                                // Cancelling stops the normal broadcast; the message is then sent
                                // by hand to the chosen recipients.
                                event.setCancelled(true);
                                event.getPlayer().sendMessage(c+"["+event.getPlayer().getDisplayName()+c+"] "+event.getMessage());
                                for(Player p: Bukkit.getOnlinePlayers()){
                                        if(Main.participants.contains(p)){
                                                continue;
                                        }
                                        else{
                                                p.sendMessage(c+"["+event.getPlayer().getDisplayName()+c+"] "+event.getMessage());
                                        }
                                }
                                // The box reaches 30 blocks along each axis. The speaker is not
                                // among the nearby entities, which is why they were sent their own
                                // line above.
                                List<Entity> nearby = event.getPlayer().getNearbyEntities(30, 30, 30);
                                for(Entity e : nearby){
                                        // The type check makes the cast to Player safe. Onlookers
                                        // were told in the loop above.
                                        if(e.getType() == event.getPlayer().getType() && Main.participants.contains(e)){
                                                Player pl = (Player)e;
                                                pl.sendMessage(c+"["+event.getPlayer().getDisplayName()+c+"] "+event.getMessage());
                                        }
                                }
                        }
                        else{
                                return;
                        }
                }else{
                        return;
                }
        }

        @EventHandler
        public void onPlayerMove(PlayerMoveEvent event){
                if(Main.participants.contains(event.getPlayer())){
                        long playerX = (long)event.getPlayer().getLocation().getX();
                        if(playerX<Main.gameRadius){

                        }
                        long playerZ = (long)event.getPlayer().getLocation().getBlockZ();
                        if(playerZ<Main.gameRadius){

                        }
                }
                // joined is filled in onPlayerJoin for names found in leaves. The first move
                // clears the name from both lists, so the teleport happens once.
                if(joined.contains(event.getPlayer().getName())){
                        event.getPlayer().teleport(Bukkit.getWorlds().get(0).getSpawnLocation());
                        leaves.remove(event.getPlayer().getName());
                        joined.remove(event.getPlayer().getName());
                }
        }

        @EventHandler
        public void onPlayerBreakBlock(BlockBreakEvent event){
                if(Main.participants.contains(event.getPlayer())){
                		// In the game world only a gold pickaxe or the listed materials may break blocks
                		ItemStack goldPick = new ItemStack(Material.GOLD_PICKAXE);
                		// Block breaks outside the game world are left alone, even for
                		// participants.
                		if(event.getPlayer().getWorld() == Main.gameWorld){
	                        // Copying the held item's durability onto the template lets a worn
	                        // gold pickaxe still equal it; a held durability of 12 gives the
	                        // template 12.
	                        goldPick.setDurability(event.getPlayer().getItemInHand().getDurability());
	                        if(!event.getPlayer().getItemInHand().equals(goldPick) && !mats.contains(event.getBlock().getType())){
	                                event.setCancelled(true);
	                        }
                		}
                }

        }

        @EventHandler
        public void onPlayerDeath(PlayerDeathEvent event){
                if(Main.participants.contains(event.getEntity().getPlayer())){
                        // deaths feeds TimeCheck's nightly report, and restorations marks the
                        // player for the restore on respawn.
                        Main.deaths.add(event.getEntity().getPlayer());
                        Main.restorations.add(event.getEntity().getPlayer());
                        // A null message stops the usual death line from showing in chat.
                        event.setDeathMessage(null);
                        // removePlayer tells the onlookers that the player has failed.
                        Main.removePlayer(event.getEntity());
                        return;
                }
        }

        /**
         * The contents and armor given back in removePlayer are cleared with the death, so both are
         * restored here.
         */
        @EventHandler
        public void onPlayerRespawn(PlayerRespawnEvent event){
                if(Main.restorations.contains(event.getPlayer())){
                        event.getPlayer().getInventory().setContents(Main.playerInv.get(event.getPlayer()));
                        event.getPlayer().getInventory().setArmorContents(Main.playerArmor.get(event.getPlayer()));
                        Main.restorations.remove(event.getPlayer());
                }
        }

        @EventHandler
        public void onPlayerQuit(PlayerQuitEvent event){
                if(Main.participants.contains(event.getPlayer())){
                        // The name is kept so the rejoin can be matched. removePlayer then
                        // restores the inventory if the game has begun and may end the game.
                        leaves.add(event.getPlayer().getName());
                        Bukkit.getServer().broadcastMessage(ChatColor.BLUE+event.getPlayer().getDisplayName()+" has left the games!");
                        Main.removePlayer(event.getPlayer());
                        return;
                }
        }

        @EventHandler
        public void onPlayerJoin(PlayerJoinEvent event){
                // Only names recorded in leaves are tracked; anyone else joins normally.
                if(leaves.contains(event.getPlayer().getName())){
                        joined.add(event.getPlayer().getName());
                        return;
                }
        }

        /**
         * Once the game has begun, every command a participant sends but /emergency is cancelled.
         */
        @EventHandler
        public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event){
                if(Main.participants.contains(event.getPlayer())){
                        // Commands are allowed before the game begins. The check is on the
                        // lowercased prefix, so "/EMERGENCY" passes, as does any command starting
                        // with "/emergency".
                        if(Main.begun && !event.getMessage().toLowerCase().startsWith("/emergency")){
                                event.setCancelled(true);
                                event.getPlayer().sendMessage(ChatColor.DARK_RED+"You may not use commands while competing! Only /emergency <message> is allowed!");
                        }
                        return;
                }
        }

}
