/*
 * Turns a message key into display text by looking the key up in a YAML language file and filling
 * in placeholders. Every overload passes through to the five-argument makeMessage, which stores
 * its arguments in static fields that parseMessage then reads, so state is shared between callers.
 * loadFile picks the language file once, falling back to a bundled English copy.
 */
package com.brimeria.minecraft.tsgmod;

import java.io.File;
import java.io.InputStream;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class Language {
	/**
	 * Starts from Config.languageFile; a null value makes the first makeMessage call run loadFile.
	 */
	private static File languageFile = Config.languageFile;
	private static FileConfiguration languageYML;
	private static String command; //command (for {COMMAND} in language)
	private static Game game; //game (for {TYPE}, {NAME}, {PRIZE}, {TIME}, {WORLD} in language)
	private static Player player; //Player (for {PLAYERNAME} in language)
	private static String world; //world (for {WORLD} in language)
	
	public static String makeMessage(String message) {
		return makeMessage(message, null);
	}
	public static String makeMessage(String message, String world) {
		return makeMessage(message, world, null);
	}
	public static String makeMessage(String message, String world, Player player) {
		return makeMessage(message, world, player, null);
	}
	public static String makeMessage(String message, String world, Player player, Game game) {
		return makeMessage(message, world, player, game, null);
	}
	public static String makeMessage(String message, String world, Player player, Game game, String command) {
		if (languageFile == null) loadFile();
		Language.command = command;
		// The YAML is read again on every call, so edits to the file show up in the next message.
		languageYML = YamlConfiguration.loadConfiguration(languageFile);
		Language.world = world;
		Language.player = player;
		Language.game = game;
				
		// A key missing from the file gives null, which parseMessage hands back unchanged.
		message = languageYML.getString(message);
		
		message = parseMessage(message); //Make the message
		
		return message;
	}
	
	private static String parseMessage(String message) {
		if (message == null) return null;
		// Game placeholders are filled before the world one, so with a game given, {WORLD} already
		// holds the game name and the world argument cannot change it.
		if (game != null) {
			message = message.replace("{TYPE}", game.type.toString);
			message = message.replace("{NAME}", game.gameName);
			message = message.replace("{TIME}", game.timeMessage);
			// With no prize, {PRIZE} stays in the text as written.
			if (game.prize != null) message = message.replace("{PRIZE}", game.prize);
			message = message.replace("{WORLD}", game.gameName);
		}
		if (world != null) message = message.replace("{WORLD}", world);
		if (player != null) message = message.replace("{PLAYERNAME}", player.getDisplayName());
		if (command != null && message != null) if (message.contains("{COMMAND}")) message = message.replace("{COMMAND}", command);
		
		return message;
	}
	
	private static void loadFile() {
		System.out.println(Config.data.get("language").toString());
		System.out.println(Main.plugin.getDataFolder() + "/languages/" + Config.data.get("language").toString() + ".yml");

		if (new File(Main.plugin.getDataFolder(), "/languages/" + Config.data.get("language").toString() + ".yml").exists()) {
			languageFile = new File(Main.plugin.getDataFolder(), "/languages/" + Config.data.get("language").toString() + ".yml");
		} else {
			// When the configured language file is absent, the bundled english.yml is copied out
			// and used instead of the requested language.
			new File(Main.plugin.getDataFolder(), "/languages").mkdir();
			InputStream in = Main.plugin.getResource("languages/english.yml");
			Main.copyFile(in, new File(Main.plugin.getDataFolder(), "/languages/english.yml"));
			languageFile = new File(Main.plugin.getDataFolder(), "/languages/english.yml");
		}
	}
}
