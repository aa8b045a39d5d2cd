// Stand-in for the Bukkit API's FileConfiguration: written for these plug-ins, not the library's code.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.MemorySection;

/** A root section that is read from and written to text. */
public abstract class FileConfiguration extends MemorySection {
	private final FileConfigurationOptions options = new FileConfigurationOptions();

	public FileConfigurationOptions options() { return options; }

	/** Paths missing here are read from the defaults. */
	public void setDefaults(ConfigurationSection defaults) { this.defaults = defaults; }

	/** Writes saveToString() to the file, creating its parent folders. */
	public void save(File file) throws IOException {
		if (file.getAbsoluteFile().getParentFile() != null) {
			file.getAbsoluteFile().getParentFile().mkdirs();
		}
		Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
	}

	/** With options().copyDefaults(true) the defaults' missing values are copied in first. */
	public String saveToString() {
		if (options.copyDefaults && defaults != null) {
			addMissing(defaults);
		}
		return dump();
	}

	protected abstract String dump();

	public void load(File file) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			load(in);
		}
	}

	public void load(InputStream in) throws IOException {
		loadFromString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
	}

	/** Replaces the values with those of the text. */
	public abstract void loadFromString(String contents);
}
