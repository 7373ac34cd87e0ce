// Stand-in for Bukkit's static entry point: hands the plug-in the parts of the running stand-in server.
package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

import standin.StandInServer;

public final class Bukkit {

	private static StandInServer server;

	private Bukkit() {
	}

	public static void setServer(StandInServer server) {
		Bukkit.server = server;
	}

	public static StandInServer getServer() {
		return server;
	}

	public static Logger getLogger() {
		return server.logger;
	}

	public static PluginManager getPluginManager() {
		return server.pluginManager;
	}

	public static BukkitScheduler getScheduler() {
		return server.scheduler;
	}

	public static World getWorld(String name) {
		// Only the one world this server holds can be found by name; Bukkit searches every loaded
		// world.
		return server.world.getName().equals(name) ? server.world : null;
	}

	public static Inventory createInventory(InventoryHolder owner, int size, String title) {
		return new Inventory(size, title);
	}
}
