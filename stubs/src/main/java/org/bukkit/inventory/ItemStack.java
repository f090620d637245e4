// Stand-in for the Bukkit server API.
package org.bukkit.inventory;

public record ItemStack(String type, int amount) {
}
