/*
 * Keeps each player's wins and points in two static maps, saves them to leaders.yml and shows or
 * lists the top five. givePoints adds points and turns each full 1000 into one win through
 * givePoint, which re-sorts the wins map so it iterates from most wins down; getLeader,
 * showLeaders and listTopFive rely on that order. Every change calls save, which rewrites the
 * whole leaders section. load must run before save or any award, because only load assigns
 * leaderYML, which save writes through.
 */
package com.brimeria.minecraft.tsgmod.player;

import com.brimeria.minecraft.tsgmod.TSGMod;
import com.brimeria.minecraft.tsgmod.util.SignUpdater;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Leaderboard {
	
	// Values are stored negated so that an ascending sort puts the best players first
	private static HashMap<String,Integer> leaders = new HashMap<String,Integer>();
	/**
	 * Points toward the next win, stored negated like the wins map; a player can have an entry
	 * here and none in leaders.
	 */
	private static HashMap<String,Integer> points = new HashMap<String,Integer>();
	private static File leaderFile = new File(TSGMod.plugin.getDataFolder(), "/leaders.yml");
	private static FileConfiguration leaderYML;
	private static ConfigurationSection leaderData;
	
	/**
	 * Gives the first key in iteration order, which is the player with most wins once leaders has
	 * been sorted, or an empty string when the map is empty.
	 */
	public static String getLeader() {
		String leader = "";
		Iterator it = leaders.keySet().iterator();
		if (it.hasNext()) {
			leader = (String) it.next();
		}
		return leader;
	}
	
	public static int getScore(String username) {
		if (leaders.containsKey(username)) {
			return -1 * leaders.get(username);
		} else {
			return 0;
		}
	}
	
	public static int getPoints(String username) {
		if (points.containsKey(username)) {
			return -1 * points.get(username);
		} else {
			return 0;
		}
	}
	
	public static void givePoint(String p) {
		if (leaders.containsKey(p)) {
			leaders.put(p,leaders.get(p) - 1);
		} else {
			leaders.put(p,-1);
		}
		leaders = sortHashMapByValuesD(leaders);
		save();
	}
	
	public static void givePoints(String p,int award) {
		if (points.containsKey(p)) {
			// Example: stored -995 (995 points) plus an award of 10 gives -1005, which is not
			// above -1000, so the player gains a win and keeps -5, that is 5 points. A player with
			// no entry yet stores -award with no conversion, even when the award is 1000 or more.
			int newScore = points.get(p) - award;
			if (newScore > -1000) {
				points.put(p, newScore);
			} else {
				// Every 1000 points converts into one score
				givePoint(p);
				points.put(p, newScore + 1000);
				Bukkit.getPlayer(p).sendMessage("Your score is " + ChatColor.BLUE + getScore(p) + ChatColor.RESET + " and you have " + ChatColor.GREEN + getPoints(p) + ChatColor.RESET + " points!");
				ScoreBoard.showScores();
			}
		} else {
			points.put(p, -award);
		}
		save();
	}
	
	public static void load() {
		
		if (leaderFile.exists()) {
			leaderYML = YamlConfiguration.loadConfiguration(leaderFile);
		} else {
			// With no saved file yet, the bundled default is read instead.
			leaderYML = YamlConfiguration.loadConfiguration(TSGMod.plugin.getResource("res/leaders.yml"));
		}
		
		try {
			ConfigurationSection grabData = leaderYML.getConfigurationSection("leaders");
			Map<String,Object> leader = grabData.getValues(false);
			Iterator pIt = leader.keySet().iterator();
			String pName;
			while (pIt.hasNext()) {
				pName = (String) pIt.next();
				// Each entry is a two-item list, wins then points, in the order save writes it.
				Integer wins = (Integer)((ArrayList) leader.get(pName)).get(0);
				Integer score = (Integer)((ArrayList) leader.get(pName)).get(1);
				// save writes the negated values, so positive values are negated here and both
				// forms load alike: 4 and -4 both become -4.
				if (wins > 0) {
					leaders.put(pName, -wins);
				} else {
					leaders.put(pName, wins);
				}
				if (score > 0) {
					points.put(pName, -score);
				} else {
					points.put(pName, score);
				}
			}
			leaders = sortHashMapByValuesD(leaders);
		} catch (Exception e) {
			// A failed read of the bundled default stays silent; only a failure on an existing
			// saved file is reported.
			if (leaderFile.exists()) {
				TSGMod.println("[TSGMod] Unable to load leaders!");
			}
		}
		save();
	}
	
	public static void save() {
		SignUpdater.addLeader(getLeader());
		try {
			// createSection replaces the whole leaders section, so only the entries written below
			// survive.
			leaderData = leaderYML.createSection("leaders");
			Iterator<String> it = leaders.keySet().iterator();
			String name;
			while (it.hasNext()) {
				name = it.next();
				ArrayList<Integer> list = new ArrayList<Integer>();
				if (leaders.get(name) != null) {
					list.add(leaders.get(name));
				} else {
					list.add(0);
				}
				if (points.get(name) != null) {
					list.add(points.get(name));
				} else {
					list.add(0);
				}
				leaderData.set(name, list);
			}
			// Second pass adds players who have points but no wins, with 0 in the wins slot.
			it = points.keySet().iterator();
			while (it.hasNext()) {
				name = it.next();
				if (!leaders.containsKey(name)) {
					ArrayList<Integer> list = new ArrayList<Integer>();
					if (leaders.get(name) != null) {
						list.add(leaders.get(name));
					} else {
						list.add(0);
					}
					if (points.get(name) != null) {
						list.add(points.get(name));
					} else {
						list.add(0);
					}
					leaderData.set(name, list);
				}
			}
			leaderYML.save(leaderFile);
		} catch (IOException e) {
			System.out.println("[TSGMod] Could not save leader file!");
		}
	}
	
	/**
	 * Prints at most five entries in the map's current order, ranked from 1, with scores turned
	 * back to positive.
	 */
	public static void showLeaders(CommandSender sender) {
		sender.sendMessage("-----Top 5 Players-----");
		Iterator<String> it = leaders.keySet().iterator();
		String name;
		int i = 1;
		while (it.hasNext()) {
			if (i > 5) {
				break;
			}
			name = it.next();
			if (leaders.get(name) != null) {
				sender.sendMessage(i + ") " + ChatColor.BLUE + name + ": " + ChatColor.DARK_RED + (-1 * leaders.get(name)));
			} else {
				sender.sendMessage(i + ") " + ChatColor.BLUE + name + ": " + ChatColor.DARK_RED + (-1 * leaders.get(name)));
			}
			i++;
		}
	}
	
	public static List<String> listTopFive() {
		List<String> list = new ArrayList<String>();
		Iterator<String> it = leaders.keySet().iterator();
		String name;
		int i = 1;
		while (it.hasNext()) {
			if (i > 5) {
				break;
			}
			name = it.next();
			list.add(name);
			i++;
		}
		return list;
	}
	
	/**
	 * Orders entries by value ascending, which is most wins first in stored form, with ties broken
	 * alphabetically: for each sorted value it takes the alphabetically first remaining key whose
	 * value matches. Matched keys are removed from passedMap, so callers replace their map with
	 * the result. Example: {bob=-3, amy=-3, cat=-1} gives amy, bob, cat.
	 */
	public static LinkedHashMap<String,Integer> sortHashMapByValuesD(HashMap<String,Integer> passedMap) {
		List<String> mapKeys = new ArrayList<String>(passedMap.keySet());
		List<Integer> mapValues = new ArrayList<Integer>(passedMap.values());
		Collections.sort(mapValues);
		Collections.sort(mapKeys);
		
		LinkedHashMap<String,Integer> sortedMap = new LinkedHashMap<String,Integer>();
		
		Iterator<Integer> valueIt = mapValues.iterator();
		while (valueIt.hasNext()) {
			Object val = valueIt.next();
			Iterator<String> keyIt = mapKeys.iterator();
			
			while (keyIt.hasNext()) {
				Object key = keyIt.next();
				String comp1 = passedMap.get(key).toString();
				String comp2 = val.toString();
				
				if (comp2.equals(comp1)) {
					passedMap.remove(key);
					mapKeys.remove(key);
					sortedMap.put((String)key, (Integer)val);
					break;
				}
			}
		}
		return sortedMap;
	}

}
