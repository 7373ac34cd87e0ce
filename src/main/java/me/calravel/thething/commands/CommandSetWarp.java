/*
 * Records arena setup warps from the player's current location into the arenas configuration and
 * saves after each change. The lobby is one location, while spawnpoints and zombiespawns are lists
 * that grow by one per call. After each change, getRemainingSettings reports what is still
 * missing. Once it returns its ready text, the arena is loaded through the arena manager.
 */
package me.calravel.thething.commands;

import java.util.ArrayList;
import java.util.List;

import me.calravel.thething.TheThing;
import me.calravel.thething.arena.Arena;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class CommandSetWarp {
	
	@SuppressWarnings("deprecation")
	public static void runCommand(CommandSender sender, String[] args) {
		if(sender instanceof Player) {
			Player p = (Player)sender;
			// Arena names are lowercased before being used as configuration keys, so "Main" and
			// "main" write to the same entry.
			if(args.length == 3) {
				FileConfiguration config = TheThing.getInstance().arenas;
				// The type is matched without case; any other value matches no branch and gets no
				// reply.
				if(args[2].equalsIgnoreCase("lobby") )
				{
					config.set(args[1].toLowerCase()+".lobby", Arena.locationToString(p.getLocation()));
					TheThing.getInstance().saveArenas();
					p.sendMessage(ChatColor.GREEN+"The lobby warp has been set to your position.");
					p.sendMessage(ChatColor.GOLD+"Remaining settings needed: "+getRemainingSettings(args[1].toLowerCase()));
					// This relies on the exact ready text returned by getRemainingSettings; if the
					// two strings differ, the arena is not loaded here.
					if(getRemainingSettings(args[1].toLowerCase()).equals("None! Arena is ready for use")) {
						TheThing.manager.loadArena(args[1].toLowerCase());
					}
				} else if(args[2].equalsIgnoreCase("spawnpoint")) {
					List<String> list = new ArrayList<String>();
					// The stored list is read back first so the new location is appended instead
					// of replacing earlier points.
					if(config.isSet(args[1].toLowerCase() +".spawnpoints")) {
						list = config.getStringList(args[1].toLowerCase()+".spawnpoints");
					} 
					list.add(Arena.locationToString(p.getLocation()));
					config.set(args[1].toLowerCase()+".spawnpoints", list);
					TheThing.getInstance().saveArenas();
					p.sendMessage(ChatColor.GREEN+"An additional spawnpoint has been added at your location. Total: " + list.size());
					p.sendMessage(ChatColor.GOLD+"Remaining settings needed: "+getRemainingSettings(args[1].toLowerCase()));
					if(getRemainingSettings(args[1].toLowerCase()).equals("None! Arena is ready for use")) {
						TheThing.manager.loadArena(args[1].toLowerCase());
					}
				} else if(args[2].equalsIgnoreCase("zombiespawn")) {
					List<String> list = new ArrayList<String>();
					if(config.isSet(args[1].toLowerCase() +".zombiespawns")) {
						list = config.getStringList(args[1].toLowerCase()+".zombiespawns");
					} 
					list.add(Arena.locationToString(p.getLocation()));
					config.set(args[1].toLowerCase()+".zombiespawns", list);
					TheThing.getInstance().saveArenas();
					p.sendMessage(ChatColor.GREEN+"An additional zombiespawn has been added at your location. Total: " + list.size());
					p.sendMessage(ChatColor.GOLD+"Remaining settings needed: "+getRemainingSettings(args[1].toLowerCase()));
					if(getRemainingSettings(args[1].toLowerCase()).equals("None! Arena is ready for use")) {
						TheThing.manager.loadArena(args[1].toLowerCase());
					}
				}
			} else {
				sender.sendMessage(ChatColor.RED+"Usage: /thething setwarp [arenaname] [lobby,spawnpoint,zombiespawn]");
				return;
			}
		} else {
			sender.sendMessage("Only players can use this command.");
			return;
		}
	}

	/**
	 * Builds the names of missing settings, each followed by " | ". With no zombiespawns, two
	 * spawnpoints and a lobby set, the result is "zombiespawn | spawnpoints | ", since fewer than
	 * three spawnpoints count as missing.
	 */
	public static String getRemainingSettings(String arenaname) {
		String remaining = "";
		if(!TheThing.getInstance().arenas.isSet(arenaname + ".zombiespawns")) {
			remaining = remaining + "zombiespawn" + " | ";
		}
		if(!TheThing.getInstance().arenas.isSet(arenaname +".spawnpoints")) {
			remaining = remaining +  "spawnpoints" + " | ";
		}
		else if(TheThing.getInstance().arenas.getStringList(arenaname +".spawnpoints").size() < 3) {
			remaining = remaining +  "spawnpoints" + " | ";
		}
		if(!TheThing.getInstance().arenas.isSet(arenaname +".lobby")) {
			remaining = remaining +  "lobby" + " | ";
		}
		// Checking also writes a default minplayers of 3 when none is set and saves, so calling
		// this changes the configuration.
		if(!TheThing.getInstance().arenas.isSet(arenaname+".minplayers")) {
			TheThing.getInstance().arenas.set(arenaname+".minplayers", 3);
			TheThing.getInstance().saveArenas();
		}
		// An empty result becomes the ready text that the callers compare against.
		if(remaining.equals("")) {
			remaining = "None! Arena is ready for use";
		}
		return remaining;
	}
	
}
