/*
 * Removes a player from whichever arena holds them by offering the player to every arena. The
 * not-in-game message is sent only when no arena reports a removal, and console senders get no
 * reply.
 */
package me.calravel.thething.commands;

import me.calravel.thething.LanguageSupport;
import me.calravel.thething.TheThing;
import me.calravel.thething.arena.Arena;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandLeave {
	
	public static void runCommand(CommandSender sender) {
		if(sender instanceof Player) {
			final Player p = (Player)sender;
				boolean found = false;
				for(Arena arena : TheThing.manager.arenas.values()) {
					if(arena.removePlayer(p)) {
						found = true;
					}
				}
				if(!found) {
					p.sendMessage(TheThing.prefix+ChatColor.RED+TheThing.languageManager.parseFirstString(LanguageSupport.Languages.Comamnds_Leave_Not_In_Game));
				}
		}
	}
}
