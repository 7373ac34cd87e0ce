// Stand-in for Bukkit's ItemStack: a material, an amount, a data value and a meta, compared by value.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack implements Cloneable {

	private final Material type;
	private int amount;
	/**
	 * The durability is fixed when the stack is built; Bukkit's ItemStack also has setDurability.
	 */
	private final short durability;
	private ItemMeta meta;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this(type, amount, (short) 0);
	}

	public ItemStack(Material type, int amount, short damage) {
		this.type = type;
		this.amount = amount;
		this.durability = damage;
		this.meta = type == Material.AIR ? null : type == Material.SKULL_ITEM ? new SkullMeta() : new ItemMeta();
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public short getDurability() {
		return durability;
	}

	/** A copy: changes reach the item through setItemMeta. */
	public ItemMeta getItemMeta() {
		return meta == null ? null : meta.clone();
	}

	public boolean setItemMeta(ItemMeta meta) {
		// Any meta is taken here and true returned; Bukkit returns false for a meta that does not
		// suit the material.
		this.meta = meta == null ? null : meta.clone();
		return true;
	}

	public void addUnsafeEnchantment(Enchantment enchantment, int level) {
		meta.addEnchant(enchantment, level, true);
	}

	public boolean isSimilar(ItemStack other) {
		return other != null && type == other.type && durability == other.durability && Objects.equals(meta, other.meta);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ItemStack && isSimilar((ItemStack) other) && amount == ((ItemStack) other).amount;
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, amount, durability, meta);
	}

	@Override
	public ItemStack clone() {
		try {
			ItemStack copy = (ItemStack) super.clone();
			copy.meta = meta == null ? null : meta.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public String toString() {
		return amount + " " + type + (durability == 0 ? "" : ":" + durability) + (meta == null ? "" : meta);
	}
}
