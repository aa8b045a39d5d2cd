/*
 * Keeps a per-player count in the static leaders map and persists it to leaders.yml in the plugin
 * data folder. Counts are held as negative numbers so the ascending sort in sortHashMapByValuesD
 * puts the highest count first. loadLeaders and updateLeaders re-sort after each change, and
 * saveLeaders writes the map back. The file is read when the class loads, so Main.plugin must
 * already be set.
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

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class LeaderBoard
{
    static File yml = new File(Main.plugin.getDataFolder(), "leaders.yml");

    static FileConfiguration config = YamlConfiguration.loadConfiguration(yml);
    static ConfigurationSection leaderData;

    static HashMap<String, Integer> leaders = new HashMap<String, Integer>();

    public static void saveLeaders()
    {
        // createSection replaces the whole leaders section, so only names in the map at save time
        // are written, in their negative form.
        leaderData = config.createSection("leaders");
        for (String s : leaders.keySet())
        {
            leaderData.set(s, leaders.get(s));
        }
        try
        {
            config.save(yml);
        } catch (IOException e)
        {

            e.printStackTrace();
        }
    }

    public static void loadLeaders()
    {
        ConfigurationSection grabData = config.getConfigurationSection("leaders");
        if (grabData == null)
        {
            return;
        }
        Map<String, Object> leader = grabData.getValues(false);
        // scores are stored negated so that an ascending sort puts the best first
        for (String pName : leader.keySet())
        {
            // Either sign loads as a negative count: a file value of 3 or -3 both give -3.
            if ((int) leader.get(pName) > 0)
            {
                leaders.put(pName, -(int) leader.get(pName));
            } else
            {
                leaders.put(pName, (int) leader.get(pName));
            }
        }
        leaders = sortHashMapByValuesD(leaders);
    }

    public static void updateLeaders(Player p)
    {
        // Each call raises the player's count by one, by subtracting: a new player starts at -1,
        // then -1 becomes -2.
        if (leaders.containsKey(p.getName()))
        {
            leaders.put(p.getName(), leaders.get(p.getName()) - 1);
        } else
        {
            leaders.put(p.getName(), -1);
        }
        leaders = sortHashMapByValuesD(leaders);
    }

    public static HashMap<String, Integer> listLeaders()
    {
        // Returns the live map, not a copy; after an update it is the sorted LinkedHashMap, best
        // first.
        return leaders;
    }

    public static LinkedHashMap<String, Integer> sortHashMapByValuesD(HashMap<String, Integer> passedMap)
    {
        // Each value, in ascending order, is matched to the first key in name order whose value
        // has the same text. That key is then removed from the key list and from passedMap, so
        // ties come out alphabetically and the caller's map ends empty. Example: {bob=-2, al=-2,
        // cy=-5} gives cy, al, bob.
        List mapKeys = new ArrayList(passedMap.keySet());
        List mapValues = new ArrayList(passedMap.values());
        Collections.sort(mapValues);
        Collections.sort(mapKeys);

        LinkedHashMap sortedMap = new LinkedHashMap();

        Iterator valueIt = mapValues.iterator();
        while (valueIt.hasNext())
        {
            Object val = valueIt.next();
            Iterator keyIt = mapKeys.iterator();

            while (keyIt.hasNext())
            {
                Object key = keyIt.next();
                String comp1 = passedMap.get(key).toString();
                String comp2 = val.toString();

                if (comp2.equals(comp1))
                {

                    passedMap.remove(key);
                    mapKeys.remove(key);
                    sortedMap.put((String) key, (Integer) val);
                    break;
                }

            }

        }
        return sortedMap;
    }

}
