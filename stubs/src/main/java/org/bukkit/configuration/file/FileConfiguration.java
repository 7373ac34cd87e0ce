// Stand-in for Bukkit's FileConfiguration: a tree of values where a dotted path names a nested section.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class FileConfiguration {

	protected final Map<String, Object> root = new LinkedHashMap<>();
	private final Options options = new Options();

	public Options options() {
		return options;
	}

	public Object get(String path) {
		Object node = root;
		for (String key : path.split("\\.")) {
			if (!(node instanceof Map)) return null;
			node = ((Map<?, ?>) node).get(key);
		}
		return node;
	}

	/** A null value removes the path; a list is stored as a plain copy. */
	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for (int i = 0; i < keys.length - 1; i++) {
			Object child = section.get(keys[i]);
			if (!(child instanceof Map)) {
				if (value == null) return;
				child = new LinkedHashMap<String, Object>();
				section.put(keys[i], child);
			}
			section = (Map<String, Object>) child;
		}
		String key = keys[keys.length - 1];
		if (value == null) section.remove(key);
		else section.put(key, value instanceof List ? new ArrayList<>((List<?>) value) : value);
	}

	public boolean isSet(String path) {
		return get(path) != null;
	}

	/** The top-level keys; TheThing asks for no deeper ones. */
	public Set<String> getKeys(boolean deep) {
		return new LinkedHashSet<>(root.keySet());
	}

	public int getInt(String path) {
		return getInt(path, 0);
	}

	public int getInt(String path, int def) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : def;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		if (get(path) instanceof List) {
			for (Object value : (List<?>) get(path)) {
				if (value != null) list.add(value.toString());
			}
		}
		return list;
	}

	public abstract void save(File file) throws IOException;

	/** The stand-in has no default values, so copyDefaults changes nothing. */
	public static class Options {

		public Options copyDefaults(boolean value) {
			return this;
		}
	}
}
