/*
 * The plugin entry point: it registers the listener, parses /tsg subcommands and /emergency, and
 * owns the static game state the other classes share. A game runs as follows: announce sets
 * gameWorld, opens joins and schedules LockWorld; players join through addPlayer; LockWorld calls
 * PlayGame.startGames, which saves inventories, spawns players and starts TimeCheck. Players leave
 * through removePlayer, on a command, a death or a quit, and EndGame.endGames runs once one or
 * fewer remain. Timer tasks reach game state only through onServerThread, and createWorld and
 * deleteDir are shared with EndGame to rebuild the map.
 */
package com.brimeria.minecraft.tsgmod;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin{
    /**
     * The single listener instance registered in onEnable; its leave and rejoin lists live in this
     * object.
     */
    public final PlayerListener playerListener = new PlayerListener();
    /**
     * The sender gets the whole array whenever a command throws, which includes a bare /tsg, since
     * args[0] is then out of bounds.
     */
    String[] helpArray = {ChatColor.RED+"----- TSGMod Help -----",
    		ChatColor.DARK_RED+"Items in [] are optional",
                    ChatColor.GREEN+"/tsg"+ChatColor.WHITE+" - gets this help screen",
                    ChatColor.GREEN+"/tsg create"+ChatColor.BLUE+" <world> "+ChatColor.DARK_BLUE+"[seed] "+ChatColor.WHITE+"- creates or imports a TSG world",
                    ChatColor.GREEN+"/tsg goto"+ChatColor.BLUE+" <world> "+ChatColor.WHITE+"- sends Player to the designated TSG world",
                    ChatColor.GREEN+"/tsg join"+ChatColor.WHITE+" adds you to a game (must enter before game starts)",
                    ChatColor.GREEN+"/tsg leave"+ChatColor.WHITE+" removes you from a game (can be typed at any time)",
                    ChatColor.GREEN+"/tsg announce"+ChatColor.BLUE+" <time> <map>"+ChatColor.WHITE+" - announces a game of TSG beginning in time (seconds)",
                    ChatColor.GREEN+"/tsg delete "+ChatColor.BLUE+" <world>"+ChatColor.WHITE+" - deletes a world completely, there is no undo",
                    ChatColor.GREEN+"/tsg endgames"+ChatColor.WHITE+" - ends currently running games",};
    /**
     * seeds holds each entry's hashCode at the same index, so createWorld can announce by name the
     * random seed it used.
     */
    static String[] seedStringArray = {"Warm apple pie","Cake","Snacks","Potato","Cold Apple Pie","EVIL SEED","Glacier","Cold glass of beer","Notch","Mojang","Fire","time","I will kill you","You are dead to me","This is a great seed","Minecraft", "POOP"};
    /**
     * One of these is picked at random for each participant at game start and kept in playerColor
     * for chat.
     */
    public static ChatColor[] colors = {ChatColor.AQUA, ChatColor.BLUE, ChatColor.DARK_AQUA, ChatColor.DARK_BLUE, ChatColor.DARK_GRAY, ChatColor.DARK_GREEN, ChatColor.DARK_PURPLE, ChatColor.DARK_RED, ChatColor.GOLD, ChatColor.GRAY, ChatColor.GREEN, ChatColor.LIGHT_PURPLE, ChatColor.RED, ChatColor.WHITE, ChatColor.YELLOW};
	public static HashMap<Player,ChatColor> playerColor = new HashMap<Player,ChatColor>();
    public static ArrayList<Integer> seeds = new ArrayList<Integer>();
    /**
     * Set by LockWorld to 100 blocks per participant.
     */
    public static long gameRadius;
    long[] seedArray = new long[seedStringArray.length];
    public static Player winner;
    /**
     * True from announce until startGames or endGames. addPlayer accepts joins only while this is
     * true and worldLock is false.
     */
    public static boolean allowJoins = false;
    /**
     * The announced game's world, read by every class; it is null until the first announce.
     */
    public static World gameWorld;
    /**
     * True from startGames until endGames. It gates the inventory restore and the end check in
     * removePlayer, the chat routing and the command block.
     */
    public static boolean begun = false;
    public static ArrayList<Player> participants = new ArrayList<Player>();
    /**
     * Participants who died since the last night check; TimeCheck reports them and then empties
     * the list.
     */
    public static ArrayList<Player> deaths = new ArrayList<Player>();
    /**
     * Spawn points from LockWorld. startGames uses them by index and endGames regenerates their
     * chunks.
     */
    public static ArrayList<Location> places = new ArrayList<Location>();
    /**
     * Players who died in a game and are owed their saved inventory when they respawn.
     */
    public static ArrayList<Player> restorations = new ArrayList<Player>();
    /**
     * Set by LockWorld to refuse joins while spawns are made; cleared by endGames.
     */
    public static boolean worldLock = false;
    /**
     * A seed from /tsg create, held until the next createWorld reads it and resets it; 0 means
     * none.
     */
    static long seed = 0;

	/**
	 * Filled per Player in startGames and overwritten when the next game starts.
	 */
	public static HashMap<Player, ItemStack[]> playerInv = new HashMap<Player,ItemStack[]>();
	public static HashMap<Player, ItemStack[]> playerArmor = new HashMap<Player,ItemStack[]>();

	/**
	 * lockTimer runs LockWorld and timeCheck runs TimeCheck, each on the server thread. Both stay
	 * null until announce and game start.
	 */
	public static Timer lockTimer;
	public static Timer timer;
	public static Timer timeCheck;
	/**
	 * Each seed name's hashCode is added in order, so seeds matches seedStringArray index for
	 * index.
	 */
	public void onEnable(){
		for(String s : seedStringArray){
			seeds.add(s.hashCode());
		}
		PluginManager pm = this.getServer().getPluginManager();
		pm.registerEvents(this.playerListener, this);
	}
	public void onDisable(){
		// As in endGames, a null timer throws; the catch stops the attempt and skips any timer not
		// yet cancelled.
		try{
            lockTimer.cancel();
            timeCheck.cancel();
    }
    catch(Exception e){
    	System.out.println("No timers to cancel. Such a shame.");
    	}
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
            // /emergency is handled before any argument is read, so it works without arguments.
            // The cast requires a player sender.
            if(cmd.getName().equalsIgnoreCase("emergency")){
            	removePlayer((Player) sender);
            	return true;
            }
            // Any exception below, such as a missing argument, a non-numeric time or a console
            // sender cast to Player, ends with the help text.
            try{
            if(cmd.getName().equalsIgnoreCase("tsg")){
            	if(args[0].equals("create") && sender.hasPermission("tsg.create")){
            		// An optional third argument is the seed, used by its hash for this world only.
            		if(args.length>2 && args[2]!=null){
            			seed = args[2].hashCode();
            		}
            		if(!args[1].equals("") || args[1]!=null){
            			if(createWorld(args[1])){
            				return true;
            			}
            			else{
            				sender.sendMessage("The World Could Not Be Created!");
            			}
            		}
            	}
                    // goto first creates a world that is not loaded; both branches then teleport
                    // the sender to its spawn.
                    if(args[0].equalsIgnoreCase("goto") && sender.hasPermission("tsg.goto")){
                            if(Bukkit.getWorld(args[1])==null){
                            	createWorld(args[1]);
    	                        Entity player = (Entity) sender;
    	                        World world = this.getServer().getWorld(args[1]);
    	                        player.teleport(world.getSpawnLocation());
    	                        return true;
                            }
                            else{
                            Entity player = (Entity) sender;
                            World world = this.getServer().getWorld(args[1]);
                            player.teleport(world.getSpawnLocation());
                            return true;
                            }
                    }
                    if(args[0].equalsIgnoreCase("announce") && sender.hasPermission("tsg.announce")){
                    	// New timers are made on each announce; lockTimer is the one that endGames
                    	// and onDisable cancel.
                    	timer = new Timer();
                    	lockTimer = new Timer();

                    	String time = args[1];
                    	if(time == null || time.equals("")){
                    		sender.sendMessage("That is an invalid time!");
                    		return true;
                    	}
                    	// Times of 30 seconds or less are refused because LockWorld runs 30
                    	// seconds before the announced time. parseInt throws on text that is not a
                    	// number, which lands in the help catch.
                    	if(Integer.parseInt(time) <= 30){
                    		sender.sendMessage("The time must be greater than 30 seconds!");
                    		return true;
                    	}
                    	// A world that is not loaded is created and the announce stops there, so
                    	// another announce is needed once the world exists.
                    	if(args[2]!= null && this.getServer().getWorld(args[2]) == null){
                    		createWorld(args[2]);
                    		sender.sendMessage("The world is being generated, and cannot host a game");
                    		sender.sendMessage("Please visit the world once using " + ChatColor.RED + "/tsg goto " + args[2] + ChatColor.WHITE + " to load it properly");
                    		return true;
                    	}
                    	gameWorld = this.getServer().getWorld(args[2]);
                    	this.getServer().broadcastMessage("The Survival Games Will Be Starting on Map " + ChatColor.DARK_RED + gameWorld.getName() + ChatColor.WHITE + " in " + ChatColor.GREEN +  time + ChatColor.WHITE + " seconds!");
                    	allowJoins = true;
                    	// Example: /tsg announce 60 arena gives 60000 ms, so LockWorld runs 30000
                    	// ms later on the server thread.
                    	int inputTime = Integer.parseInt(time)*1000;
                    	lockTimer.schedule(onServerThread(new LockWorld()), inputTime-(1000*30));
                    	// The announcer joins the game the same way as /tsg join.
                    	addPlayer((Player) sender);
                    	return true;
                    }
                    if(args[0].equalsIgnoreCase("delete") && sender.hasPermission("tsg.delete")){
                            World world = Bukkit.getWorld(args[1]);
                            File dir = world.getWorldFolder();
                            // The folder was read before the unload; false skips saving before the
                            // folder is deleted.
                            this.getServer().unloadWorld(args[1], false);
                            if(deleteDir(dir)){
                                    sender.sendMessage("World Succesfully Deleted");
                                    return true;
                            }
                            else{
                            sender.sendMessage("Could not delete world!");
                            return true;
                            }
                    }
                    if(args[0].equalsIgnoreCase("leave") && sender.hasPermission("tsg.leave")){
                            removePlayer((Player)sender);
                    }
                    if(args[0].equalsIgnoreCase("endgames") && sender.hasPermission("tsg.endgames")){
                    	EndGame.endGames();
                    }
            }
            if(sender.hasPermission("tsg.join") && args[0].equalsIgnoreCase("join")){
                            addPlayer((Player) sender);
                            return true;
                    }
            // Removes the sender only if they are currently a participant.
            if(args[0].equalsIgnoreCase("emergency")){
            	if(participants.contains((Player)sender)){
            		removePlayer((Player)sender);
            	}
            }
            } catch(Exception e){
            	sender.sendMessage(helpArray);
            }
            // Every path returns true, so Bukkit never shows the command's usage text.
            return true;
    }

    /**
     * Uses the seed given to /tsg create once, else draws one at random from seeds. Returns false
     * if world creation throws.
     */
    public static boolean createWorld(String name){
            Random random = new Random();
            // The random index is drawn even when a seed was given, so seedStringArray[rand] is
            // announced only when given is 0. nextInt throws if seeds is still empty, and this
            // line is outside the try.
            int rand = random.nextInt(seeds.size());
            long given = seed;
            // seed is reset before creation, so a failed create does not carry the /tsg create
            // seed into the next world.
            seed = 0;
            try{
                    // A given seed whose hashCode is 0 cannot be told from none, so it falls back
                    // to a random seed.
                    Bukkit.getServer().createWorld(new WorldCreator(name).environment(World.Environment.NORMAL).seed(given != 0 ? given : seeds.get(rand)));
                    Bukkit.getServer().broadcastMessage("World "+name+" generated with seed "+ChatColor.DARK_BLUE+(given != 0 ? String.valueOf(given) : seedStringArray[rand])+"!");
                    return true;
            }catch(Exception e){
                    return false;
            }
    }


    /**
     * Adds the player only once; a repeated join just repeats the confirmation. Joins are open
     * only between announce and LockWorld.
     */
    public void addPlayer(Player player){
            if(!worldLock && allowJoins){
                    if(!participants.contains(player)){
                            participants.add(player);
                            Bukkit.getServer().broadcastMessage(ChatColor.DARK_BLUE+player.getName()+" has joined the games!");
                    }
                    player.sendMessage(ChatColor.DARK_PURPLE+"You have been added to the game on map "+ChatColor.DARK_PURPLE+gameWorld.getName()+ChatColor.DARK_PURPLE+"!");
                    return;
            }
            else{
                    player.sendMessage("The World Is Locked From Joins, Sorry");
                    return;
            }
    }

    /**
     * Sends the player back to the main world's spawn and, once the game has begun, restores the
     * saved inventory and armor. Afterwards, a field of one or fewer ends a begun game, with the one
     * left, if any, announced as the winner.
     */
    public static boolean removePlayer(Player player){
    	// A player who is not participating is left untouched, and true is still returned.
    	if(participants.contains(player)){
    		player.sendMessage(ChatColor.DARK_PURPLE+"You have been removed from the game on map "+ChatColor.DARK_PURPLE+gameWorld.getName()+ChatColor.DARK_PURPLE+"!");
    		// The failure notice goes only to online players outside the game, so the other
    		// competitors are not told here.
    		for(Player p : Bukkit.getServer().getOnlinePlayers()){
    			if(!participants.contains(p)){
    				p.sendMessage(ChatColor.BLUE+ player.getName()+" has failed the Survival Games!");
    			}
    		}
    		// Only players standing in the game world are moved; one already elsewhere stays put.
    		if(player.getWorld().equals(gameWorld)){
    			player.teleport(Bukkit.getWorlds().get(0).getSpawnLocation());
    		}
    		// Nothing is saved before the game begins.
    		if(begun){
    			player.getInventory().setContents(playerInv.get(player));
    			player.getInventory().setArmorContents(playerArmor.get(player));
    		}

    		// Removal comes after the restore and before the count check, so the count leaves this
    		// player out. With three players, one leaving leaves two and the game goes on.
    		participants.remove(player);

    		// With two left and one removed, the size is 1, so that player is announced as the
    		// winner before endGames runs.
    		if(begun && participants.size()<=1){
    			if(participants.size()==1){
    				Bukkit.getServer().broadcastMessage(participants.get(0).getDisplayName()+ChatColor.AQUA+" has won The Survival Games!");
    			}
    			EndGame.endGames();
    		}
    		return true;
    	}
    	return true;
    }

    /**
     * A timer task that hands the task to the server thread, which alone may change the game
     * state and the worlds.
     */
    static TimerTask onServerThread(final Runnable task){
    	return new TimerTask(){
    		public void run(){
    			// Each timer firing schedules one run of the task on the server thread through the
    			// plugin named "TSGModOld". A fixed-rate timer therefore gives a fresh synchronous
    			// run every period.
    			Bukkit.getScheduler().scheduleSyncDelayedTask(Bukkit.getPluginManager().getPlugin("TSGModOld"), task);
    		}
    	};
    }

    /**
     * Deletes depth first: a directory's children go before the directory itself. It returns false
     * at the first failure and leaves the rest in place. A plain file skips the loop and is
     * deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteDir(new File(dir, children[i]));
			        if (!success) {
			            return false;
			        }
                }
        }

        // The directory is now empty so delete it
        return dir.delete();
    }

}
