// Stand-in for Bukkit's Sign state: four lines, written back to the block by update().
package org.bukkit.block;

public class Sign extends BlockState {

	private final Block block;
	private final String[] lines;

	Sign(Block block) {
		this.block = block;
		this.lines = block.lines.clone();
	}

	public String getLine(int index) {
		return lines[index];
	}

	public void setLine(int index, String line) {
		lines[index] = line;
	}

	public boolean update() {
		block.lines = lines.clone();
		return true;
	}
}
