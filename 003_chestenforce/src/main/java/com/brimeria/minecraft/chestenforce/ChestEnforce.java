/*
 * Bukkit plugin entry point that holds a static list of tracked chest locations and a static map
 * of per-material item limits, both read by the command executor. On enable it registers the
 * command and listener, writes the default config, loads the limits and then loads saved chest
 * locations from chests.yml. If no saved chest survives, it scans the first world's chunks from
 * -16 to 16 on each axis for chest tile entities and saves what it finds. Chest locations are
 * stored as "world,x,y,z" strings, written on disable and after the first scan.
 */
package com.brimeria.minecraft.chestenforce;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class ChestEnforce extends JavaPlugin {
    /**
     * Positions in this list are the chest ID numbers users type, so removing an entry shifts
     * every later ID down by one.
     */
    public static ArrayList<Location> chests = new ArrayList<Location>();
    /**
     * Maximum allowed item count per material, rebuilt from the config's limits section by
     * loadConfig.
     */
    public static Map<Material, Integer> limits = new HashMap<Material, Integer>();
    public static Logger logger;
    /**
     * Both are created lazily by getChestsConfig through reloadChestsConfig.
     */
    private FileConfiguration chestConfig = null;
    private File chestConfigFile = null;
    @Override
    public void onEnable(){
        // The list is static, so it is emptied first to hold only what chests.yml yields on this
        // enable.
        chests.clear();
        logger = getLogger();
        this.getCommand("chestenforce").setExecutor(new ChestEnforceCmd(this));
        getServer().getPluginManager().registerEvents(new ChestEnforceListener(logger), this);
        // Copying defaults and saving writes the bundled defaults to disk, so the limits section
        // read by loadConfig is present.
        this.getConfig().options().copyDefaults(true);
        this.saveConfig();
        this.loadConfig();
        this.loadChests();
        // Also true when every saved entry was dropped because its world is gone or its block is
        // no longer a chest.
        if(chests.isEmpty()){
            Bukkit.getConsoleSender().sendMessage("[ChestEnforce] Performing first-time search...");
            // 33 by 33 chunks around the origin, which covers block coordinates -256 to 271 on
            // each axis.
            World world = this.getServer().getWorlds().get(0);
            for(int x = -16; x <= 16; x++){
                for(int z = -16; z <= 16; z++){
                    Chunk chunk = world.getChunkAt(x, z);
                    // With false, chunks that were never generated are not created; load then
                    // returns false and they are skipped.
                    if(chunk.load(false)){
                        for(BlockState st: chunk.getTileEntities()){
                            if(st instanceof Chest){
                                chests.add(st.getLocation());
                            }
                        }
                    }
                }
            }
            Bukkit.getConsoleSender().sendMessage("[ChestEnforce] " + chests.size() + " chests found.");
            this.saveChests();
        }
    }
    @Override
    public void onDisable(){
        this.saveChests();
    }
    /**
     * Each key under limits must be an integer item ID whose value is the limit. A key such as
     * "abc" fails parsing, and an integer with no matching material gives null. Both are reported
     * and skipped.
     */
    void loadConfig(){
        limits.clear();
        ConfigurationSection limSec = this.getConfig().getConfigurationSection("limits");
        for(String id: limSec.getKeys(false)){
            try{
                Material mat = Material.getMaterial(Integer.parseInt(id));
                if(mat != null){
                    int num = limSec.getInt(id);
                    limits.put(mat, num);
                }else{
                    Bukkit.getConsoleSender().sendMessage("[ChestEnforce] Invalid ID when loading limits: " + id);
                }
            }catch(NumberFormatException ex){
                Bukkit.getConsoleSender().sendMessage("[ChestEnforce] Invalid ID when loading limits: " + id);
            }
        }
    }
    /**
     * Dots in world names are written as "(dot)" and restored by loadChests, so a chest at
     * 10,64,-5 in world "my.world" is saved as "my(dot)world,10,64,-5".
     */
    void saveChests(){
        List<String> locs = new ArrayList<String>();
        for(Location loc: chests){
            String locStr = loc.getWorld().getName().replace(".", "(dot)") + "," + loc.getBlockX() + "," + loc.getBlockY() + "," + loc.getBlockZ();
            locs.add(locStr);
        }
        this.getChestsConfig().set("chests", locs);
        // Writes nothing unless getChestsConfig has already set up the file, which the call above
        // ensures.
        this.saveChestsConfig();
    }
    /**
     * Keeps an entry only if its world is loaded, its block is still a chest and it is not already
     * in the list.
     */
    void loadChests(){
        List<String> locs = this.getChestsConfig().getStringList("chests");
        for(String locStr: locs){
            String[] parts = locStr.split(",");
            World world = this.getServer().getWorld(parts[0].replace("(dot)", "."));
            if(world != null){
                Location loc = new Location(world, Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
                if(loc.getBlock().getType().equals(Material.CHEST) && !chests.contains(loc)){
                    chests.add(loc);
                }
            }else{
                Bukkit.getConsoleSender().sendMessage("[ChestEnforce] Invalid world while loading chests: " + parts[0]);
            }
        }
    }
    /**
     * The file is always chests.yml in the data folder. A chests.yml bundled in the jar, if
     * present, supplies default values.
     */
    void reloadChestsConfig() {
        if (chestConfigFile == null) {
            chestConfigFile = new File(getDataFolder(), "chests.yml");
        }
        chestConfig = YamlConfiguration.loadConfiguration(chestConfigFile);

        // Look for defaults in the jar
        InputStream defConfigStream = this.getResource("chests.yml");
        if (defConfigStream != null) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
            chestConfig.setDefaults(defConfig);
        }
    }
    /**
     * Loads the file on first use, so callers never see a null config.
     */
    FileConfiguration getChestsConfig() {
        if (chestConfig == null) {
            reloadChestsConfig();
        }
        return chestConfig;
    }
    void saveChestsConfig() {
        if (chestConfig == null || chestConfigFile == null) {
            return;
        }
        try {
            chestConfig.save(chestConfigFile);
        } catch (IOException ex) {
            Bukkit.getConsoleSender().sendMessage("[ChestEnforce] Could not save config to " + chestConfigFile);
            ex.printStackTrace();
        }
    }
    
}
