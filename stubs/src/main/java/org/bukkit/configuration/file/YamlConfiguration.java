// Stand-in for the Bukkit API's YamlConfiguration: written for these plug-ins, not the library's code.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A configuration kept as YAML text (SnakeYAML), written in block style. */
public class YamlConfiguration extends FileConfiguration {

	/** An empty configuration when the file is missing or cannot be read (the error is printed). */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (file.exists()) {
			try {
				config.load(file);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return config;
	}

	/** An empty configuration when the stream cannot be read (the error is printed). */
	public static YamlConfiguration loadConfiguration(InputStream in) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			config.load(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return config;
	}

	@Override
	public void loadFromString(String contents) {
		map.clear();
		Object root = new Yaml().load(contents);
		if (root instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) root).entrySet()) {
				set(String.valueOf(e.getKey()), e.getValue());
			}
		}
	}

	@Override
	protected String dump() {
		if (map.isEmpty()) {
			return "";
		}
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return new Yaml(options).dump(plain(this));
	}

	private static Map<String, Object> plain(ConfigurationSection section) {
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : section.getValues(false).entrySet()) {
			Object value = e.getValue();
			values.put(e.getKey(), value instanceof ConfigurationSection ? plain((ConfigurationSection) value) : value);
		}
		return values;
	}
}
