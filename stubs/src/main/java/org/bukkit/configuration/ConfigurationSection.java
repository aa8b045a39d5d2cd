// Stand-in for the Bukkit API's ConfigurationSection: written for these plug-ins, not the library's code.
package org.bukkit.configuration;

import java.util.List;
import java.util.Map;
import java.util.Set;

/** A map of values by key; paths name nested sections with dots ("a.b.c"). */
public interface ConfigurationSection {
	Set<String> getKeys(boolean deep);

	Map<String, Object> getValues(boolean deep);

	Object get(String path);

	/** A null value removes the path; a section or map value is copied into a new section. */
	void set(String path, Object value);

	String getString(String path);

	int getInt(String path);

	boolean getBoolean(String path);

	List<?> getList(String path);

	List<String> getStringList(String path);

	ConfigurationSection getConfigurationSection(String path);

	/** Replaces whatever is at the path with a new empty section. */
	ConfigurationSection createSection(String path);
}
