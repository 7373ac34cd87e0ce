// Stand-in for Bukkit's IronGolem.
package org.bukkit.entity;

public class IronGolem extends Creature {

	public IronGolem() {
		super(100);
	}
}
