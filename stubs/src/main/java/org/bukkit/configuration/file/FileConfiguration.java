// Stand-in for the Bukkit API, which no reachable registry serves: a plug-in's config.yml, with the
// defaults bundled in its jar.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {
	private final Map<String, Object> defaults;

	public FileConfiguration(File file, InputStream defaults) throws IOException {
		super(new LinkedHashMap<String, Object>());
		if (file.exists()) {
			try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
				values = read(in);
			}
		}
		if (defaults == null) {
			this.defaults = new LinkedHashMap<String, Object>();
		} else {
			try (Reader in = new InputStreamReader(defaults, StandardCharsets.UTF_8)) {
				this.defaults = read(in);
			}
		}
	}

	private static Map<String, Object> read(Reader in) {
		Map<String, Object> map = new Yaml().load(in);
		return map == null ? new LinkedHashMap<String, Object>() : map;
	}

	public FileConfiguration options() {
		return this;
	}

	/** When set, the bundled defaults' keys that the file lacks are copied in. */
	public FileConfiguration copyDefaults(boolean value) {
		if (value) {
			// Copies only missing top-level keys, and only on this call; Bukkit merges defaults
			// path by path, and its get falls back to them even without copying.
			defaults.forEach(values::putIfAbsent);
		}
		return this;
	}

	public void save(File file) throws IOException {
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(values, out);
		}
	}
}
