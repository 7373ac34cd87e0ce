/*
 * A key-value store kept as a YAML file: the constructor reads the file, creating it when absent;
 * load gives a stored value or null, and save stores one and writes the whole file again.
 */
package me.calravel.thething.serialize;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;

public class FileSerialize {

	private final File file;
	private final YamlConfiguration data = new YamlConfiguration();

	public FileSerialize(File dbPath, String name) throws FileSerializeException {
		file = new File(dbPath, name);
		try {
			if (file.exists()) data.load(file);
			else data.save(file);
		} catch (IOException e) {
			throw new FileSerializeException("Could not read " + file, e);
		}
	}

	public Object load(String key) {
		return data.get(key);
	}

	public void save(String key, Object value) throws FileSerializeException {
		data.set(key, value);
		try {
			data.save(file);
		} catch (IOException e) {
			throw new FileSerializeException("Could not write " + file, e);
		}
	}
}
