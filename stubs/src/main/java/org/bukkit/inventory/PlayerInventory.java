// Stand-in for the Bukkit server API.
package org.bukkit.inventory;

import java.util.Arrays;

public class PlayerInventory {
	private ItemStack[] contents = new ItemStack[36];
	private ItemStack[] armor = new ItemStack[4];

	public ItemStack[] getContents() {
		return contents;
	}

	public void setContents(ItemStack[] items) {
		contents = items;
	}

	public ItemStack[] getArmorContents() {
		return armor;
	}

	public void setArmorContents(ItemStack[] items) {
		armor = items;
	}

	public void addItem(ItemStack item) {
		// A full inventory throws here; Bukkit returns the leftovers.
		contents[Arrays.asList(contents).indexOf(null)] = item;
	}
}
