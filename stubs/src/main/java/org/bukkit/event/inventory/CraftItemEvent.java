// Stand-in for Bukkit's CraftItemEvent: a click on the result of a player's own crafting grid.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class CraftItemEvent extends InventoryClickEvent {

	public CraftItemEvent(HumanEntity whoClicked, Inventory grid, ItemStack result) {
		super(whoClicked, grid, result);
	}
}
