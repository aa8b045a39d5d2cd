package com.brimeria.minecraft.tsgmod.chat;

import com.brimeria.minecraft.tsgmod.TSGMod;
import com.brimeria.minecraft.tsgmod.games.Game;
import com.brimeria.minecraft.tsgmod.player.Leaderboard;
import com.brimeria.minecraft.tsgmod.player.PlayerListener;
import com.brimeria.minecraft.tsgmod.player.Spectator;
import com.brimeria.minecraft.tsgmod.player.TSGPlayer;
import com.brimeria.minecraft.tsgmod.util.Config;
import com.brimeria.minecraft.tsgmod.worlds.WorldManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;

/**
 * Handles /tsg. A subcommand's permission check is part of its if, so a sender without that
 * permission falls through to the commandList check at the end.
 */
public class CommandHandler implements CommandExecutor {

	static String [] commandList = new String[]{"credits", "help", "start", "genworld", "delworld", "join",
			"list", "cleanup", "sign", "score", "spectate"};

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		// arg1 to arg3 stay null when fewer arguments are given, so each branch checks the ones it
		// reads.
		String cmmd = cmd.getName();

		// argument variables
		String arg1 = null;
		String arg2 = null;
		String arg3 = null;

		if (args.length > 0) arg1 = args[0];
		if (args.length > 1) arg2 = args[1];
		if (args.length > 2) arg3 = args[2];

		if (cmmd.equalsIgnoreCase("tsg")){

			// show the commands for tsg
			if (arg1 == null){
				Help.showCommands(sender);
				return true;
			}

			// change color chat
			if (arg1.equalsIgnoreCase("color") && sender.hasPermission("tsg.color")){
				return true;
			}

			// show score leaders
			if (arg1.equalsIgnoreCase("leaders")){
				Leaderboard.showLeaders(sender);
				return true;
			}

			// bets
			if (arg1.equalsIgnoreCase("bet") && sender.hasPermission("tsg.bet")){
				// Usage is /tsg bet <amount> <player>. arg2 is parsed as the amount and arg3 names
				// the player. A non-numeric amount ends in the usage message.
				if (arg3 != null){
					try {
					int amount = Integer.parseInt(arg2);
					if (sender instanceof Player){
						// if the player is online
						if (Bukkit.getPlayer(arg3) != null){
							Player p = Bukkit.getPlayer(arg3);
							// if the player is in the game
							if (TSGMod.plugin.gM.getGame().players.contains(TSGPlayer.getPlayerByName(p.getName(), false))){
								TSGMod.plugin.gM.getGame().bet.addBet(amount, (Player) sender, p);
							} else {
								sender.sendMessage("Player must be in a game!");
							}
						} else {
							sender.sendMessage("Correct usage is: /tsg bet <amount> <player name>");
						}
					} else {
						sender.sendMessage("Console may not bet!");
					}
					} catch (NumberFormatException e){
						sender.sendMessage("Correct usage is: /tsg bet <amount> <player name>");
					}
				} else {
					sender.sendMessage("Correct usage is: /tsg bet <amount> <player name>");
				}
				return true;
			}

			// turn on hgsigncreators status
			if (arg1.equalsIgnoreCase("sign") && sender.hasPermission("tsg.sign")){
				if (sender instanceof Player){
					// The sender is recorded by name, and the next sign they click becomes a Join
					// sign.
					PlayerListener.HGSignCreators.add(sender.getName());
					sender.sendMessage("Click a sign to set it as a Join sign");
				}
				return true;
			}

			// credits message
			if (arg1.equalsIgnoreCase("credits")){
				String[] credits = {"Special Thanks To:", ChatColor.DARK_RED + "Lumen of Northwind " + ChatColor.GREEN + "http://www.northwind.example"};
				sender.sendMessage(credits);
				return true;
			}

			// show the help text
			if (arg1.equalsIgnoreCase("help")){
				Help.showCommands(sender);
				return true;
			}

			// starts the game with a given countdown in SECONDS
			if (arg1.equalsIgnoreCase("start")&& sender.hasPermission("tsg.start")){
				// No game can be started while Config.enabled is false.
				if(!Config.enabled) {sender.sendMessage("The games are disabled for 10 seconds while cleanup completes!"); return true;}
				if(arg3 != null){
					// parse the time entered
					try{
						// A non-null arg3 means arg2 is set as well, so arg2 is never null below.
						// cDown is the countdown in seconds.
						int cDown = Integer.parseInt(arg3);
						// if they started a hungergames
						if (arg2.equalsIgnoreCase("hungergames") || arg2.equalsIgnoreCase("hg")){
							// newGame returns false when a game of that type already exists or
							// could not be created.
							if (!TSGMod.plugin.gM.newGame("hungergames", cDown)){
								sender.sendMessage("Their is already a game of that type, or an error occured!");
							}
						}
					} catch (NumberFormatException e){
						sender.sendMessage("Invalid time specified!");
					}
				} else {
					sender.sendMessage(ChatColor.RED + "Please specify a countdown time or game type!");
					sender.sendMessage(ChatColor.RED + "Game types are 'hg' or 'spleef'");
					sender.sendMessage(ChatColor.RED + "Time is defined in seconds, if you type 30 here the game will start " +
							"30 seconds after you issue the command");
				}
				return true;
			}

			// reloads the leaderboard and config
			if (arg1.equalsIgnoreCase("reload") && sender.hasPermission("tsg.reload")){
				TSGMod.println("Loading Leaderboard...");
				Leaderboard.load();
				TSGMod.println("Loading config...");
				Config.loadConfig();
				sender.sendMessage(ChatColor.GREEN + "Reload complete!");
				return true;

			}
			
			// deletes a world specified by arg2
			if (arg1.equalsIgnoreCase("delworld") && sender.hasPermission("tsg.delworld")){
				if (arg2 != null){
					WorldManager.deleteWorld(arg2);
					sender.sendMessage("World " + arg2 + " deleted!");
				} else {
					sender.sendMessage("Provide a world name!");
				}
				return true;
			}

			// allows a player to store their inventory and current location
			if (arg1.equalsIgnoreCase("store") && sender.hasPermission("tsg.store")){
				if (sender instanceof Player){
					// Reuses the sender's TSGPlayer if one exists, and otherwise creates one
					// before storing. The record is then dropped; restore reads the backup file.
					TSGPlayer player = TSGPlayer.getPlayerByName(sender.getName(), false);
					if (player == null) player = new TSGPlayer(sender.getName());
					player.store();
					player.remove();
					sender.sendMessage("Your inventory and location have been stored!");
				} else {
					sender.sendMessage("Console may not use this command!");
				}
				return true;
			}
			
			// restore a player's inventory and location
			if (arg1.equalsIgnoreCase("restore") && sender.hasPermission("tsg.restore")){
				if (sender instanceof Player){
					TSGPlayer player = TSGPlayer.getPlayerByName(sender.getName(), true);
					if (player == null) {
						sender.sendMessage("You have nothing stored to restore!");
						return true;
					}
					player.restore(false);
					player.remove();
					sender.sendMessage("Your inventory and location have been restored!");
				} else {
					sender.sendMessage("Console may not use this command!");
				}
				return true;
			}

			if (arg1.equalsIgnoreCase("spectate") && sender.hasPermission("tsg.spectate")){
				if (sender instanceof Player){
					// if the player isn't already a spectator
					if (!Spectator.spectators.contains(sender)){

						// if the player isn't in the game
						if(TSGPlayer.getPlayerByName(sender.getName(), false) == null){
							Spectator.addSpectator((Player) sender);
						} else {
							sender.sendMessage("Players in the games may not spectate!");
						}
					} else {
						Spectator.removeSpectator((Player) sender);
					}
				} else {
					sender.sendMessage("Console cannot spectate!");
				}
				return true;
			}

			// allows player to join a game
			if (arg1.equalsIgnoreCase("join") && sender.hasPermission("tsg.join")){
				if (sender instanceof Player){
					Game g = null;
					// getGame throws when there is no game yet,
					// so, 'there are no games to join!'
					try {
						g = TSGMod.plugin.gM.getGame();
					} catch (ArrayIndexOutOfBoundsException e){
						sender.sendMessage(ChatColor.DARK_RED + "There are no games to join!!");
						return true;
					}
					if(g != null){
						if (!g.isRunning()){
							// A TSGPlayer is made for each join attempt. When the inventory is not
							// empty it is removed again, so a refused player keeps none.
							TSGPlayer t = new TSGPlayer(sender.getName());

							if (t.isInvClear()){
								g.addPlayer(t);
							} else {
								sender.sendMessage(ChatColor.RED + "Your inventory needs to be empty first!");
								t.remove();
							}
						} else {
							sender.sendMessage(ChatColor.RED + "You may not join a game in progress!");
						}
					} else {
						sender.sendMessage(ChatColor.RED + "There are no games to join!");
					}
				} else {
					sender.sendMessage("Console can't join games!!!!");
				}
				return true;
			}

			// list players in the game
			if (arg1.equalsIgnoreCase("list") && sender.hasPermission("tsg.list")){
				// Both a null game and the index error getGame throws when there is no game mean
				// there is nothing to list.
				try {
				Game g = TSGMod.plugin.gM.getGame();
				for (TSGPlayer t : g.players){
					sender.sendMessage(t.getName());
				}
				return true;
				} catch (NullPointerException e){
					sender.sendMessage("There are no games running!");
				} catch (ArrayIndexOutOfBoundsException e){
					sender.sendMessage("There are no games running!");
				}
				return true;
			}

			// ends games, deletes leftover map worlds and sends spectators home
			if (arg1.equalsIgnoreCase("cleanup") && sender.hasPermission("tsg.cleanup")){
				// sends a message to the sender upon completion
				TSGMod.plugin.cleanup(sender);
				return true;
			}

			// shows the total score of a player using tsg
			if (arg1.equalsIgnoreCase("score") && sender.hasPermission("tsg.score")){
				if (sender instanceof Player){
					sender.sendMessage("Your score is " + ChatColor.BLUE + Leaderboard.getScore(sender.getName()) + ChatColor.RESET +
							" and you have " + ChatColor.GREEN + Leaderboard.getPoints(sender.getName()) + ChatColor.RESET + " points!");
				} else {
					sender.sendMessage("NO");
				}

				return true;
			}

			// debug command, lists the sender's permissions
			if (arg1.equalsIgnoreCase("listperms")){
				// Lists every effective permission of the sender. This branch has no permission
				// check.
				for (PermissionAttachmentInfo p : sender.getEffectivePermissions()){
					sender.sendMessage(p.getPermission());
				}
				return true;
			}

			// Reached only when no branch above matched. Subcommands in this list get a permission
			// message. Anything else returns false, including bet, reload, store, restore or color
			// when the permission is missing.
			for (String s : commandList){
				if (arg1.equalsIgnoreCase(s)){
					sender.sendMessage(ChatColor.DARK_RED + "You do not have permission to use this command!");
					return true;
				}
			}

			// unknown subcommand
			return false;
		}
		return false;
	}
}
