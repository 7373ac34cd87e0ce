// Stand-in for Bukkit's EntityEquipment: the armour a mob or player wears.
package org.bukkit.inventory;

import java.util.Arrays;

public class EntityEquipment {

	final ItemStack[] armor = new ItemStack[4];

	public ItemStack getHelmet() {
		return armor[3];
	}

	public void setHelmet(ItemStack helmet) {
		armor[3] = helmet == null ? null : helmet.clone();
	}

	public void setChestplate(ItemStack chestplate) {
		armor[2] = chestplate == null ? null : chestplate.clone();
	}

	public void clear() {
		Arrays.fill(armor, null);
	}
}
