// Stand-in for Bukkit's HumanEntity: a name, an inventory, the inventory open on top of it and a game mode.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends LivingEntity {

	private final String name;
	private final PlayerInventory inventory = new PlayerInventory(equipment);
	private Inventory openInventory;
	private GameMode gameMode = GameMode.SURVIVAL;

	protected HumanEntity(String name) {
		super(20);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public void openInventory(Inventory inventory) {
		openInventory = inventory;
	}

	public void closeInventory() {
		openInventory = null;
	}

	/** Stand-in only: the inventory opened on top of the player's own, or null. */
	public Inventory getTopInventory() {
		return openInventory;
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameMode(GameMode gameMode) {
		this.gameMode = gameMode;
	}

	@Override
	public String toString() {
		return name;
	}
}
