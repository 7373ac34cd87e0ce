// Stand-in for Bukkit's Inventory: named slots that stack like items up to their material's limit.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.Iterator;

public class Inventory implements Iterable<ItemStack> {

	private final String name;
	protected final ItemStack[] contents;

	public Inventory(int size, String name) {
		this.contents = new ItemStack[size];
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int getSize() {
		return contents.length;
	}

	public ItemStack getItem(int slot) {
		return contents[slot];
	}

	public void setItem(int slot, ItemStack item) {
		contents[slot] = item;
	}

	/** Copies of the items fill similar stacks first, then empty slots; what finds no room is lost. */
	public void addItem(ItemStack... items) {
		// Nothing reports the leftovers here; Bukkit's addItem returns them in a map keyed by
		// argument index.
		for (ItemStack item : items) {
			int left = item.getAmount();
			for (int pass = 0; pass < 2; pass++) {
				for (int i = 0; i < contents.length && left > 0; i++) {
					if (pass == 0 ? !item.isSimilar(contents[i]) : contents[i] != null) continue;
					if (contents[i] == null) {
						contents[i] = item.clone();
						contents[i].setAmount(0);
					}
					int moved = Math.min(left, item.getType().getMaxStackSize() - contents[i].getAmount());
					contents[i].setAmount(contents[i].getAmount() + moved);
					left -= moved;
				}
			}
		}
	}

	/** Takes each item's amount from similar stacks, first slot first. */
	public void removeItem(ItemStack... items) {
		for (ItemStack item : items) {
			int left = item.getAmount();
			for (int i = 0; i < contents.length && left > 0; i++) {
				if (!item.isSimilar(contents[i])) continue;
				int taken = Math.min(left, contents[i].getAmount());
				left -= taken;
				contents[i].setAmount(contents[i].getAmount() - taken);
				if (contents[i].getAmount() == 0) contents[i] = null;
			}
		}
	}

	public ItemStack[] getContents() {
		ItemStack[] copy = new ItemStack[contents.length];
		for (int i = 0; i < copy.length; i++) {
			copy[i] = contents[i] == null ? null : contents[i].clone();
		}
		return copy;
	}

	public void setContents(ItemStack[] items) {
		for (int i = 0; i < contents.length; i++) {
			// Items beyond the size are ignored here; Bukkit throws IllegalArgumentException when
			// given more items than slots.
			contents[i] = i < items.length ? items[i] : null;
		}
	}

	public void clear() {
		Arrays.fill(contents, null);
	}

	@Override
	public Iterator<ItemStack> iterator() {
		return Arrays.asList(contents).iterator();
	}
}
