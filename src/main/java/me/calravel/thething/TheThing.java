/*
 * Plugin entry point: on enable it writes the arenas file, builds the language manager from
 * lang/lang.yml and takes the chat prefix from it, then creates the Config and ArenaManager, loads
 * arenas and registers the game, sign and workbench listeners. The static instance,
 * languageManager, prefix and manager fields are set during onEnable, and other classes read this
 * shared state through them. /thething subcommands are routed to the command classes, with create,
 * delete and setwarp gated by permissions, and onDisable stops every arena.
 */
package me.calravel.thething;

import java.io.File;
import java.io.IOException;

import me.calravel.thething.arena.Arena;
import me.calravel.thething.arena.ArenaManager;
import me.calravel.thething.arena.GameListener;
import me.calravel.thething.arena.SignListener;
import me.calravel.thething.arena.WorkbenchManager;
import me.calravel.thething.commands.CommandCreate;
import me.calravel.thething.commands.CommandDelete;
import me.calravel.thething.commands.CommandHelp;
import me.calravel.thething.commands.CommandJoin;
import me.calravel.thething.commands.CommandLeave;
import me.calravel.thething.commands.CommandSetWarp;
import me.calravel.thething.serialize.FileSerializeException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class TheThing extends JavaPlugin {
	
	public static TheThing instance;
	public static LanguageSupport languageManager;
	/**
	 * Hard-coded fallback; onEnable replaces it with Plugin_Message_Prefix from the language file.
	 */
	public static String prefix =   ChatColor.GRAY + "[" + ChatColor.DARK_RED + "☣" + ChatColor.GRAY + "]" + ChatColor.RED + "TheThing" + ChatColor.GRAY + ": " + ChatColor.GOLD;
	public static ArenaManager manager;
	/**
	 * Set only when a plugin named ActionBarAPI is loaded.
	 */
	public boolean actionBarApiPresent = false;

	public void onEnable() {
		// copyDefaults(false) keeps default values out of the file that saveArenas writes next.
		arenas.options().copyDefaults(false);
		saveArenas();
		
		try {
			languageManager = new LanguageSupport(this, "lang");
		} catch (FileSerializeException e1) {
			Bukkit.getLogger().info("Could not initiate LanguageSupport. Something went wrong?");
			Bukkit.getLogger().info("Plugin is going to be disabled.");
			this.setEnabled(false);
			return;
		}
		
		// From here on, prefix holds the language file's text with its colour codes already
		// translated.
		prefix = languageManager.parseFirstString(LanguageSupport.Languages.Plugin_Message_Prefix);
 
		instance = this;
		new Config(this);
		manager = new ArenaManager(this);
		manager.loadArenasFromConfig();
		Bukkit.getPluginManager().registerEvents(new GameListener(this), this);
		Bukkit.getPluginManager().registerEvents(new SignListener(this), this);
		Bukkit.getPluginManager().registerEvents(new WorkbenchManager(this), this);
		// Only presence is checked; the flag is set without calling into the other plugin.
		if (Bukkit.getPluginManager().getPlugin("ActionBarAPI") != null)
		{
			try {
				Bukkit.getLogger().info("ActionBarAPI found, enabling ActionBarAPI support");
				actionBarApiPresent = true;
			} catch (IllegalStateException e)
			{
				Bukkit.getLogger().warning("ActionBarApi was not found.");
				Bukkit.getLogger().warning("Skills will not handle ActionBarAPI.");
			} catch (Exception e)
			{
				Bukkit.getLogger().warning("Something went wrong while initiating ActionbarAPI.");
				Bukkit.getLogger().warning("Skills will not handle ActionbarAPI.");
			}
		}
		
	}

	public void onDisable() {
		if (manager == null) return;
		// Each arena is told the server is stopping and then stopped.
		for (Arena a : manager.arenas.values()) {
			a.broadcast("Server stopping...");
			a.stop();
		}
	}
	

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (cmd.getName().equalsIgnoreCase("thething"))
		{
			if (args.length > 0)
			{
				// Subcommand names match case-insensitively; join and leave need no permission.
				if (args[0].equalsIgnoreCase("create")) {
					if (sender.hasPermission("thething.create"))
					{
					    CommandCreate.runCommand(sender, args);
					} else {
						sender.sendMessage(languageManager.parseFirstString(LanguageSupport.Languages.Misc_Not_Enough_Permissions));
						return false;
					}
				} else if (args[0].equalsIgnoreCase("delete")) {
					if (sender.hasPermission("thething.delete"))
					{
						CommandDelete.runCommand(sender, args);
					} else {
						sender.sendMessage(languageManager.parseFirstString(LanguageSupport.Languages.Misc_Not_Enough_Permissions));
						return false;
					}
				} else if (args[0].equalsIgnoreCase("join")) {
					CommandJoin.runCommand(sender, args);
				} else if (args[0].equalsIgnoreCase("leave")) {
					CommandLeave.runCommand(sender);
				} else if (args[0].equalsIgnoreCase("setwarp")) {
					if (sender.hasPermission("thething.setwarp")) CommandSetWarp.runCommand(sender, args);
					else {
						sender.sendMessage(languageManager.parseFirstString(LanguageSupport.Languages.Misc_Not_Enough_Permissions));
						return false;
					}
					} else if (args[0].equalsIgnoreCase("var")) {
					// "var" does nothing and shows no help.
				} else {
					// Any unknown subcommand shows help, as does an empty argument list.
					CommandHelp.runCommand(sender);
				}
			} else {
				CommandHelp.runCommand(sender);
			}
		}
		return true;
	}
	
	public static TheThing getInstance() {
		return instance;
	}
	
	//Custom Config Options


	public File arenasfile = new File("plugins/TheThing/arenas.yml");
	/**
	 * Field initializers run when the plugin object is constructed, so arenas.yml is read before
	 * onEnable, from a path relative to the server's working directory.
	 */
	public FileConfiguration arenas = YamlConfiguration.loadConfiguration(arenasfile);

	
	public void saveArenas(){
		try {
			arenas.save(arenasfile);
			// Reloads from disk after saving so the in-memory config matches what was written.
			arenas=YamlConfiguration.loadConfiguration(arenasfile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
