// Stand-in for the Bukkit API's MemorySection: written for these plug-ins, not the library's code.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A section held in memory; a path missing here is read from the root's defaults. */
public class MemorySection implements ConfigurationSection {
	protected final Map<String, Object> map = new LinkedHashMap<String, Object>();
	/** Read at the root only. */
	protected ConfigurationSection defaults;
	private final MemorySection root;
	private final String path;

	protected MemorySection() {
		root = this;
		path = "";
	}

	private MemorySection(MemorySection root, String path) {
		this.root = root;
		this.path = path;
	}

	private String fullPath(String key) {
		return path.isEmpty() ? key : path + "." + key;
	}

	public Set<String> getKeys(boolean deep) {
		return getValues(deep).keySet();
	}

	public Map<String, Object> getValues(boolean deep) {
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : map.entrySet()) {
			values.put(e.getKey(), e.getValue());
			if (deep && e.getValue() instanceof MemorySection) {
				for (Map.Entry<String, Object> sub : ((MemorySection) e.getValue()).getValues(true).entrySet()) {
					values.put(e.getKey() + "." + sub.getKey(), sub.getValue());
				}
			}
		}
		return values;
	}

	/**
	 * The separator is always '.' here, while Bukkit reads it from options().pathSeparator().
	 */
	private Object find(String path) {
		int dot = path.indexOf('.');
		if (dot < 0) {
			return map.get(path);
		}
		Object section = map.get(path.substring(0, dot));
		return section instanceof MemorySection ? ((MemorySection) section).find(path.substring(dot + 1)) : null;
	}

	/**
	 * An empty path is looked up as an ordinary key here, while Bukkit returns the section itself.
	 */
	public Object get(String path) {
		Object value = find(path);
		if (value == null && root.defaults != null) {
			value = root.defaults.get(fullPath(path));
		}
		return value;
	}

	public void set(String path, Object value) {
		int dot = path.indexOf('.');
		if (dot >= 0) {
			Object section = map.get(path.substring(0, dot));
			if (section instanceof MemorySection) {
				((MemorySection) section).set(path.substring(dot + 1), value);
			} else if (value != null) {
				createSection(path.substring(0, dot)).set(path.substring(dot + 1), value);
			}
		} else if (value == null) {
			map.remove(path);
		} else if (value instanceof ConfigurationSection || value instanceof Map) {
			Map<?, ?> values = value instanceof Map ? (Map<?, ?>) value : ((ConfigurationSection) value).getValues(false);
			ConfigurationSection section = createSection(path);
			for (Map.Entry<?, ?> e : values.entrySet()) {
				section.set(String.valueOf(e.getKey()), e.getValue());
			}
		} else {
			map.put(path, value);
		}
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public List<?> getList(String path) {
		Object value = get(path);
		return value instanceof List ? (List<?>) value : null;
	}

	/**
	 * Every non-null element becomes its toString() here, while Bukkit keeps only strings and
	 * primitive wrappers.
	 */
	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		List<?> value = getList(path);
		if (value != null) {
			for (Object o : value) {
				if (o != null) {
					list.add(o.toString());
				}
			}
		}
		return list;
	}

	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
	}

	public ConfigurationSection createSection(String path) {
		int dot = path.indexOf('.');
		if (dot >= 0) {
			Object section = map.get(path.substring(0, dot));
			if (!(section instanceof MemorySection)) {
				section = createSection(path.substring(0, dot));
			}
			return ((MemorySection) section).createSection(path.substring(dot + 1));
		}
		MemorySection section = new MemorySection(root, fullPath(path));
		map.put(path, section);
		return section;
	}

	/** Copies in every value of the given section whose path is missing here, section by section. */
	protected void addMissing(ConfigurationSection from) {
		for (Map.Entry<String, Object> e : from.getValues(false).entrySet()) {
			Object have = map.get(e.getKey());
			if (have == null) {
				set(e.getKey(), e.getValue());
			} else if (have instanceof MemorySection && e.getValue() instanceof ConfigurationSection) {
				((MemorySection) have).addMissing((ConfigurationSection) e.getValue());
			}
		}
	}
}
