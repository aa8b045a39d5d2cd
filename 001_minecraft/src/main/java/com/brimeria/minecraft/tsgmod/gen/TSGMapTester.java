package com.brimeria.minecraft.tsgmod.gen;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class TSGMapTester extends JavaPlugin {

	@Override
	public void onDisable() {}

	@Override
	public void onEnable() {
		// Create a world
		WorldCreator wc = new WorldCreator("TSG")
			.environment(World.Environment.NORMAL);
		
		// Starts from the creator's seed; the generator follows the seed of a world loaded from disk.
		wc = wc.generator(new TSGGenerator(wc.seed()));
		
		getServer().createWorld(wc);
	}
	
	@Override
    public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args) {
		
		Player player = null;
		if (sender instanceof Player) {
			player = (Player) sender;
		}
		
		if (player != null) {
			// Toggles between the TSG world and the world named "world", landing at the origin, on
			// the ground of the TSG world or at a fixed Y in the other.
			if (cmd.getName().equalsIgnoreCase("tsgtp")) {
				Location loc = null;
				if (player.getLocation().getWorld().getName().equalsIgnoreCase("TSG")) {
					loc = new Location(getServer().getWorld("world"), 0.0, 70.0, 0.0);
				} else {
					World tsg = getServer().getWorld("TSG");
					loc = new Location(tsg, 0.0, tsg.getHighestBlockYAt(0, 0), 0.0);
				}
				player.teleport(loc);
				player.sendMessage(ChatColor.GREEN + "Whoosh!");
			}
		} else {
			// Only players can be teleported; console gets a message and the command still reports
			// handled.
			sender.sendMessage("Console can't use /tsgtp, silly!");
		}
		
		return true;
	}
}
