// Stand-in for the Bukkit API's FileConfigurationOptions: written for these plug-ins, not the library's code.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {
	boolean copyDefaults;

	FileConfigurationOptions() {
	}

	/** When true, saving also writes the defaults' values that the configuration lacks. */
	public FileConfigurationOptions copyDefaults(boolean value) {
		copyDefaults = value;
		return this;
	}
}
