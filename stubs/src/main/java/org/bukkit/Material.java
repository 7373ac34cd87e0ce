// Stand-in for Bukkit's Material (1.8 names): the blocks and items TheThing and its default config use.
package org.bukkit;

public enum Material {
	AIR, STONE, BEDROCK, IRON_ORE, IRON_BLOCK, WORKBENCH, PUMPKIN, WALL_SIGN(16), WOOD_DOOR, IRON_INGOT, APPLE,
	ROTTEN_FLESH, INK_SACK, EYE_OF_ENDER, SKULL_ITEM, MONSTER_EGG, STONE_SWORD(1), STONE_PICKAXE(1), IRON_SWORD(1),
	LEATHER_CHESTPLATE(1), IRON_CHESTPLATE(1);

	private final int maxStackSize;

	Material() {
		this(64);
	}

	Material(int maxStackSize) {
		this.maxStackSize = maxStackSize;
	}

	public int getMaxStackSize() {
		return maxStackSize;
	}

	public static Material getMaterial(String name) {
		for (Material material : values()) {
			if (material.name().equals(name)) return material;
		}
		return null;
	}
}
