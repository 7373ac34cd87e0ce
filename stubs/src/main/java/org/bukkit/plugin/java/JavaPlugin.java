// Stand-in for Bukkit's JavaPlugin: the data folder plugins/<name>, its config.yml, and enable/disable.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class JavaPlugin implements Plugin {

	private String name;
	private File dataFolder;
	private boolean enabled;
	private FileConfiguration config;

	/** Stand-in only: the server names the plug-in from its plugin.yml. */
	public final void init(String name) {
		this.name = name;
		this.dataFolder = new File("plugins", name);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public File getDataFolder() {
		return dataFolder;
	}

	public FileConfiguration getConfig() {
		// Only the file on disk is read; Bukkit's getConfig also takes defaults from the
		// config.yml inside the plug-in jar.
		if (config == null) config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		return config;
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException e) {
			Bukkit.getLogger().log(Level.SEVERE, "Could not save config.yml of " + name, e);
		}
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean enabled) {
		if (this.enabled == enabled) return;
		this.enabled = enabled;
		if (enabled) onEnable();
		else onDisable();
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
