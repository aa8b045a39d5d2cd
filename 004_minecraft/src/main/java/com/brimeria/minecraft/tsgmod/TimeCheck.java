/*
 * Polls the game world's time of day. Once each day, when it reaches tick 12000, it tells every
 * participant who died since the last report, or that nobody did, and then clears Main.deaths.
 */
package com.brimeria.minecraft.tsgmod;

import java.util.ArrayList;
import java.util.TimerTask;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class TimeCheck extends TimerTask
{
    /**
     * This flag stays true while today's report is still due. It is reset once the time falls
     * below 12000 again as the next day begins.
     */
    static boolean deaths = true;

    @Override
    public void run()
    {
        ArrayList<Location> locs = new ArrayList<Location>();

        World world = Main.gameWorld;
        long time = world.getTime();
        if (time >= 12000 && deaths)
        {
            for (Player p : Main.participants)
            {
                locs.add(p.getLocation());
                if (Main.deaths.size() < 1)
                {
                    p.sendMessage(ChatColor.YELLOW + "There were no deaths today.");
                }
            }

            for (Player dp : Main.deaths)
            {
                for (Player lp : Main.participants)
                {
                    lp.sendMessage(dp.getDisplayName() + " has died this day.");
                }
                for (Location l : locs)
                {
                }
            }

            // Clearing the list limits each report to deaths since the previous one.
            Main.deaths.removeAll(Main.deaths);
            deaths = false;

        }

        if (!deaths && time < 12000)
        {
            deaths = true;
        }
    }
}
