// Stand-in for Bukkit's Enchantment: a few enchantments by their Bukkit names.
package org.bukkit.enchantments;

public enum Enchantment {
	PROTECTION_ENVIRONMENTAL, DAMAGE_ALL, KNOCKBACK, FIRE_ASPECT, DIG_SPEED, DURABILITY;

	public String getName() {
		return name();
	}
}
