/*
 * Starts a game once LockWorld has made the spawns. With one or fewer participants it ends the
 * game at once. Otherwise it closes joins, marks the game begun and sets the world time to 1. For
 * each participant in order it saves and empties inventory and armor, teleports them to the
 * matching spawn, resets health and food, and picks a chat color. It then runs TimeCheck every
 * five seconds on the server thread.
 */
package com.brimeria.minecraft.tsgmod;

import java.util.Random;
import java.util.Timer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;

public class PlayGame{
	Main plugin = new Main();

	public static boolean startGames(){
            Bukkit.getServer().broadcastMessage("The Game Radius Is: "+Main.gameRadius);
            // The timer is created before the early end, so endGames has a timeCheck to cancel.
            Main.timeCheck = new Timer();
            if(Main.participants.size()<=1){
                    EndGame.endGames();
                    return true;
            }
            Main.allowJoins = false;
            Main.begun = true;
            String isTrue = null;
            int i = 0;
            Main.gameWorld.setTime(1);
            for(Player p : Main.participants){
                    Random rand = new Random();
                    Main.playerInv.put(p, p.getInventory().getContents());
                    Main.playerArmor.put(p, p.getInventory().getArmorContents());
                    p.getInventory().clear();
                    p.getInventory().setArmorContents(null);
                    Bukkit.getServer().broadcastMessage(ChatColor.DARK_BLUE+p.getDisplayName()+ChatColor.DARK_BLUE+" just entered the map!");
                    p.sendMessage(ChatColor.GREEN+"Have Fun!");
                    // Spawn i goes to the i-th participant, so places needs at least as many
                    // entries as participants; LockWorld asks createSpawn for one per participant.
                    p.teleport(Main.places.get(i));
                    p.setHealth(20);
                    p.setGameMode(GameMode.SURVIVAL);
                    p.setExhaustion(0);
                    p.setSaturation(0);
                    Main.playerColor.put(p, Main.colors[rand.nextInt(Main.colors.length)]);
                    // Set only inside the loop; the size check above means the loop runs at least
                    // twice.
                    isTrue = "yes";
                    i++;
            }
            if(isTrue.equalsIgnoreCase("yes")){
                    Bukkit.getServer().broadcastMessage(ChatColor.DARK_RED+"The Survival Games Have Begun!");
                    // The first check runs at once, then every 5000 ms.
                    Main.timeCheck.scheduleAtFixedRate(Main.onServerThread(new TimeCheck()), 0, 5*1000);
                    return true;
            }
            else{
                    return false;
            }
    }
}
