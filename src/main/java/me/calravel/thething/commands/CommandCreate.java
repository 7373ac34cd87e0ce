/*
 * Handles the create subcommand for players. With exactly one arena name, it refuses a name that
 * already exists and otherwise replies with setup instructions. A wrong argument count gets a
 * usage line, and console senders are refused.
 */
package me.calravel.thething.commands;

import me.calravel.thething.LanguageSupport;
import me.calravel.thething.TheThing;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandCreate {

	public static void runCommand(CommandSender sender, String[] args) {
		if(sender instanceof Player) {
			if(args.length == 2) {
				if(TheThing.manager.arenaExists(args[1])) {
					sender.sendMessage(TheThing.languageManager.parseFirstString(LanguageSupport.Languages.Commands_Arena_Already_Exists));
					return;
				} else {
					// The listed requirements match the checks in
					// CommandSetWarp.getRemainingSettings.
					sender.sendMessage(ChatColor.GREEN+"Arena " + args[1] + " created! Do /thething setwarp to setup the arena! (REQ warps: at least 3 spawnpoints, at least 1 zombiepoint, 1 lobby)");
					return;
				}
			} else {
				sender.sendMessage(ChatColor.RED+"Usage: /thething create [arenaname]");
				return;
			}
		} else {
			sender.sendMessage("Only players can use this command.");
			return;
		}
	}
	
}
