/*
 * Loads and saves three YAML files in the plugin's data folder: leaders.yml, config.yml and
 * prizes.yml, each read from the bundled res/ copy when the file is missing. loadYML fills the
 * static leader board, rebuilds Main.prizeList through getPrizes, repairs or extends the config
 * from the bundled defaults, and copies config values into flags on Main and Sponsor. Leader
 * counts are kept negated so that sortHashMapByValuesD's ascending order lists the most wins
 * first. saveFiles uses the file and configuration fields that loadYML sets, so it must run after
 * loadYML.
 */
package com.brimeria.minecraft.tsgmod;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class YMLReader {
    
    
    /**
     * Built when the class is first loaded, so Main.plugin must already be set by then.
     */
    static File leaderFile = new File(Main.plugin.getDataFolder(), "leaders.yml");
    static File configFile;
    static File prizeFile;
    static FileConfiguration leaderYML;
    static FileConfiguration configYML;
    static FileConfiguration prizeYML;
    static ConfigurationSection leaderData;
    static ConfigurationSection grabData;
    /**
     * Player name to negated win count, e.g. 3 wins are stored as -3; after each sort it holds the
     * LinkedHashMap returned by sortHashMapByValuesD, so iteration runs from most wins to fewest.
     */
    static HashMap<String, Integer> leaders = new HashMap<String, Integer>();

    static String masterVer;
    static YamlConfiguration configYml1;
    static ConfigurationSection configData1;
    static Map<String, Object> data1;
    static ConfigurationSection configData;
    static Map<String, Object> data;


    
    public static void saveFiles() {
        
        try {
        // createSection starts an empty "leaders" section, so the file ends up with exactly the
        // players in the map, written with their negated counts.
        leaderData = leaderYML.createSection("leaders");
        for(String s : leaders.keySet()) {
            leaderData.set(s, leaders.get(s));
        }
        leaderYML.save(leaderFile);
    } catch (IOException e) {
        System.out.println("[TSGMod] Could not save leader file!");
    }
        
        // Config and prize files are saved here only when missing, which writes the loaded
        // defaults to disk and leaves an existing file untouched.
        if(!configFile.exists()) {
            try {
                configYML.save(configFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        if(!prizeFile.exists()) {
            try {
                prizeYML.save(prizeFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    
    public static void loadYML() {
        if(leaderFile.exists()) {
            leaderYML = YamlConfiguration.loadConfiguration(leaderFile);
        } else {
            leaderYML = YamlConfiguration.loadConfiguration(Main.plugin.getResource("res/leaders.yml"));
        }

        try {
            grabData = leaderYML.getConfigurationSection("leaders");
            Map<String, Object> leader = grabData.getValues(false);
            // Positive counts are negated and zero or negative ones are kept, so a file holding
            // either 3 or -3 for a player loads as -3.
            for(String pName : leader.keySet())
                if(grabData.getInt(pName) > 0) 
                    leaders.put(pName, -grabData.getInt(pName));
                else 
                    leaders.put(pName, grabData.getInt(pName));
            
            leaders = sortHashMapByValuesD(leaders);
        } catch (Exception e) {
            e.printStackTrace();
        }

        
        getPrizes();
        
        configFile = new File(Main.plugin.getDataFolder(), "config.yml");
        if(configFile.exists()) {
            configYML = YamlConfiguration.loadConfiguration(configFile);
        } else {
            configYML = YamlConfiguration.loadConfiguration(Main.plugin.getResource("res/config.yml"));
        }
        
        try {

            // A config without a "config" section fails here; the catch replaces the file with the
            // bundled default and saves it, and the lines after the catch read the section again
            // from that.
            configData = configYML.getConfigurationSection("config");
            data = configData.getValues(false);
         } catch (Exception e) {
            configFile.delete();
            configYML = YamlConfiguration.loadConfiguration(Main.plugin.getResource("res/config.yml"));
            try {
                configYML.save(configFile);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
         }
        configData = configYML.getConfigurationSection("config");
        data = configData.getValues(false);
        configYml1 = YamlConfiguration.loadConfiguration(Main.plugin.getResource("res/config.yml"));
        configData1 = configYml1.getConfigurationSection("config");
        data1 = configData1.getValues(false);

        // updateConfig runs once for each missing key, and every run adds all missing keys and
        // saves, so two missing keys mean two identical saves.
        for(String s : data1.keySet()) 
            if(!data.containsKey(s))
                updateConfig();        
        
        // Keys and values match case-insensitively; most options below only switch a flag away
        // from the value it already holds, e.g. devtag can set Main.devTag to true but nothing
        // here sets it false, and immune_period applies only when above 0.
        for(String s : data.keySet()) {
        
            //dev tag
            if(s.equalsIgnoreCase("devtag") && data.get(s).toString().equalsIgnoreCase("true")) Main.devTag = true;
            
            //award prizes
            if(s.equalsIgnoreCase("award_prizes") && data.get(s).toString().equalsIgnoreCase("false")) Main.awardPrize = false;
            
            //wipeplayer
            if(s.equalsIgnoreCase("clearplayerinventory") && data.get(s).toString().equalsIgnoreCase("false")) Main.wipePlayer = false;
            
            //can build
            if(s.equalsIgnoreCase("can_build") && data.get(s).toString().equalsIgnoreCase("true")) Main.canBuild = true;
            
            //build walls
            if(s.equalsIgnoreCase("build_walls") && data.get(s).toString().equalsIgnoreCase("false")) Main.buildWalls = false;
            
            //immune period
            if(s.equalsIgnoreCase("immune_period") && Integer.parseInt(data.get(s).toString()) > 0) Main.immunePeriod = Integer.parseInt(data.get(s).toString());
            
            //allowed sponsor items
            if(s.equalsIgnoreCase("allowed_sponsor_items")) {
                // Each entry is "id multiplier" split on a space, e.g. "1 2.5" adds the material
                // with numeric id 1 to Sponsor.materials and maps it to 2.5 in Sponsor.multiplier;
                // this loop has no catch, so an entry that fails to parse throws out of loadYML.
                for(String t : configData.getStringList(s)) {
                    Sponsor.materials.add(Material.getMaterial(Integer.parseInt(t.split(" ")[0])));
                    Sponsor.multiplier.put(Material.getMaterial(Integer.parseInt(t.split(" ")[0])), Float.parseFloat(t.split(" ")[1]));
                }
            }
            
            //arena size
            if(s.equalsIgnoreCase("arena_multiplier")) {
                // Only "large" (150) and "small" (50) change Main.arenaMultiplier; any other value
                // leaves it as it was.
                if(data.get(s).toString().equalsIgnoreCase("large")) Main.arenaMultiplier = 150;
                if(data.get(s).toString().equalsIgnoreCase("small")) Main.arenaMultiplier = 50;
            }
            
            //use economy
            if(s.equalsIgnoreCase("use_economy") && data.get(s).toString().equalsIgnoreCase("false")) Main.useEconomy = false;
            
            //team mode
            if(s.equalsIgnoreCase("team_mode") && data.get(s).toString().equalsIgnoreCase("true")) Main.teamMode = true;
            
            //sponsor money item
            if(s.equalsIgnoreCase("sponsor_money_item")) try { Sponsor.purchaseItem = Material.getMaterial(Integer.parseInt(data.get(s).toString())); } catch (Exception e) { Sponsor.purchaseItem = Material.GOLD_INGOT; }
            
            //sponsor cost multiplier
            if(s.equalsIgnoreCase("sponsor_cost_multiplier")) try { Sponsor.masterMultiplier = Integer.parseInt(data.get(s).toString()); } catch (Exception e) { Sponsor.masterMultiplier = 1; }
            
            //sponsor currency name
            if(s.equalsIgnoreCase("currency_name")) Sponsor.currency = data.get(s).toString();            
            
        
            }
    }
    
    

    

    /**
     * A win lowers the stored count by one, so a new player starts at -1, and the board is sorted
     * again so the new count takes its place.
     */
    public static void updateLeaders(Player p) {
        if(leaders.containsKey(p.getName())) leaders.put(p.getName(), leaders.get(p.getName()) - 1);
        else leaders.put(p.getName(), -1);
        leaders = sortHashMapByValuesD(leaders);
    }
    
    
    
    /**
     * Returns the live map itself with negated counts, so callers see later updates and any change
     * they make alters the board.
     */
    public static HashMap<String, Integer> listLeaders() {
        
        return leaders;
    }

    /**
     * Sorts values ascending and keys alphabetically, then for each value takes the first
     * remaining key whose value matches it, so ties come out in name order. For {Bob=-2, Amy=-2,
     * Cat=-5}: -5 picks Cat, the first -2 picks Amy and the next picks Bob, giving {Cat=-5,
     * Amy=-2, Bob=-2}. Matched keys are removed from passedMap, so the map passed in is left
     * empty.
     */
    public static LinkedHashMap<String,Integer> sortHashMapByValuesD(HashMap<String,Integer> passedMap) {
        List<String> mapKeys = new ArrayList<String>(passedMap.keySet());
        List<Integer> mapValues = new ArrayList<Integer>(passedMap.values());
        java.util.Collections.sort(mapValues);
        java.util.Collections.sort(mapKeys);

        LinkedHashMap<String,Integer> sortedMap = new LinkedHashMap<String,Integer>();

        Iterator<Integer> valueIt = mapValues.iterator();
        while (valueIt.hasNext()) {
            Object val = valueIt.next();
            Iterator<String> keyIt = mapKeys.iterator();

            while (keyIt.hasNext()) {
                Object key = keyIt.next();
                String comp1 = passedMap.get(key).toString();
                String comp2 = val.toString();

                if (comp2.equals(comp1)){
                    passedMap.remove(key);
                    mapKeys.remove(key);
                    sortedMap.put((String)key, (Integer)val);
                    // Stopping here is needed because mapKeys was just changed, and advancing
                    // keyIt afterwards would throw ConcurrentModificationException.
                    break;
                }
            }
        }
        return sortedMap;
    }

    /**
     * Each key under "prizes", at every depth, becomes a prize name whose string list holds "id
     * amount" entries, e.g. "1 5" gives an ItemStack of 5 of material id 1; the finished map then
     * replaces Main.prizeList.
     */
    public static void getPrizes() {
        
        HashMap<String, ArrayList<ItemStack>> prizeList = new HashMap<String, ArrayList<ItemStack>>();
        prizeFile = new File(Main.plugin.getDataFolder(), "prizes.yml");
        if(prizeFile.exists()) {
            prizeYML = YamlConfiguration.loadConfiguration(prizeFile);
        } else {
            prizeYML = YamlConfiguration.loadConfiguration(Main.plugin.getResource("res/prizes.yml"));
        }
        
        ConfigurationSection rawPrizes = prizeYML.getConfigurationSection("prizes");
        
        ArrayList<ItemStack> prizes;
        for(String s : rawPrizes.getKeys(true)) {
            prizes = new ArrayList<ItemStack>();
            
            if(prizes.size() > 0) prizes.clear();
            for(String t: rawPrizes.getStringList(s)) {
                Material item = Material.getMaterial(Integer.parseInt(t.split(" ")[0]));
                int amount = Integer.parseInt(t.split(" ")[1]);
                prizes.add(new ItemStack(item, amount));
            }
            prizeList.put(s, prizes);
            System.out.println("[TSGMod] Loaded prize '" + s + "'");
        }
        
        Main.prizeList = prizeList;
    }
    
    /**
     * Copies each default key that the loaded config lacks into its "config" section, writes
     * masterVer under "version" and saves to configFile.
     */
    public static void updateConfig() {
        
        for(String s : data1.keySet()) 
            if(!data.containsKey(s)) 
                configYML.getConfigurationSection("config").set(s, data1.get(s));

        configYML.getConfigurationSection("config").set("version", masterVer);
        try {
            configYML.save(configFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    
}
