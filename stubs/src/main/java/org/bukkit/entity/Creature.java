// Stand-in for Bukkit's Creature: a mob with a target.
package org.bukkit.entity;

public class Creature extends LivingEntity {

	private LivingEntity target;

	protected Creature(double maxHealth) {
		super(maxHealth);
	}

	public LivingEntity getTarget() {
		return target;
	}

	public void setTarget(LivingEntity target) {
		this.target = target;
	}
}
