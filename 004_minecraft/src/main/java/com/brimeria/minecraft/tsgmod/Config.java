/*
 * Loads and saves the plugin's YAML data and holds the parsed settings in static fields that the
 * rest of the plugin reads. loadYML drives everything. It reads game names, the leader and points
 * tables, the prize lists and config.yml, each from the data folder or else from a bundled
 * resource. It then adds any keys missing from the bundled config, parses the settings and ends by
 * calling saveFiles. Win counts and points are kept negated in memory, so an ascending sort by
 * value puts the highest total first; updateLeaders and updatePoints change them and re-sort.
 * saveFiles and updateConfig use files and maps that loadYML sets, so loadYML must run first.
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

public class Config
{
	/**
	 * Built during class initialization, so Main.plugin must already be set the first time Config
	 * is touched.
	 */
	static File leaderFile = new File(Main.plugin.getDataFolder(), "leaders.yml");
	static File configFile, prizeFile, nameFile, languageFile;
	static FileConfiguration nameYML, leaderYML, configYML, prizeYML;
	static ConfigurationSection leaderData, grabData;
	/**
	 * Player name to number of wins, stored negated (three wins is -3) so the ascending order from
	 * sortHashMapByValuesD lists the most wins first.
	 */
	static HashMap<String, Integer> leaders = new HashMap<String, Integer>();
	/**
	 * Player name to total points, negated like leaders so the ascending sort ranks the highest
	 * total first.
	 */
	static HashMap<String, Integer> points = new HashMap<String, Integer>();
	static ConfigurationSection pointsSection;
	
	static String masterVer;
	static YamlConfiguration configYml1;
	static ConfigurationSection configData1;
	static Map<String, Object> data1;
	
	static ConfigurationSection configData;
	static Map<String, Object> data;
	static ConfigurationSection gmSection;
	static Map<String, Object>gmData;
	static ConfigurationSection gmSection1;
    static Map<String, Object>gmData1;
	
	public static HashMap<String, ArrayList<ItemStack>> prizeList = new HashMap<String, ArrayList<ItemStack>>();
	
	static String[] randomNames;
	static boolean devTag;
	static boolean awardPrize;
	static boolean wipePlayer;
	static boolean canBuild;
	/**
	 * Seconds of immunity at game start; only positive config values replace the 0 default.
	 */
	static int immunePeriod = 0;
	static boolean buildWalls;
	/**
	 * Blocks of arena radius per player; large, medium and small set 150, 100 and 50, and any
	 * other value keeps the current one.
	 */
	static int arenaMultiplier = 100;
	static boolean allowTeams;
	static boolean useEconomy;
	static int lightningStrikes;
	static int fires;
	static int explosions;
	static int statsPort;
	static boolean removeOp;
	static int baseCostMultiplier;
	static String currency;
	static Material purchaseItem;
	
	/**
	 * Writes through leaderYML, configFile, configYML and prizeFile, which loadYML sets.
	 * createSection replaces the old section, so names no longer in the maps also leave the file;
	 * values are written as stored, that is negative.
	 */
	public static void saveFiles()
	{
		try 
		{ 
            leaderData = leaderYML.createSection("leaders");
            for(String s : leaders.keySet())
                leaderData.set(s, leaders.get(s));
			leaderYML.save(leaderFile); 
		}
		catch (IOException e)
		{ 
            System.out.println("[TSGMod] Could not save leader file!"); 
		}
            
        try 
        { 
            // The points section goes into the same leaders.yml, so the file is saved a second
            // time with both sections.
            pointsSection = leaderYML.createSection("points");
            for(String s : points.keySet())
                pointsSection.set(s, points.get(s));
            leaderYML.save(leaderFile); 
        }
        catch (Exception e)
        { 
            System.out.println("[TSGMod] Could not save leader file!");
        }
            
        // The config and prize files are written only when absent, which seeds the data folder
        // from the bundled defaults without overwriting a user's edits.
        if (!configFile.exists())
            try { configYML.save(configFile); } catch (IOException e) { System.out.println("[TSGMod] Unable to save configuration file!"); }
        if (!prizeFile.exists())
            try { prizeYML.save(prizeFile); } catch (IOException e) { System.out.println("[TSGMod] Unable to save prize file!"); }
	}
	
	public static void loadYML()
	{
        // Game names come from the data-folder copy; when it is absent, the bundled list is copied
        // there.
        nameFile = new File(Main.plugin.getDataFolder(), "gamenames.yml");
        if (nameFile.exists())
            nameYML = YamlConfiguration.loadConfiguration(nameFile);
        else
        {
            try
            {
                nameYML = YamlConfiguration.loadConfiguration(Main.plugin.getResource("res/gamenames.yml"));
                nameYML.save(nameFile);
            }
            catch (IOException e){ e.printStackTrace(); }
        }
        
        List<String> list = nameYML.getStringList("names");
        randomNames = list.toArray(new String[list.size()]);
        
        // A list of fewer than ten names, for example seven, is replaced by the bundled list,
        // which is also written over gamenames.yml.
        if (list.size() < 10)
        {
            System.out.println("[TSGMod] Too few game names! Loading default list...");
            try
            {
                nameYML = YamlConfiguration.loadConfiguration(Main.plugin.getResource("res/gamenames.yml"));
                nameYML.save(nameFile);
            }
            catch (IOException e){ e.printStackTrace(); }
            randomNames = nameYML.getStringList("names").toArray(new String[0]);
        }
        
        // A missing leaders.yml is not copied out here; saveFiles writes it at the end of this
        // method.
        if (leaderFile.exists())
        {
        	leaderYML = YamlConfiguration.loadConfiguration(leaderFile);
        }else
        {
        	leaderYML = YamlConfiguration.loadConfiguration(Main.plugin.getResource("res/leaders.yml"));
        }
        
        try
        {
            // A missing section ends loading here silently. A value that is not a number reads
            // as 0, so the players after it are still loaded.
            grabData = leaderYML.getConfigurationSection("leaders");
            Map<String, Object> leader = grabData.getValues(false);
            for (String pName : leader.keySet())
            {
            	// Positive counts from the file are negated and the others kept, so 3 and -3 both
            	// load as -3 and every value in memory is at most zero. The map is not cleared
            	// first, so on a reload names absent from the file keep their old entries.
            	if (grabData.getInt(pName) > 0)
            	{
            		leaders.put(pName, -grabData.getInt(pName));
            	}else{
            		leaders.put(pName, grabData.getInt(pName));
            	}
            	
            }
            // The sorted LinkedHashMap replaces the field; it fits the HashMap type and keeps
            // ascending value order when iterated.
            leaders = sortHashMapByValuesD(leaders);
        }
        catch (Exception e){}
        
        try
        {
            pointsSection = leaderYML.getConfigurationSection("points");
            Map<String, Object> pointPlayer = pointsSection.getValues(false);
            for (String pName : pointPlayer.keySet())
            {
            	// Same sign rule as for leaders: a stored 12 or -12 becomes -12.
            	if (pointsSection.getInt(pName) > 0)
            	{
            		points.put(pName, -pointsSection.getInt(pName));
            	}else{
            		points.put(pName, pointsSection.getInt(pName));
            	}
            }
            points = sortHashMapByValuesD(points);
        }
        catch (Exception e){}
        
        // Prizes load before config.yml, so no config setting changes how they are read.
        getPrizes();
        
        configFile = new File(Main.plugin.getDataFolder(), "config.yml");
        
        if (configFile.exists())
        {
        	configYML = YamlConfiguration.loadConfiguration(configFile);
        }else
        {
        	configYML = YamlConfiguration.loadConfiguration(Main.plugin.getResource("res/config.yml"));
        }
        
        // When config.yml has no config section, getValues fails on null; the file is then deleted
        // and replaced on disk by the bundled default.
        try
        {
        	configData = configYML.getConfigurationSection("config");
        	data = configData.getValues(false);
        }
        catch (Exception e)
        {
        	configFile.delete();
        	configYML = YamlConfiguration.loadConfiguration(Main.plugin.getResource("res/config.yml"));
        	try{ configYML.save(configFile); } catch (IOException e1) { System.out.println("[TSGMod] Unable to save configuration file!"); }
        }
        
        try
		{
        	gmSection = configYML.getConfigurationSection("gamemaker");
        	gmData = gmSection.getValues(false);
		}
        catch (Exception e)
		{
        	// gmData is left unset here, so the checks below that read it fall into their
        	// NullPointerException handlers.
        	configYML.createSection("gamemaker");
		}
        
//		Update config:
        configData = configYML.getConfigurationSection("config");
        // Read again after the fallback above, so data matches the config section that configYML
        // now holds.
        data = configData.getValues(false);
        
        // The bundled config is loaded afresh as the reference for which keys must exist.
        configYml1 = YamlConfiguration.loadConfiguration(Main.plugin.getResource("res/config.yml"));
        configData1 = configYml1.getConfigurationSection("config");
        gmSection1 = configYml1.getConfigurationSection("gamemaker");
        data1 = configData1.getValues(false);
        gmData1 = gmSection1.getValues(false);
		
		// updateConfig copies every missing key at once, but data is not re-read, so it runs and
		// saves once per missing key; with three missing keys the file is saved three times.
		for (String s :  data1.keySet())
		{
			if (!data.containsKey(s))
			{
				updateConfig();
			}
		}
		
		// A null gmData throws here, and the handler calls updateConfig, which fills the gamemaker
		// section from the defaults.
		for (String s : gmData1.keySet())
		{
			try
			{
				if (!gmData.containsKey(s))
				{
					updateConfig();
				}
			}catch (NullPointerException e){updateConfig();}
		}
		
		// A value that is not a whole number, as a number or as text, falls back to 200.
		try
		{
			// Keys match ignoring case; if the gamemaker section was missing, gmData is null and
			// the outer handler leaves these three counts unchanged.
			for (String s :  gmData.keySet())
			{
				if (s.equalsIgnoreCase("lightning_strikes"))
				{
					try
					{
						lightningStrikes= Integer.parseInt(gmData.get(s).toString());
					}catch (Exception e){lightningStrikes = 200;}
					
				}
				if (s.equalsIgnoreCase("explosions"))
				{
					try
					{
						explosions = Integer.parseInt(gmData.get(s).toString());
					}catch (Exception e){explosions = 200;}
					
				}
				if (s.equalsIgnoreCase("fires"))
				{
					try
					{
						fires = Integer.parseInt(gmData.get(s).toString());
					}catch (Exception e){fires = 200;}
					
				}
			}
		}catch (NullPointerException e){}
        
        // Recognised keys match ignoring case and unknown keys are skipped; a setting whose key is
        // absent from data keeps the field's current value.
        for (String s :  data.keySet())
        {
        	if (s.equalsIgnoreCase("language"))
        	{
        		// The language file is used only if languages/<value>.yml exists in the data
        		// folder; otherwise languageFile is null.
        		if (new File(Main.plugin.getDataFolder(), "/languages/" + data.get("language").toString() + ".yml").exists())
        		{
        			languageFile = new File(Main.plugin.getDataFolder(), "/languages/" + data.get("language").toString() + ".yml");
        		}else
        		{
        			languageFile = null;
        		}
        		
        	}
        	// devtag, clearplayerinventory, build_walls and use_economy turn off only on the text
        	// false; remove-op, award_prizes and can_build turn on only on true.
        	if (s.equalsIgnoreCase("devtag"))
        	{
        		if (data.get(s).toString().equalsIgnoreCase("false"))
        		{
        			devTag = false;
        		}else
        		{
        			devTag = true; //True by default :)
        		}
        	}
        	if (s.equalsIgnoreCase("remove-op"))
        	{
        		if (data.get(s).toString().equalsIgnoreCase("true"))
        		{
        			removeOp = true;
        		}else
        		{
        			removeOp = false;
        		}
        	}
        	if (s.equalsIgnoreCase("award_prizes"))
        	{
        		if (data.get(s).toString().equalsIgnoreCase("true"))
        		{
        			awardPrize = true;
        		}else
        		{
        			awardPrize = false;
        		}
        	}
        	if (s.equalsIgnoreCase("clearplayerinventory"))
        	{
        		if (data.get(s).toString().equalsIgnoreCase("false"))
        		{
        			wipePlayer = false;
        		}else
        		{
        			wipePlayer = true;
        		}
        	}
        	if (s.equalsIgnoreCase("can_build"))
        	{
        		if (data.get(s).toString().equalsIgnoreCase("true"))
        		{
        			canBuild = true;
        		}else
        		{
        			canBuild = false; //false by default :)
        		}
        	}
        	if (s.equalsIgnoreCase("build_walls"))
        	{
        		if (data.get(s).toString().equalsIgnoreCase("false"))
        		{
        			buildWalls = false;
        		}else
        		{
        			buildWalls = true; //True by default :)
        		}
        	}
        	if (s.equalsIgnoreCase("immune_period"))
        	{
        		// Zero or a negative value keeps the previous value; text that is not a whole
        		// number throws NumberFormatException, which nothing here catches, so the rest of
        		// loadYML, including saveFiles, does not run.
        		if (Integer.parseInt(data.get(s).toString()) > 0)
        		{
        			immunePeriod = Integer.parseInt(data.get(s).toString());
        		}
        	}
        	if (s.equalsIgnoreCase("allowed_sponsor_items"))
        	{
        		for (String t : configData.getStringList(s))
        		{
        			// Each entry is "<id> <price>" split on a space, a numeric material id and a
        			// float, so "1 2.5" maps the material with id 1 to 2.5. Entries go into
        			// Sponsor.materials without clearing it, so a reload adds or overwrites but
        			// never removes.
        			Sponsor.materials.put(Material.getMaterial(Integer.parseInt(t.split(" ")[0])), Float.parseFloat(t.split(" ")[1]));
        		}
        	}
        	if (s.equalsIgnoreCase("arena_multiplier"))
        	{
        		if (data.get(s).toString().equalsIgnoreCase("large"))
        		{
        			arenaMultiplier = 150;
        		}
        		if (data.get(s).toString().equalsIgnoreCase("medium"))
        		{
        			arenaMultiplier = 100;
        		}
        		if (data.get(s).toString().equalsIgnoreCase("small"))
        		{
        			arenaMultiplier = 50;
        		}
        	}
        	if (s.equalsIgnoreCase("use_economy"))
        	{
        		if (data.get(s).toString().equalsIgnoreCase("false"))
        		{
        			useEconomy = false;
        		}else
        		{
        			useEconomy = true; //True by default :)
        		}
        	}
        	if (s.equalsIgnoreCase("stats-port"))
        	{
        		try
        		{
        			// Non-numeric text falls back to 1337; an absent key keeps 0.
        			statsPort = Integer.parseInt(data.get(s).toString());
        		}catch(NumberFormatException e){statsPort = 1337;}
        	}
        	if (s.equalsIgnoreCase("sponsor_money_item"))
        	{
        		try
        		{
        			// Any exception while reading the id falls back to gold ingot.
        			purchaseItem = Material.getMaterial(Integer.parseInt(data.get(s).toString()));
        		}catch(Exception e){purchaseItem = Material.GOLD_INGOT;}
        	}
        	if (s.equalsIgnoreCase("sponsor_cost_multiplier"))
        	{
        		try
        		{
        			// Falls back to 1 when the value is not a whole number.
        			baseCostMultiplier = Integer.parseInt(data.get(s).toString());
        		}catch(Exception e){baseCostMultiplier = 1;}
        	}
        	if (s.equalsIgnoreCase("currency_name"))
        	{
        		currency = data.get(s).toString();
        	}
        }
        // Writes the leader and points tables back and creates config.yml and prizes.yml if they
        // are still missing.
        saveFiles();
    }
	
	/**
	 * One more win moves the stored value one step further negative, for example -2 to -3, and the
	 * re-sort keeps the top player first.
	 */
	public static void updateLeaders(Player p)
	{
		if (leaders.containsKey(p.getName()))
		{
			leaders.put(p.getName(), leaders.get(p.getName()) - 1);
		}else
		{
			leaders.put(p.getName(), -1);
		}
		leaders = sortHashMapByValuesD(leaders);
	}
	
    /**
     * Adds the score by subtracting it from the negated total, so -10 with a score of 5 becomes
     * -15; a new player starts at -score. A null score throws on unboxing.
     */
    public static void updatePoints(Player p, Integer score)
    {
        if (points.containsKey(p.getName()))
        {
            points.put(p.getName(), points.get(p.getName()) - score);
        }else
        {
            points.put(p.getName(), -score);
        }
        points = sortHashMapByValuesD(points);
    }
	
	/**
	 * Returns the live map rather than a copy, with negated values, so callers must negate them to
	 * show wins.
	 */
	public static HashMap<String, Integer> listLeaders()
	{
		return leaders;
	}
    
    public static HashMap<String, Integer> listPoints()
        {
            return points;
        }
	
    /**
     * Sorts by value ascending and breaks ties by key in alphabetical order. It empties passedMap
     * as it goes, so callers must replace their field with the result, as each caller here does.
     */
    public static LinkedHashMap<String, Integer> sortHashMapByValuesD(HashMap<String, Integer> passedMap)
    {
    	List<String> mapKeys = new ArrayList<String>(passedMap.keySet());
        List<Integer> mapValues = new ArrayList<Integer>(passedMap.values());
        Collections.sort(mapValues);
        Collections.sort(mapKeys);

        LinkedHashMap<String, Integer> sortedMap = new LinkedHashMap<String, Integer>();

        Iterator<Integer> valueIt = mapValues.iterator();
        while (valueIt.hasNext())
        {
        	Object val = valueIt.next();
        	Iterator<String> keyIt = mapKeys.iterator();
    		
        	// For each value, the alphabetically first unused key with that value is taken:
        	// {bob=-2, amy=-5, cal=-2} gives values -5, -2, -2 and yields amy, bob, cal.
        	while (keyIt.hasNext())
        	{
        		Object key = keyIt.next();
        		String comp1 = passedMap.get(key).toString();
        		String comp2 = val.toString();
			
        		// Values are compared as text, which for Integers matches numeric equality.
        		if (comp2.equals(comp1))
        		{
        			passedMap.remove(key);
        			mapKeys.remove(key);
        			sortedMap.put((String) key, (Integer) val);
        			// Stopping after a match is required: mapKeys was just changed, so continuing
        			// with keyIt would throw ConcurrentModificationException.
        			break;
        		}
        	}
        }
        return sortedMap;
    }
    
    /**
     * Builds a fresh map and swaps it into Config.prizeList at the end, so prizes from an earlier
     * load are replaced, not merged.
     */
    public static void getPrizes()
    {
        ConfigurationSection rawPrizes;
        HashMap<String, ArrayList<ItemStack>> prizeList = new HashMap<String, ArrayList<ItemStack>>();
        prizeFile = new File(Main.plugin.getDataFolder(), "prizes.yml");
        
        if (prizeFile.exists()) prizeYML = YamlConfiguration.loadConfiguration(prizeFile);
        else prizeYML = YamlConfiguration.loadConfiguration(Main.plugin.getResource("res/prizes.yml"));
        
        // The prize file must have a prizes section; without it rawPrizes is null and the loop
        // throws.
        rawPrizes = prizeYML.getConfigurationSection("prizes");
        // getKeys(true) lists nested paths too, and every key becomes a prize name.
        for (String s : rawPrizes.getKeys(true))
        {
            ArrayList<ItemStack> prizes = new ArrayList<ItemStack>();
            if (prizes.size() > 0) prizes.clear();
            
            for (String t : rawPrizes.getStringList(s))
            {
                // Each entry is "<id> <amount>", so "1 5" gives a stack of 5 of the material with
                // id 1; text that is not a number throws and stops loading.
                Material item = Material.getMaterial(Integer.parseInt(t.split(" ")[0]));
                int amount = Integer.parseInt(t.split(" ")[1]);
                prizes.add(new ItemStack(item, amount));
            }
            prizeList.put(s, prizes);
            System.out.println("[TSGMod] Loaded prize '" + s + "'");
        }
        Config.prizeList = prizeList;
    }
	
	/**
	 * Uses data, data1 and gmData1, so it works only after loadYML has set them. Only keys missing
	 * from the user's sections are added, with their bundled values, and existing values are never
	 * overwritten; a null gmData makes every default gamemaker key be set.
	 */
	public static void updateConfig()
	{
		for (String s : data1.keySet())
		{
			if (!data.containsKey(s))
			{
				configYML.getConfigurationSection("config").set(s, data1.get(s));
			}
		}
		
		for (String s : gmData1.keySet())
		{
			try
			{
				if (!gmData.containsKey(s))
				{
					configYML.getConfigurationSection("gamemaker").set(s, gmData1.get(s));
				}
			}catch (NullPointerException e){configYML.getConfigurationSection("gamemaker").set(s, gmData1.get(s));}
		}
		
		try
        {
        	// A failed save is dropped without a message, and the added keys then exist only in
        	// memory.
        	configYML.save(configFile);
        }
        catch (IOException ex){}
	}
}
