// Stand-in for Bukkit's Chunk: the stand-in world keeps every chunk loaded.
package org.bukkit;

public class Chunk {

	public boolean isLoaded() {
		return true;
	}

	public boolean load() {
		return true;
	}
}
