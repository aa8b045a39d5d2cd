/*
 * Runs a free-for-all match as a Game subclass. The constructor prepares and registers a world.
 * start builds spawn points and glass cages and teleports the participants, then countDown ticks
 * once per second until the cages open and PVP begins. checkAndExecuteWin ends the match once one
 * participant remains, hands out a random prize and records the win through Config. countDown
 * reads the spawn locations that start sets, so start must run first.
 */
package com.brimeria.minecraft.tsgmod;

import com.brimeria.minecraft.tsgmod.gen.TCGMapParser;
import com.brimeria.minecraft.tsgmod.web.SendData;

import java.io.File;
import java.util.List;
import java.util.Random;

import net.minecraft.server.EntityPlayer;
import net.minecraft.server.Packet20NamedEntitySpawn;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Difficulty;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class FFAGame extends Game
{        
    /**
     * No time limit (-1) and no name, so a name is generated and the map is not custom.
     */
    public FFAGame(Integer time, Player creator)
    {
        this(time, creator, -1, null);
    }
    
    public FFAGame(Integer time, Player creator, int timeLimit, String gameName)
    {
        this.time = time;
        this.creator = creator;
        this.timeLimit = timeLimit;
        // A given name marks the map as custom, and its world folder is then copied to
        // "<folder>-backup" before play.
        if (gameName==null)
            this.gameName = generateName();
        else
        {
            customMap = true;
            this.gameName = gameName;
        }
        this.type = GameType.FFA;
        this.world = createWorld();
        this.world.world.setDifficulty(Difficulty.HARD);
        if (customMap)  Main.copyDirectory(this.world.world.getWorldFolder(), new File(this.world.world.getWorldFolder()+"-backup"));
        games.put(this.gameName, this);
    }
    
    public void start()
    {
        final FFAGame thisGame = this;
        // With no participants the game is ended at once instead of started.
        if (this.participants.size() > 0)
        {
        	Bukkit.broadcastMessage(ChatColor.RED + "Generating world " + gameName + "!");
            this.begun = true;
            // begun is already true here, so with a null world no arena is built and no countdown
            // runs.
            if (this.world != null)
            {
                worlds.put(this.world.world, thisGame);
                // One spawn location is requested per participant, from the map parser for custom
                // maps or from the generator otherwise.
                if (customMap) this.spawnLocs = TCGMapParser.processWorld(this.world.world, this.participants.size());
                else this.spawnLocs = this.world.gen.decorateWorld(participants.size(), true);
                
                // The radius grows with player count: 4 players at the medium multiplier of 100
                // give 400.
                gameRadius = this.participants.size() * Config.arenaMultiplier;
                // Eight glass blocks, on the four sides at heights 1 and 2 above each spawn, cage
                // each player until the countdown ends. clone is needed because Location.add
                // changes the location in place, which would shift every later block and the spawn
                // itself.
                for (Location loc : this.spawnLocs)
                {
                	loc.clone().add(0, 1, 1).getBlock().setType(Material.GLASS);
                	loc.clone().add(0, 1, -1).getBlock().setType(Material.GLASS);
                	loc.clone().add(1, 1, 0).getBlock().setType(Material.GLASS);
                	loc.clone().add(-1, 1, 0).getBlock().setType(Material.GLASS);
                	loc.clone().add(0, 2, 1).getBlock().setType(Material.GLASS);
                	loc.clone().add(0, 2, -1).getBlock().setType(Material.GLASS);
                	loc.clone().add(1, 2, 0).getBlock().setType(Material.GLASS);
                	loc.clone().add(-1, 2, 0).getBlock().setType(Material.GLASS);
                }
                
                Bukkit.broadcastMessage("Game radius is "+gameRadius);
                int i = 0;
                for (Player p : this.participants)
                {
                    TCGPlayer tcgPlayer = TCGPlayer.getTCGPlayer(p);
                    
                    if (tcgPlayer.clear())
                        tcgPlayer.player.teleport(this.spawnLocs[i]);
                    // i advances even when clear fails, so each participant stays paired with the
                    // spawn at the same index; spawnLocs needs at least one entry per participant.
                    i++;
                }
                
                if (Config.immunePeriod>0) this.immune = true;
                
                // Everything but players and paintings is removed from the world before the match.
                List<Entity> entities = this.world.world.getEntities();
                for(Entity e : entities)
                    if (e.getType()!=EntityType.PLAYER && e.getType()!=EntityType.PAINTING) e.remove();
                
                Bukkit.broadcastMessage(ChatColor.GOLD + "FFA game " + this.gameName + " beginning in 10!");
                countDown();
            }
        }else
        {
            Bukkit.broadcastMessage(ChatColor.RED + "Too few players to start game '" + this.gameName+ "'!");
            endGame();
        }
    }
    
    public void countDown()
    {
        // Runs on the main thread every 20 ticks, the first after 20, so about once per second.
        this.countDownTask = Bukkit.getScheduler().scheduleSyncRepeatingTask(Main.plugin, new Runnable()
        {
            EntityPlayer changingName = null;
            String oldName = null;
            @Override
            public void run ()
            {
                for (Player p : participants)
                    p.sendMessage("Games beginning in " + o + "!");
                
                o--;
                
                // The opening steps run only on the tick where the decremented o reaches zero, and
                // that branch cancels the task when it finishes.
                if (o==0)
                {
                    for(Player player : participants)
                    {
                        // Each player's server-side name is briefly set to the coloured name, sent
                        // in a spawn packet to every other online player, then restored, so others
                        // see the colour while the server keeps the real name.
                        oldName = player.getName();
                        TCGPlayer tcgPlayer = TCGPlayer.getTCGPlayer(player);
                        tcgPlayer.ePlayer = ((CraftPlayer) player).getHandle();
                        changingName = ((CraftPlayer) player).getHandle();
                        changingName.name = tcgPlayer.color.toString() + player.getName();
                        String listName = tcgPlayer.color.toString() + player.getName(); // tab name
                        // A tab-list name longer than 15 characters is cut to its first 16.
                        if(listName.length()>15)
                            changingName.listName = listName.substring(0, 16);
                        else
                            changingName.listName = listName;
                        for (Player p : Bukkit.getOnlinePlayers())
                            if (p!=player)
                                ((CraftPlayer) p).getHandle().netServerHandler.sendPacket(new Packet20NamedEntitySpawn(changingName));//Resend the player with the coloured name
                        
                        changingName.name = oldName; // Set name back to default
                    }
                    changingName.name = oldName;
                    
                    // Clears the same eight cage blocks that start placed.
                    for (Location loc : spawnLocs)
                    {
                    	loc.clone().add(0, 1, 1).getBlock().setType(Material.AIR);
                    	loc.clone().add(0, 1, -1).getBlock().setType(Material.AIR);
                    	loc.clone().add(1, 1, 0).getBlock().setType(Material.AIR);
                    	loc.clone().add(-1, 1, 0).getBlock().setType(Material.AIR);
                    	loc.clone().add(0, 2, 1).getBlock().setType(Material.AIR);
                    	loc.clone().add(0, 2, -1).getBlock().setType(Material.AIR);
                    	loc.clone().add(1, 2, 0).getBlock().setType(Material.AIR);
                    	loc.clone().add(-1, 2, 0).getBlock().setType(Material.AIR);
                    }
                    
                    world.world.setPVP(true);
                    if(Config.immunePeriod>0)
                    {
                    	// The delay is in ticks: an immunePeriod of 30 gives 600 ticks, about 30
                    	// seconds.
                    	Bukkit.getScheduler().scheduleSyncDelayedTask(Main.plugin, new Runnable(){
                            public void run()
                            {
                                immune = false;
                                for (Player p : participants)
                                    p.sendMessage(ChatColor.RED + "You are no longer immune!");
                            }
                    	}, Config.immunePeriod*20);
                        for (Player p : participants)
                            p.sendMessage(ChatColor.GOLD +"You are immune for " + Config.immunePeriod +" seconds!");
                    }
                    // A zero-power explosion ten blocks above each participant marks the start.
                    for (Player p : participants)
                        world.world.createExplosion(p.getLocation().add(0, 10, 0), 0);
                    world.world.setPVP(true);
                    Bukkit.broadcastMessage(ChatColor.DARK_RED + "FFA game " + gameName + " has begun!");
                    timeLimit();
                    // Cancelling here makes the opening branch run only once.
                    Bukkit.getScheduler().cancelTask(countDownTask);
                }
            }
        },20L,20L);
    }
    
    /**
     * Acts only after start has set begun. With one participant left, that player wins: the win is
     * sent through SendData, the player goes to their respawn location, leaves participants, gets
     * a prize and a leader-table win. With none left the game ends without a winner.
     */
    public void checkAndExecuteWin()
    {
        if (begun)
        {
            if (this.participants.size() < 2 && this.participants.size() > 0)
            {
           		winner = this.participants.iterator().next();
                SendData.win(winner.getName());
                TCGPlayer tcgPlayer = TCGPlayer.getTCGPlayer(winner);
                Bukkit.broadcastMessage(ChatColor.BLUE + winner.getDisplayName() + ChatColor.GOLD + " has won the games!");
                winner.teleport(tcgPlayer.respawnLocation);
                tcgPlayer.hasLost = true;
                tcgPlayer.remove();
                participants.remove(winner);
                // prize reads winner, so it must run before winner is cleared below.
                prize();
                Config.updateLeaders(winner);
                winner = null;
                endGame();
            }else if (participants.size()==0)
            {
                endGame();
            }
        }
    }
    
    /**
     * Needs winner to be set. A HashMap has no index access, so a random index in [0, size) is
     * drawn and the key set walked to that position; with three prizes and pNum 2, the third key
     * in iteration order wins, and prize records its name.
     */
    public void prize()
    {
        if (Config.awardPrize && !Config.prizeList.isEmpty())
        {
            Random rand = new Random();
            int pNum = rand.nextInt(Config.prizeList.size());
            int i = 0;            
            for (String s : Config.prizeList.keySet())
            {
                if (i == pNum)
                {
                    for (ItemStack iS : Config.prizeList.get(s))
                        winner.getInventory().addItem(iS);
                    prize = s;
                    winner.sendMessage(ChatColor.GOLD + "You just won prize "+s);
                    break;
                }
                i++;
            }
        }
    }
}
