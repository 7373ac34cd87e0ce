// Stand-in for Bukkit's PotionEffectType: the effects TheThing and its default config use, by their Bukkit names.
package org.bukkit.potion;

public enum PotionEffectType {
	SLOW, FAST_DIGGING, SLOW_DIGGING, INCREASE_DAMAGE, JUMP, CONFUSION, REGENERATION, DAMAGE_RESISTANCE, BLINDNESS;

	public static PotionEffectType getByName(String name) {
		for (PotionEffectType type : values()) {
			if (type.name().equalsIgnoreCase(name)) return type;
		}
		return null;
	}
}
