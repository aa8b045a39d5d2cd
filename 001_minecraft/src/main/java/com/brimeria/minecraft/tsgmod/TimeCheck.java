/*
 * Runs every five seconds during a game on the server thread and handles nightfall. The first
 * check at or after world time 12000, with the flag set, tells each participant who died since the
 * last night and sets off explosions at every survivor's position. The survivors are in creative
 * mode during the blasts and get their health back afterwards. A later check before 12000 sets the
 * flag again, so the next night runs too.
 */
package com.brimeria.minecraft.tsgmod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimerTask;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class TimeCheck extends TimerTask{
        /**
         * True while a night report is still due; being static, it carries over from one game to
         * the next.
         */
        static boolean deaths = true;
        
        @Override
        public void run() {
                ArrayList<Location> locs = new ArrayList<Location>();
                HashMap<Player, Integer> health = new HashMap<Player, Integer>();
                World world = Main.gameWorld;
                long time = world.getTime();
                // Example: at time 13000 with the flag set, this block runs once. Later checks
                // skip it until the time drops below 12000 on a new day.
                if(time>=12000 && deaths){
                        for(Player p : Main.participants){
                        	locs.add(p.getLocation());
                        	health.put(p, p.getHealth());
                        	// Health is recorded before the switch and set back after the blasts,
                        	// so survivors leave the night at the health they had.
                        	p.setGameMode(GameMode.CREATIVE);
                        }
                        for(Player dp : Main.deaths){
                                for(Player lp : Main.participants){
                                        lp.sendMessage(dp.getDisplayName()+" has died this day.");
                                }
                                
                                // The blasts repeat once per dead player: two deaths give each
                                // survivor's spot two explosions of power 4, and no deaths give
                                // none.
                                for(Location l : locs){
                                        world.createExplosion(l, 4);
                                }
                        }
                        // Cleared so each death is reported on only one night.
                        Main.deaths.removeAll(Main.deaths);
                        deaths = false;
                        for(Player p : Main.participants){
                        	p.setGameMode(GameMode.SURVIVAL);
                        	p.setHealth(health.get(p));
                        }
                }
                if(deaths==false && time<12000){
                        deaths = true;
                        return;
                }
                else{
                        return;
                }
        }
}
