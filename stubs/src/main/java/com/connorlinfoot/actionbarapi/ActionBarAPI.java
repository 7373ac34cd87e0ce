// Stand-in for the ActionBarAPI plug-in: puts a text on a player's action bar, which the stand-in player shows.
package com.connorlinfoot.actionbarapi;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class ActionBarAPI extends JavaPlugin {

	public static void sendActionBar(Player player, String message) {
		player.setActionBar(message);
	}
}
