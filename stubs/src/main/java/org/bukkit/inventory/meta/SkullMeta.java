// Stand-in for Bukkit's SkullMeta: a head's owner, whose skin it shows.
package org.bukkit.inventory.meta;

import java.util.Objects;

public class SkullMeta extends ItemMeta {

	private String owner;

	public boolean hasOwner() {
		return owner != null;
	}

	public String getOwner() {
		return owner;
	}

	public boolean setOwner(String owner) {
		this.owner = owner;
		// Always true here; Bukkit returns false for names over 16 characters.
		return true;
	}

	@Override
	public SkullMeta clone() {
		return (SkullMeta) super.clone();
	}

	@Override
	public boolean equals(Object other) {
		return super.equals(other) && Objects.equals(owner, ((SkullMeta) other).owner);
	}

	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), owner);
	}

	@Override
	public String toString() {
		return super.toString() + (owner == null ? "" : " owner " + owner);
	}
}
