/*
 * Turns wall signs whose first line is "[TheThing]" into coloured join or leave signs, and acts on
 * right-clicks on those signs. onSignAdd defers to createArenaSign by one tick. createArenaSign
 * rewrites the header in colour and marks the sign as a join sign, a leave sign or INVALID.
 * onSignUse recognises signs only by that exact coloured header and by the text that
 * createArenaSign wrote.
 */
package me.calravel.thething.arena;

import me.calravel.thething.LanguageSupport;
import me.calravel.thething.TheThing;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class SignListener implements Listener {

	private TheThing plugin;

	public SignListener(TheThing plugin) {
		this.plugin = plugin;
	}

	@EventHandler
	public void onSignAdd(SignChangeEvent event) {

		if (event.getBlock().getType() == Material.WALL_SIGN) {

			if (event.getLine(0).equalsIgnoreCase("[TheThing]")) {

				// Waits one tick so the typed lines are written to the block first, and the sign
				// state read in the task then contains them.
				Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {

					@Override
					public void run() {
						createArenaSign(event.getPlayer(), (Sign) event.getBlock().getState());
					}

				}, 1L);

			}

		}

	}

	@EventHandler
	public void onSignUse(PlayerInteractEvent event) {

		if (event.getAction() != Action.RIGHT_CLICK_BLOCK)
			return;

		if (event.getClickedBlock().getState() instanceof Sign) {
			Sign sign = (Sign) event.getClickedBlock().getState();

			// Only the exact coloured header written by createArenaSign is recognised, so a plain
			// "[TheThing]" sign does nothing.
			if (sign.getLine(0).equals(ChatColor.BLUE + "[" + ChatColor.RED + "TheThing" + ChatColor.BLUE + "]")) {

				if (sign.getLine(2).equals(ChatColor.GRAY + "leave")) {

					Arena current = plugin.manager.getArena(event.getPlayer());
					if (current != null)
						current.removePlayer(event.getPlayer());
					return;

				} else if (!sign.getLine(1).equals(ChatColor.RED + "INVALID")) {

					for (Arena arena : plugin.manager.arenas.values()) {
						if (arena.getName().equalsIgnoreCase(sign.getLine(1))) {
							arena.addPlayer(event.getPlayer());
							return;
						}
					}

					event.getPlayer().sendMessage(plugin.prefix + plugin.languageManager.parseFirstString(LanguageSupport.Languages.Misc_Sign_Arena_Null));

				}

			}

		}

	}

	public void createArenaSign(Player p, Sign sign) {

		sign.setLine(0, ChatColor.BLUE + "[" + ChatColor.RED + "TheThing" + ChatColor.BLUE + "]");

		// An empty arena line marks the sign INVALID, and onSignUse ignores INVALID signs.
		if (sign.getLine(1) == null || sign.getLine(1).isEmpty()) { // first check if line 1 was input
			p.sendMessage(plugin.languageManager.parseFirstString(LanguageSupport.Languages.Misc_Sign_Format_Error));
			sign.setLine(1, ChatColor.RED + "INVALID");
			sign.update();
			return;
		} else { // line 2 from sign was input
			boolean found = false;

			for (Arena arena : plugin.manager.arenas.values()) { // checks if an arena with that name exists
				if (arena.getName().equalsIgnoreCase(sign.getLine(1))) {
					found = true;
					break;
				}
			}

			if (!found) { // when arena doesn't exist
				// "leave" makes a leave sign only when no arena has that name, since an arena
				// named leave is matched first.
				if (sign.getLine(1).equalsIgnoreCase("leave")) {
					sign.setLine(1, ChatColor.GRAY + "Click to");
					sign.setLine(2, ChatColor.GRAY + "leave");
					sign.update();
					return;
				}
				p.sendMessage(plugin.languageManager.parseFirstString(LanguageSupport.Languages.Misc_Sign_Arena_Non_Existant));
				sign.setLine(1, ChatColor.RED + "INVALID");
				sign.update();
			} else { // when arena exists
				sign.setLine(2, ChatColor.GRAY + "Click to");
				sign.setLine(3, ChatColor.GRAY + "join");
				sign.update();
			}
		}

	}

}
