// Stand-in for the Bukkit API's PluginCommand: a plugin.yml command and the executor that runs it.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class PluginCommand extends Command {
	private final JavaPlugin plugin;
	private CommandExecutor executor;

	public PluginCommand(String name, String usage, List<String> aliases, JavaPlugin plugin) {
		super(name, usage, aliases);
		this.plugin = plugin;
		this.executor = plugin;
	}

	public JavaPlugin getPlugin() { return plugin; }
	public void setExecutor(CommandExecutor executor) { this.executor = executor == null ? plugin : executor; }

	/** Runs the executor; when it returns false, the sender gets the usage with <command> filled in. */
	public boolean execute(CommandSender sender, String label, String[] args) {
		if (executor.onCommand(sender, this, label, args)) return true;
		if (getUsage() != null && getUsage().length() > 0) {
			for (String line : getUsage().replace("<command>", label).split("\n")) sender.sendMessage(line);
		}
		return false;
	}
}
