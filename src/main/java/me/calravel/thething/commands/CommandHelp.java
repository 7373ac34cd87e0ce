/*
 * Prints the command list to any sender, with each description taken from the language strings.
 * The create and setwarp lines appear only for senders holding the thething.setup permission.
 */
package me.calravel.thething.commands;

import me.calravel.thething.LanguageSupport;
import me.calravel.thething.TheThing;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class CommandHelp {
	
	public static void runCommand(CommandSender sender) {
		
		sender.sendMessage(ChatColor.RED+"==========" + ChatColor.GOLD +"The Thing" + ChatColor.RED+"==========");
		sender.sendMessage(ChatColor.GOLD+"/thething join [arena] "+ChatColor.RED+TheThing.languageManager.parseFirstString(LanguageSupport.Languages.Commands_Desc_Join));
		sender.sendMessage(ChatColor.GOLD+"/thething leave "+ChatColor.RED+ChatColor.RED+TheThing.languageManager.parseFirstString(LanguageSupport.Languages.Commands_Desc_Leave));
		// Join and leave are listed for everyone; the setup commands are listed only for senders
		// with this permission.
		if(sender.hasPermission("thething.setup")) {
			sender.sendMessage(ChatColor.GOLD+"/thething create [arena] "+ChatColor.RED+ChatColor.RED+TheThing.languageManager.parseFirstString(LanguageSupport.Languages.Commands_Desc_Create));
			sender.sendMessage(ChatColor.GOLD+"/thething setwarp [arena] "+ChatColor.RED+ChatColor.RED+TheThing.languageManager.parseFirstString(LanguageSupport.Languages.Commands_Desc_Setwarp));
		}
		
	}
	
}
