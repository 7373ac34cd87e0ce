// Stand-in for Bukkit's Entity: an id, a UUID and a place in the stand-in world.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {

	private static int lastId;

	private final int id = ++lastId;
	private final UUID uniqueId = UUID.randomUUID();
	private Location location;

	public int getEntityId() {
		return id;
	}

	public UUID getUniqueId() {
		return uniqueId;
	}

	public Location getLocation() {
		return location.clone();
	}

	public World getWorld() {
		return location.getWorld();
	}

	public boolean teleport(Location location) {
		this.location = location.clone();
		// This always succeeds; Bukkit's teleport can return false, as for an entity that is dead.
		return true;
	}

	public void remove() {
		getWorld().getEntities().remove(this);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName().toUpperCase() + " " + id;
	}
}
