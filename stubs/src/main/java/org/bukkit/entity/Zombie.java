// Stand-in for Bukkit's Zombie.
package org.bukkit.entity;

/**
 * A concrete class here, whereas in Bukkit Zombie is an interface the server implements.
 */
public class Zombie extends Creature {

	private boolean baby;

	public Zombie() {
		super(20);
	}

	public boolean isBaby() {
		return baby;
	}

	public void setBaby(boolean baby) {
		this.baby = baby;
	}
}
