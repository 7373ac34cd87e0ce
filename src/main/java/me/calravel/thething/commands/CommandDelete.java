/*
 * Deletes a named arena for any sender, player or console, once it is found to exist; otherwise
 * the sender gets an error or a usage line.
 */
package me.calravel.thething.commands;

import me.calravel.thething.TheThing;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class CommandDelete {
	
	public static void runCommand(CommandSender sender, String[] args) {
		if(args.length == 2) {
			if(TheThing.manager.arenaExists(args[1])) {
				TheThing.manager.getByName(args[1].toLowerCase()).delete();
				sender.sendMessage(ChatColor.RED+"Arena " + args[1] + " has been deleted.");
				return;
			} else {
				sender.sendMessage(ChatColor.RED+"The arena, " + args[1] + " doesn't exist!");
				return;
			}
		} else {
			sender.sendMessage(ChatColor.RED+"Usage: /thething delete [arenaname]");
			return;
		}
	}
}
