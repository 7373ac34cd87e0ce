// Stand-in for Bukkit's LivingEntity: health, potion effects and equipment.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {

	private final double maxHealth;
	private double health;
	private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
	protected final EntityEquipment equipment = new EntityEquipment();

	protected LivingEntity(double maxHealth) {
		this.maxHealth = maxHealth;
		this.health = maxHealth;
	}

	public double getHealth() {
		return health;
	}

	public void setHealth(double health) {
		// Nothing checks the range here; Bukkit throws IllegalArgumentException for health below 0
		// or above the maximum.
		this.health = health;
	}

	public double getMaxHealth() {
		return maxHealth;
	}

	public boolean addPotionEffect(PotionEffect effect) {
		effects.put(effect.getType(), effect);
		return true;
	}

	public void removePotionEffect(PotionEffectType type) {
		effects.remove(type);
	}

	public Collection<PotionEffect> getActivePotionEffects() {
		return new ArrayList<>(effects.values());
	}

	public EntityEquipment getEquipment() {
		return equipment;
	}
}
