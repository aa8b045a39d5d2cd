/*
 * Builds colored help lines from the bundled res/commands.yml and sends them to a command sender.
 * load fills the shared helpData list, and showCommands only replays it, so load must run before
 * help is shown.
 */
package com.brimeria.minecraft.tsgmod.chat;

import com.brimeria.minecraft.tsgmod.TSGMod;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Help {
	public static List<String> helpData = new ArrayList<String>(); 
	static String [] commandList = new String[]{"credits", "help", "start", "genworld", "delworld", "join",
		"list", "cleanup", "sign", "score"};
	
	public static void showCommands(CommandSender cS){
		for (String s : helpData){
			cS.sendMessage(s);
		}
	}
	
	@SuppressWarnings("unchecked")
	public static void load(){
		FileConfiguration commandFile = YamlConfiguration.loadConfiguration(TSGMod.plugin.getResource("res/commands.yml"));
		for(String s : commandList){
			List<String> command = (ArrayList<String>) commandFile.getList(s);
			// Each command's YAML list needs at least three entries: entry 2 is shown first in
			// green, then entry 0 in blue.
			helpData.add(ChatColor.GREEN + command.get(2) + ChatColor.RESET + " - " + ChatColor.BLUE + command.get(0));
		}
	}
}
