// Stand-in for Bukkit's InventoryHolder: what owns an inventory; TheThing's GUI has none.
package org.bukkit.inventory;

public interface InventoryHolder {
}
