// Stand-in for the Bukkit API, which no reachable registry serves: a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.util.LinkedHashMap;
import java.util.Map;

public class PluginDescriptionFile {
	private final Map<String, Object> yaml;

	public PluginDescriptionFile(Map<String, Object> yaml) {
		this.yaml = yaml;
	}

	public String getName() {
		// A missing key gives the text "null" here, whereas Bukkit rejects a plugin.yml lacking
		// name, main or version.
		return String.valueOf(yaml.get("name"));
	}

	public String getVersion() {
		return String.valueOf(yaml.get("version"));
	}

	public String getMain() {
		return String.valueOf(yaml.get("main"));
	}

	@SuppressWarnings("unchecked")
	public Map<String, Object> getCommands() {
		return yaml.get("commands") instanceof Map ? (Map<String, Object>) yaml.get("commands") : new LinkedHashMap<String, Object>();
	}

	/** Each permission with its default: "op", "true" or "false". */
	public Map<String, String> getPermissionDefaults() {
		Map<String, String> defaults = new LinkedHashMap<String, String>();
		if (yaml.get("permissions") instanceof Map) {
			((Map<?, ?>) yaml.get("permissions")).forEach((name, permission) -> defaults.put(String.valueOf(name),
					permission instanceof Map ? String.valueOf(((Map<?, ?>) permission).get("default")) : "op"));
		}
		return defaults;
	}
}
