// Stand-in for Bukkit's World: blocks by position (air until set) and the mobs spawned in it.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.IronGolem;
import org.bukkit.entity.Zombie;

public class World {

	private final String name;
	private final Map<List<Integer>, Block> blocks = new HashMap<>();
	private final List<Entity> entities = new ArrayList<>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(Arrays.asList(x, y, z), key -> new Block(this, x, y, z));
	}

	public Location getSpawnLocation() {
		return new Location(this, 0.5, 64, 0.5, 0, 0);
	}

	public Entity spawnEntity(Location location, EntityType type) {
		// Any type but ZOMBIE gives an iron golem here; Bukkit spawns the type asked for.
		Entity entity = type == EntityType.ZOMBIE ? new Zombie() : new IronGolem();
		entity.teleport(location);
		entities.add(entity);
		return entity;
	}

	public List<Entity> getEntities() {
		return entities;
	}
}
