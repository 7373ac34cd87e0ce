// Stand-in for Bukkit's EntityType: the mobs TheThing spawns.
package org.bukkit.entity;

public enum EntityType {
	ZOMBIE, IRON_GOLEM
}
