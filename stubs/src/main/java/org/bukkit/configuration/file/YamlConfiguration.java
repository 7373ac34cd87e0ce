// Stand-in for Bukkit's YamlConfiguration: reads and writes the tree as block-style UTF-8 YAML through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {

	/** A missing file gives an empty configuration; an unreadable one is logged and gives an empty one. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			if (file.exists()) config.load(file);
		} catch (IOException e) {
			Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
		}
		return config;
	}

	public void load(File file) throws IOException {
		try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			Object data = new Yaml().load(in);
			root.clear();
			// A top level that is not a map leaves the configuration empty here; Bukkit rejects it
			// as invalid.
			if (data instanceof Map) copy((Map<?, ?>) data, root);
		} catch (YAMLException e) {
			// Malformed YAML comes out as an IOException here; Bukkit throws
			// InvalidConfigurationException instead.
			throw new IOException(e);
		}
	}

	private static void copy(Map<?, ?> from, Map<String, Object> to) {
		for (Map.Entry<?, ?> entry : from.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof Map) {
				Map<String, Object> section = new LinkedHashMap<>();
				copy((Map<?, ?>) value, section);
				value = section;
			}
			to.put(String.valueOf(entry.getKey()), value);
		}
	}

	@Override
	public void save(File file) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		String text = root.isEmpty() ? "" : new Yaml(options).dump(root);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
