/*
 * Forwards an action-bar message for one player to the ActionBarAPI library.
 */
package me.calravel.thething;

import com.connorlinfoot.actionbarapi.ActionBarAPI;

import org.bukkit.entity.Player;

public class ActionBarAPIManager {
    public static void sendActionBar(Player player, String text){
        ActionBarAPI.sendActionBar(player, text);
    }
}
