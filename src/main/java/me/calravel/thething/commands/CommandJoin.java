/*
 * Adds a player to the arena whose name matches the argument, ignoring case. If no name matches,
 * it sends the language's not-found message with %arena% replaced by the typed name. Console
 * senders get no reply.
 */
package me.calravel.thething.commands;

import me.calravel.thething.LanguageSupport;
import me.calravel.thething.TheThing;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandJoin {
	
	public static void runCommand(CommandSender sender, String[] args) {
		if(sender instanceof Player) {
			final Player p = (Player)sender;
			if(args.length == 2) {
				boolean found = false;
				// Every arena key is compared, so the player is passed to each arena whose name
				// matches without regard to case.
				for(String arenaName : TheThing.manager.arenas.keySet()) {
					if(arenaName.equalsIgnoreCase(args[1])) {
						TheThing.manager.getByName(arenaName).addPlayer(p);
						found = true;
					}
				}
				if(!found) {
					String format = TheThing.languageManager.parseFirstString(LanguageSupport.Languages.Commands_Join_Arena_Non_Existant);
					format = format.replace("%arena%", args[1]);
					p.sendMessage(ChatColor.RED+format);
				}
				return;
			} else {
				p.sendMessage(ChatColor.RED+"Usage: /thething join [arenaname]");
				return;
			}
		}
	}

}
