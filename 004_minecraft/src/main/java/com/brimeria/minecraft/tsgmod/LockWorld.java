/*
 * Sets up the world before a game: it locks the world, builds a TSGWorld named after the game
 * world and makes one spawn per participant into Main.places, then starts the games. Any exception
 * broadcasts a failure and ends the games instead.
 */
package com.brimeria.minecraft.tsgmod;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;

public class LockWorld implements Runnable
{

    static TSGWorld tsgWorld;

    static Location[] locs;

    @Override
    public void run()
    {
        Bukkit.getServer().broadcastMessage(ChatColor.DARK_RED + "The World Is Being Generated And Populated. The Games Will Begin Shortly!");
        Main.worldLock = true;

        tsgWorld = new TSGWorld(Main.gameWorld.getName());
        // The radius grows by 100 per participant, so four players give 400.
        Main.gameRadius = Main.participants.size() * 100;
        try
        {
            tsgWorld.create();
            tsgWorld.reset();
            locs = tsgWorld.gen.createSpawn(Main.participants.size());
            for (Location loc :
                    locs)
            {
                Main.places.add(loc);
            }
            Bukkit.getServer().broadcastMessage("Spawn Created! Starting Games!");
            PlayGame.startGames();
        } catch (Exception e)
        {
            Bukkit.getServer().broadcastMessage("The Games Could Not Start, See Console For Error");
            e.printStackTrace();
            EndGame.endGames();

        }
    }
}
