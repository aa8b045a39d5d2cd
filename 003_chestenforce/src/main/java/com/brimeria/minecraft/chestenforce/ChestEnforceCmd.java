/*
 * Handles /chestenforce. The first argument picks an action, and each later argument is read as
 * r:radius, w:world, a page or chest number, or a player name. The search actions go through the
 * shared chest list and/or every offline player's saved .dat file. For each limited material they
 * total its stack amounts and report any total above the limit, ten lines per page. The open
 * action shows a chest by its list index, an online player's live inventory, or an offline
 * player's inventory read from their file. In the offline case a repeating task backs up the file,
 * opens the inventory and writes it back once nobody is viewing it.
 */
package com.brimeria.minecraft.chestenforce;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Scanner;

import net.minecraft.server.NBTCompressedStreamTools;
import net.minecraft.server.NBTTagCompound;
import net.minecraft.server.NBTTagList;
import net.minecraft.server.PlayerInventory;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.inventory.CraftInventoryPlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryHolder;

public class ChestEnforceCmd implements CommandExecutor {
    /**
     * Used for the config, the scheduler and reloading limits.
     */
    ChestEnforce plugin;
    public ChestEnforceCmd(ChestEnforce ce){
        plugin = ce;
    }
    @Override
    public boolean onCommand(final CommandSender sender, Command cmd, String commandLabel, String[] args) {
        if(cmd.getName().equalsIgnoreCase("chestenforce")){
            // A null world means no world filter for searches and the first loaded world for
            // player files. A radius of 0 means no distance filter.
            String world = null;
            String player = null;
            int radius = 0;
            int page = 1;
            
            String arg1;
            // With no arguments, arg1 becomes "" and no action matches, so the help text is shown.
            try{
                arg1 = args[0];
            }catch (Exception e){
                arg1 = "";
            }

            // Arguments after the action are options, so "/ce sc r:50 2" gives radius 50 and page
            // 2. A later argument of the same kind overrides an earlier one.
            for(int x = 1; x < args.length; x++){
                Scanner reader = new Scanner(args[x]);
                reader.useDelimiter(":");
                String type = reader.next();
                String value = "";
                if(reader.hasNext()){
                    value = reader.next();
                }
                reader.close();
                if(type.equals("r")){
                    try{
                        // A radius that is not a number falls back to 0, which searches every
                        // chest.
                        radius = Integer.parseInt(value);
                    }catch(Exception e){
                        radius = 0;
                    }
                }else if(type.equals("w")){
                    try{
                        // Bukkit.getWorld returns null for an unknown name, so getName throws and
                        // the catch below picks a fallback world.
                        world = Bukkit.getWorld(value).getName();
                    }catch(Exception e){
                        if(sender instanceof Player){
                            world = ((Player)sender).getWorld().getName();
                            sender.sendMessage(ChatColor.GOLD + "[ChestEnforce] " + ChatColor.RED + "Error loading world, using current: " + world);
                        }else{
                            world = Bukkit.getWorlds().get(0).getName();
                            sender.sendMessage(ChatColor.GOLD + "[ChestEnforce] " + ChatColor.RED + "Error loading world, using default: " + world);
                        }
                    }
                }else{
                    try{
                        // A bare number is the page, or the chest index for open. Anything else is
                        // taken as a player name.
                        page = Integer.parseInt(type);
                    }catch(Exception e){
                        try{
                            player = Bukkit.getOfflinePlayer(type).getName();
                            page = 1;
                        }catch(Exception ex){
                            sender.sendMessage(ChatColor.GOLD + "[ChestEnforce] " + ChatColor.RED + "Invalid player name");
                            // An empty name tells the open action to stop without further output.
                            player = "";
                        }finally{
                            // A name resets the page to 1, so "5 Steve" ends with page 1, while
                            // "Steve 5" keeps page 5.
                            page = 1;
                        }
                    }
                }
            }
            // Only "sc" matches regardless of case; the other actions must be lowercase.
            if(arg1.equalsIgnoreCase("sc")){
                ArrayList<String> message = searchChests(sender, world, radius);
                sendMessage(sender, message, page);
                return true;
            }else if(arg1.equals("sp")){
                // Saving online players first makes their .dat files current before they are read.
                Bukkit.savePlayers();
                ArrayList<String> message = searchPlayers(world);
                sendMessage(sender, message, page);
                return true;
            }else if(arg1.equals("sa")){
                ArrayList<String> message = searchChests(sender, world, radius);
                // searchChests returns null when a non-player gives a radius; then player results
                // are skipped and nothing-found is reported.
                if(message != null)message.addAll(searchPlayers(world));
                sendMessage(sender, message, page);
                return true;
            }else if(arg1.equals("reload")){
                sender.sendMessage(ChatColor.GOLD + "[ChestEnforce] Limits Reloaded");
                // The order matters: config.yml must be re-read before loadConfig rebuilds the
                // limits from it.
                plugin.reloadConfig();
                plugin.loadConfig();
                return true;
            }else if(arg1.equals("open")){
                if(args.length > 1){
                    try{
                        // A player name was given, so this opens an inventory instead of a chest.
                        if(player != null){
                            if(player.equals(""))return true;
                            if(!(sender instanceof Player)){
                                sender.sendMessage(ChatColor.GOLD + "[ChestEnforce] " + ChatColor.RED + "You must be a player to open a chest");
                                return true;
                            }
                            // getPlayerExact returns null for a player who is not online, so
                            // getInventory throws and the catch reads the offline player's file
                            // instead.
                            try{
                                ((Player)sender).openInventory(Bukkit.getPlayerExact(player).getInventory());
                                return true;
                            }catch(Exception e){
                                if(world == null){
                                    world = Bukkit.getWorlds().get(0).getName();
                                }
                                // Final copies let the anonymous task below capture these values.
                                final String asworld = world;
                                final String asplayer = player;
                                final CraftInventoryPlayer ci = getPlayerInv(world, player);
                                if(ci == null){
                                    sender.sendMessage(ChatColor.GOLD + "[ChestEnforce] " + ChatColor.RED + "Player file not found");
                                    return true;
                                }
                                // A one-element array lets the task read its own ID, which is
                                // stored once scheduling returns and before the synchronous task
                                // first runs.
                                final int[] task = new int[1];
                                // Runs on the main thread once a second: the first run backs up and
                                // opens the inventory, later runs wait until it is closed.
                                task[0] = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable(){
                                    // False only on the first run, which does the backup and opens
                                    // the inventory.
                                    boolean opened = false;
                                    @Override
                                    public void run(){
                                        try{
                                            if(opened){
                                                // wait until the inventory is closed before writing it back
                                                // The edited inventory is written back only after the
                                                // last viewer closes it, so edits made while it is open
                                                // are all saved together.
                                                if(ci.getViewers().size() >= 1)return;
                                                Bukkit.getScheduler().cancelTask(task[0]);
                                                savePlayerInv(asworld, asplayer, ci);
                                                return;
                                            }
                                            opened = true;
                                            // The backup is written to the data folder under
                                            // backup/<player>/<sender>_<timestamp>.dat, so each
                                            // open gets its own file unless two happen in the same
                                            // second.
                                            if(plugin.getConfig().getBoolean("backup")){
                                                DateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy_HH'h'-mm'm'-ss's'");
                                                Date date = new Date();
                                                // The same world/players/<name>.dat path that
                                                // getPlayerInv reads, relative to the server's
                                                // working directory.
                                                File src = new File(asworld + File.separator + "players", asplayer + ".dat");
                                                File dest = new File(plugin.getDataFolder() + File.separator + "backup" + File.separator + asplayer, sender.getName() + "_" + dateFormat.format(date) + ".dat");
                                                File destdir = new File(plugin.getDataFolder() + File.separator + "backup" + File.separator + asplayer);
                                                if(!destdir.exists())destdir.mkdirs();
                                                Backup.doCopyFile(src, dest, true);
                                            }
                                            ((Player)sender).openInventory(ci);
                                        }catch(IOException e){
                                            // A failed backup stops the task, so the inventory is
                                            // neither opened nor written back.
                                            Bukkit.getScheduler().cancelTask(task[0]);
                                            ChestEnforce.logger.warning("Could not back-up player-file");
                                            e.printStackTrace();
                                        }
                                    }
                                }, 0, 20);
                            }
                            return true;
                        }
                        // No player name was given, so the parsed number picks a chest from the
                        // shared list.
                        if(sender instanceof Player){
                            // the numeric argument parsed as page is the chest index here
                            Location loc = ChestEnforce.chests.get(page);
                            World w = loc.getWorld();
                            if(w == null){
                                sender.sendMessage(ChatColor.GOLD + "[ChestEnforce] " + ChatColor.RED + "World not found");
                                return true;
                            }
                            Block block = w.getBlockAt(loc);
                            if(block == null){
                                sender.sendMessage(ChatColor.GOLD + "[ChestEnforce] " + ChatColor.RED + "Block not found");
                                return true;
                            }
                            BlockState blockState = block.getState();
                            if(blockState == null){
                                sender.sendMessage(ChatColor.GOLD + "[ChestEnforce] " + ChatColor.RED + "Chest not found");
                                return true;
                            }
                            // Any inventory-holding block at the spot is accepted, not only a
                            // chest.
                            if((blockState instanceof InventoryHolder) == false){
                                sender.sendMessage(ChatColor.GOLD + "[ChestEnforce] " + ChatColor.RED + "Chest not found");
                                return true;
                            }
                            Player p = (Player) sender;
                            InventoryHolder chest = (InventoryHolder) blockState;
                            p.openInventory(chest.getInventory());
                        }else{
                            sender.sendMessage(ChatColor.GOLD + "[ChestEnforce] " + ChatColor.RED + "You must be a player to open a chest");
                        }
                    }catch(Exception e){
                        sender.sendMessage(ChatColor.GOLD + "[ChestEnforce] Please enter a valid chest ID#");
                    }
                }else{
                    sender.sendMessage(ChatColor.GOLD + "[ChestEnforce] Please enter a chestID# or player to open");
                }
                return true;
            }else if(arg1.equals("tp")){
                if(sender instanceof Player){
                    try{
                        // The index comes straight from the second argument, and a non-number or
                        // out-of-range value lands in the catch.
                        Location loc = ChestEnforce.chests.get(Integer.parseInt(args[1]));
                        Block block = loc.getBlock();
                        if(tpPlayer(sender, block)){
                            sender.sendMessage(ChatColor.GOLD + "[ChestEnforce] Teleported to Chest#" + args[1]);
                        }else{
                            sender.sendMessage(ChatColor.GOLD + "[ChestEnforce] Chest is hidden in a wall or the ground: Open it remotely or locate it.");
                        }
                    }catch(Exception e){
                        sender.sendMessage(ChatColor.GOLD + "[ChestEnforce] Please enter a valid chest ID#");
                    }
                }else{
                    sender.sendMessage(ChatColor.GOLD + "[ChestEnforce] " + ChatColor.RED + "You must be a player to open a chest");
                }
                return true;
            }else if(arg1.equals("locate")){
                try{
                    Location loc = ChestEnforce.chests.get(Integer.parseInt(args[1]));
                    // The location is printed in the same "world,x,y,z" form used in chests.yml.
                    sender.sendMessage(ChatColor.GOLD + "[ChestEnforce] Chest#" + page + ": " + loc.getWorld().getName().replace(".", "(dot)") + "," + loc.getBlockX() + "," + loc.getBlockY() + "," + loc.getBlockZ());
                }catch(Exception e){
                    sender.sendMessage(ChatColor.GOLD + "[ChestEnforce] Please enter a valid chest ID#");
                }
                return true;
            }
            // Reached for no argument or any unrecognised action.
            sender.sendMessage(ChatColor.GOLD + "==============[ChestEnforce]==============");
            sender.sendMessage(ChatColor.GOLD + "Parameters: [r:radius] [w:world]");
            sender.sendMessage(ChatColor.GOLD + "Search all server chests: " + ChatColor.AQUA + "/ce sc [page#]");
            sender.sendMessage(ChatColor.GOLD + "Search all player inventories: " + ChatColor.AQUA + "/ce sp [page#]");
            sender.sendMessage(ChatColor.GOLD + "Search all chests and players: " + ChatColor.AQUA + "/ce sa [page#]");
            sender.sendMessage(ChatColor.GOLD + "Reload config (limits): " + ChatColor.AQUA + "/ce reload");
            sender.sendMessage(ChatColor.GOLD + "Open a chest: " + ChatColor.AQUA + "/ce open [chest#]");
            sender.sendMessage(ChatColor.GOLD + "Open a player's inventory: " + ChatColor.AQUA + "/ce open [player]");
            sender.sendMessage(ChatColor.GOLD + "Teleport to a chest: " + ChatColor.AQUA + "/ce tp [chest#]");
            sender.sendMessage(ChatColor.GOLD + "Locate a chest: " + ChatColor.AQUA + "/ce locate [chest#]");
            return true;
        }
        return true;
    }
    /**
     * Teleports the player into the first air block beside the chest, checking faces in
     * ChestEnforceListener.blockfaces order. Returns false if every checked face is blocked.
     */
    private boolean tpPlayer(CommandSender sender, Block block) {
        for(BlockFace face: ChestEnforceListener.blockfaces){
            if(block.getRelative(face).getType().equals(Material.AIR)){
                ((Player)sender).teleport(block.getRelative(face).getLocation());
                return true;
            }
        }
        return false;
    }
    /**
     * Walks the shared list with an iterator and removes any entry whose block is no longer a
     * chest, which renumbers later chests. For each limited material it sums every stack; for
     * example, stacks of 64 and 10 with a limit of 64 give 74 and are reported. A zero total is
     * never reported, even under a negative limit.
     */
    public ArrayList<String> searchChests(CommandSender sender, String world, int radius) {
        ArrayList<String> message = new ArrayList<String>();
        // A radius of 0 checks every tracked chest. Any other radius keeps chests in the player's
        // world within that many blocks of the player, with the distance truncated to an int.
        if(radius == 0){
            Iterator<Location> it = ChestEnforce.chests.iterator();
            while(it.hasNext()){
                Location loc = it.next();
                Block block = loc.getBlock();
                if(block.getType().equals(Material.CHEST)){
                    // The chunk is loaded before the chest's state and inventory are read.
                    block.getChunk().load();
                    Chest chest = (Chest) block.getState();
                    // The world filter only skips the report; removals of non-chest entries still
                    // happen for every world.
                    if(world != null && !chest.getWorld().getName().equals(world))continue;
                    for(Material mat: ChestEnforce.limits.keySet()){
                        int count = 0;
                        for(Integer x: chest.getInventory().all(mat).keySet()){
                            count += chest.getInventory().getItem(x).getAmount();
                        }
                        if(count != 0 && count > ChestEnforce.limits.get(mat)){
                            message.add(ChatColor.GOLD + "Found " + count + " " + mat.toString() + " in Chest #" + ChestEnforce.chests.indexOf(loc));
                        }
                    }
                }else{
                    it.remove();
                }
            }
        }else{
            if(sender instanceof Player){
                Iterator<Location> it = ChestEnforce.chests.iterator();
                while(it.hasNext()){
                    Location loc = it.next();
                    Block block = loc.getBlock();
                    if(block.getType().equals(Material.CHEST)){
                        // Location.distance throws for locations in different worlds, so the world
                        // is compared first. Truncation means a chest 10.9 blocks away passes a
                        // radius of 10.
                        if(loc.getWorld() == ((Player)sender).getWorld() && (int)loc.distance(((Player)sender).getLocation()) <= radius){
                            block.getChunk().load();
                            Chest chest = (Chest) block.getState();
                            if(world != null && !chest.getWorld().getName().equals(world))continue;
                            for(Material mat: ChestEnforce.limits.keySet()){
                                int count = 0;
                                for(Integer x: chest.getInventory().all(mat).keySet()){
                                    count += chest.getInventory().getItem(x).getAmount();
                                }
                                if(count != 0 && count > ChestEnforce.limits.get(mat)){
                                    message.add(ChatColor.GOLD + "Found " + count + " " + mat.toString() + " in Chest #" + ChestEnforce.chests.indexOf(loc));
                                }
                            }
                        }
                    }else{
                        it.remove();
                    }
                }
            }else{
                sender.sendMessage(ChatColor.GOLD + "[ChestEnforce] Only a player can specify a search radius");
                // Null tells callers the error message has already been sent.
                message = null;
            }
        }
        return message;
    }
    /**
     * Reads every offline player's file from the given world, or the first world if none is given.
     * Players whose file cannot be read give null and are skipped. Totals are counted per player
     * and material, as for chests.
     */
    public ArrayList<String> searchPlayers(String world){
        ArrayList<String> message = new ArrayList<String>();
        for(OfflinePlayer p: Bukkit.getServer().getOfflinePlayers()){
            CraftInventoryPlayer ci = getPlayerInv(world, p.getName());
            if(ci != null){
                for(Material mat: ChestEnforce.limits.keySet()){
                    int count = 0;
                    for(Integer x: ci.all(mat).keySet()){
                        count += ci.getItem(x).getAmount();
                    }
                    if(count != 0 && count > ChestEnforce.limits.get(mat)){
                        message.add(ChatColor.GOLD + "Found " + count + " " + mat.toString() + " in " + p.getName() + "'s inventory");
                    }
                }
            }
        }
        return message;
    }
    public void sendMessage(CommandSender sender, ArrayList<String> message, int page){
        if(message == null || message.isEmpty()){
            sender.sendMessage(ChatColor.GOLD + "[ChestEnforce] Found no chests or inventories over the limit");
        }else{
            int pages = (message.size() + 9) / 10;
            if(page > pages)page = pages;
            sender.sendMessage(ChatColor.GOLD + "===============[ChestEnforce]===============");
            for(int x = (page-1)*10; x < 10*page; x++){
                try{
                    sender.sendMessage(message.get(x));
                }catch(Exception e){
                    break;
                }
            }
            sender.sendMessage(ChatColor.GOLD + "=================[Page: " + page + "/" + pages + "]=================");
        }
    }

    /**
     * Reads world/players/<player>.dat relative to the working directory and passes the stream to
     * NBTCompressedStreamTools.a. The compound's Inventory list goes to pi.b, and the result is
     * wrapped as a CraftInventoryPlayer. Any exception is printed and gives null, which callers
     * treat as no file.
     */
    public CraftInventoryPlayer getPlayerInv(String world, String player) {
        // Online players are saved first so the file reflects their current inventory.
        Bukkit.savePlayers();
        if(world == null)
            world = Bukkit.getWorlds().get(0).getName();
        String pathToPlayerFile = world + File.separator + "players" + File.separator + player + ".dat";
        FileInputStream is = null;
        try{
            is = new FileInputStream(pathToPlayerFile);
            NBTTagCompound compound = NBTCompressedStreamTools.a(is);
            PlayerInventory pi = new PlayerInventory(null);
            pi.b(compound.getList("Inventory"));
            CraftInventoryPlayer ci = new CraftInventoryPlayer(pi);
            is.close();
            return ci;
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Reads the player's existing compound and replaces only its Inventory tag before rewriting
     * the whole file, so the rest of the stored player data is kept. Both streams are closed in
     * the finally block whether or not writing succeeded.
     */
    public void savePlayerInv(String world, String player, CraftInventoryPlayer ci){
        String pathToPlayerFile = world + File.separator + "players" + File.separator + player + ".dat";
        FileInputStream is = null;
        FileOutputStream os = null;
        try{
            is = new FileInputStream(pathToPlayerFile);
            NBTTagCompound compound = NBTCompressedStreamTools.a(is);
            compound.set("Inventory", ci.getInventory().a(new NBTTagList()));
            os = new FileOutputStream(pathToPlayerFile);
            NBTCompressedStreamTools.a(compound, os);
        }catch (FileNotFoundException e){
            e.printStackTrace();
        }finally{
            try{
                if(is != null){
                    is.close();
                }
                if(os != null){
                    os.close();
                }
            }catch (IOException e){
                e.printStackTrace();
            }
        }
    }
}
