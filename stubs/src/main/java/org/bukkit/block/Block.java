// Stand-in for Bukkit's Block: one position of the stand-in world, with its type and, for a sign, its lines.
package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {

	private final World world;
	private final int x, y, z;
	private Material type = Material.AIR;
	String[] lines = { "", "", "", "" };

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		this.type = type;
	}

	public Location getLocation() {
		return new Location(world, x, y, z, 0, 0);
	}

	public Chunk getChunk() {
		return new Chunk();
	}

	/** A snapshot: a Sign's changed lines reach the block on update(). */
	public BlockState getState() {
		return type == Material.WALL_SIGN ? new Sign(this) : new BlockState();
	}

	@Override
	public String toString() {
		return x + " " + y + " " + z + " " + type + (type == Material.WALL_SIGN ? ": " + String.join(" | ", lines) : "");
	}
}
