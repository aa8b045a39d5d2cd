// Stand-in for the Bukkit API's JavaPlugin: a plug-in's description, data folder, config, commands and logger.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements CommandExecutor {
	private PluginDescriptionFile description;
	private File dataFolder;
	private URLClassLoader loader;
	private FileConfiguration config;
	private Logger logger;
	private boolean enabled;
	private final List<PluginCommand> commands = new ArrayList<PluginCommand>();

	/** Called by the stand-in server's loader before onEnable. */
	@SuppressWarnings("unchecked")
	public final void init(PluginDescriptionFile description, File dataFolder, URLClassLoader loader) {
		this.description = description;
		this.dataFolder = dataFolder;
		this.loader = loader;
		for (Map.Entry<String, Map<String, Object>> e : description.getCommands().entrySet()) {
			Object aliases = e.getValue().get("aliases");
			List<String> list = new ArrayList<String>();
			if (aliases instanceof List) list.addAll((List<String>) aliases);
			else if (aliases != null) list.add(aliases.toString());
			Object usage = e.getValue().get("usage");
			commands.add(new PluginCommand(e.getKey(), usage == null ? null : usage.toString(), list, this));
		}
	}

	public void onEnable() {}
	public void onDisable() {}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }

	public final void setEnabled(boolean enabled) {
		if (this.enabled == enabled) return;
		this.enabled = enabled;
		if (enabled) onEnable();
		else onDisable();
	}

	public final boolean isEnabled() { return enabled; }
	public final String getName() { return description.getName(); }
	public final PluginDescriptionFile getDescription() { return description; }
	public final File getDataFolder() { return dataFolder; }
	public final Server getServer() { return Bukkit.getServer(); }
	public final List<PluginCommand> getCommands() { return commands; }

	/**
	 * Only the command's own name is matched, ignoring case; Bukkit's lookup through the server
	 * also finds aliases and the plugin-prefixed form.
	 */
	public PluginCommand getCommand(String name) {
		for (PluginCommand c : commands) {
			if (c.getName().equalsIgnoreCase(name)) return c;
		}
		return null;
	}

	/** A file packed in the plug-in's jar (or classes folder), or null. */
	public InputStream getResource(String name) {
		try {
			URL url = loader == null ? null : loader.findResource(name);
			return url == null ? null : url.openStream();
		} catch (IOException e) {
			return null;
		}
	}

	public FileConfiguration getConfig() {
		if (config == null) reloadConfig();
		return config;
	}

	/** Reads plugins/<name>/config.yml, with the jar's config.yml as its defaults. */
	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		InputStream defaults = getResource("config.yml");
		if (defaults != null) config.setDefaults(YamlConfiguration.loadConfiguration(defaults));
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException e) {
			// A failed save only prints the stack trace to standard output, whereas Bukkit logs it
			// as severe through the plug-in's logger.
			e.printStackTrace(System.out);
		}
	}

	public Logger getLogger() {
		if (logger == null) {
			logger = Logger.getLogger(getName());
			// Records go straight to standard output as "[LEVEL] [name] message", not through the
			// server's logger as with Bukkit's plug-in logger.
			logger.setUseParentHandlers(false);
			logger.addHandler(new Handler() {
				@Override
				public void publish(LogRecord r) {
					System.out.println("[" + r.getLevel() + "] [" + getName() + "] " + new SimpleFormatter().formatMessage(r));
				}

				@Override
				public void flush() {}

				@Override
				public void close() {}
			});
		}
		return logger;
	}
}
