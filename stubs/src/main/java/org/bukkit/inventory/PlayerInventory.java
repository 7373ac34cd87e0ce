// Stand-in for Bukkit's PlayerInventory: 36 slots, the first 9 the hotbar, and slots 36 to 39 the armour.
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {

	private final EntityEquipment equipment;
	private int heldItemSlot;

	public PlayerInventory(EntityEquipment equipment) {
		super(36, "container.inventory");
		this.equipment = equipment;
	}

	@Override
	public ItemStack getItem(int slot) {
		return slot < 36 ? super.getItem(slot) : equipment.armor[slot - 36];
	}

	@Override
	public void setItem(int slot, ItemStack item) {
		if (slot < 36) super.setItem(slot, item);
		else equipment.armor[slot - 36] = item;
	}

	/** Boots, leggings, chestplate, helmet. */
	public ItemStack[] getArmorContents() {
		return equipment.armor.clone();
	}

	public void setArmorContents(ItemStack[] items) {
		for (int i = 0; i < 4; i++) {
			equipment.armor[i] = items == null ? null : items[i];
		}
	}

	public int getHeldItemSlot() {
		return heldItemSlot;
	}

	public void setHeldItemSlot(int slot) {
		// Nothing checks the slot here; Bukkit throws IllegalArgumentException for a slot outside
		// 0 to 8.
		heldItemSlot = slot;
	}

	public ItemStack getItemInHand() {
		return contents[heldItemSlot];
	}
}
