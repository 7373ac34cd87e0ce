// Stand-in for Bukkit's Player: its messages and action bar are printed on the stand-in server's console.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

public class Player extends HumanEntity implements CommandSender {

	private final boolean op;
	private int foodLevel = 20;
	private String actionBar = "";

	public Player(String name, boolean op) {
		super(name);
		this.op = op;
	}

	@Override
	public void sendMessage(String message) {
		Bukkit.getServer().print("[" + getName() + "] " + message);
	}

	/** Ops have every permission, other players none. */
	@Override
	public boolean hasPermission(String name) {
		return op;
	}

	/** The stand-in has no client to bring up to date. */
	public void updateInventory() {
	}

	public ItemStack getItemInHand() {
		return getInventory().getItemInHand();
	}

	public int getFoodLevel() {
		return foodLevel;
	}

	public void setFoodLevel(int foodLevel) {
		this.foodLevel = foodLevel;
	}

	/** Stand-in only: what a client shows above the hotbar. */
	public String getActionBar() {
		return actionBar;
	}

	public void setActionBar(String text) {
		actionBar = text;
		Bukkit.getServer().print("[" + getName() + " action bar] " + text);
	}
}
