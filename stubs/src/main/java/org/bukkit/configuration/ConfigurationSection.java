// Stand-in for the Bukkit API, which no reachable registry serves: values under dotted paths in
// nested maps, as YAML reads them.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
	protected Map<String, Object> values;

	public ConfigurationSection(Map<String, Object> values) {
		this.values = values;
	}

	/** The map that holds the path's last key, created on the way when create is set. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> parent(String path, boolean create) {
		Map<String, Object> map = values;
		String[] keys = path.split("\\.");
		for (int k = 0; k < keys.length - 1 && map != null; k++) {
			Object child = map.get(keys[k]);
			if (!(child instanceof Map) && create) {
				child = new LinkedHashMap<String, Object>();
				map.put(keys[k], child);
			}
			map = child instanceof Map ? (Map<String, Object>) child : null;
		}
		return map;
	}

	private static String last(String path) {
		return path.substring(path.lastIndexOf('.') + 1);
	}

	public Object get(String path) {
		Map<String, Object> map = parent(path, false);
		return map == null ? null : map.get(last(path));
	}

	/** The text of a string or a number, e.g. "264" for Output: 264. */
	public String getString(String path) {
		Object value = get(path);
		return value == null || value instanceof Map || value instanceof List ? null : value.toString();
	}

	public int getInt(String path) {
		return getInt(path, 0);
	}

	/** The number at the path, else def. */
	public int getInt(String path, int def) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : def;
	}

	public List<String> getStringList(String path) {
		Object value = get(path);
		List<String> list = new ArrayList<String>();
		if (value instanceof List) {
			for (Object entry : (List<?>) value) {
				list.add(String.valueOf(entry));
			}
		}
		return list;
	}

	/** Setting null removes the key. */
	public void set(String path, Object value) {
		if (value == null) {
			Map<String, Object> map = parent(path, false);
			if (map != null) {
				map.remove(last(path));
			}
		} else {
			parent(path, true).put(last(path), value);
		}
	}

	@SuppressWarnings("unchecked")
	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof Map ? new ConfigurationSection((Map<String, Object>) value) : null;
	}

	/** A copy, so keys may be removed while looping over it. */
	public Set<String> getKeys(boolean deep) {
		return new LinkedHashSet<String>(values.keySet());
	}
}
