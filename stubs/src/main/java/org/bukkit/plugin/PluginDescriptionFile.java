// Stand-in for the Bukkit API's PluginDescriptionFile: what a plugin.yml says.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final Map<String, Object> map;

	@SuppressWarnings("unchecked")
	public PluginDescriptionFile(InputStream in) { this((Map<String, Object>) new Yaml().load(in)); }

	public PluginDescriptionFile(Map<String, Object> map) { this.map = map; }

	/**
	 * A missing key gives the string "null" here, whereas Bukkit rejects a plugin.yml that has no
	 * name, version or main.
	 */
	public String getName() { return String.valueOf(map.get("name")); }
	public String getVersion() { return String.valueOf(map.get("version")); }
	public String getMain() { return String.valueOf(map.get("main")); }

	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands() { return section("commands"); }

	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getPermissions() { return section("permissions"); }

	@SuppressWarnings("unchecked")
	private Map<String, Map<String, Object>> section(String key) {
		Map<String, Map<String, Object>> s = (Map<String, Map<String, Object>>) map.get(key);
		Map<String, Map<String, Object>> copy = new LinkedHashMap<String, Map<String, Object>>();
		if (s != null) {
			for (Map.Entry<String, Map<String, Object>> e : s.entrySet()) {
				copy.put(e.getKey(), e.getValue() == null ? new LinkedHashMap<String, Object>() : e.getValue());
			}
		}
		return copy;
	}
}
