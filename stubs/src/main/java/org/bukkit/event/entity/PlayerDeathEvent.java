// Stand-in for the Bukkit server API.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Unlike Bukkit's event, this one has no keep-inventory flag.
 */
public class PlayerDeathEvent {
	private final Player player;
	private final List<ItemStack> drops;
	public int droppedExp;
	public boolean keepLevel;

	public PlayerDeathEvent(Player player, List<ItemStack> drops, int droppedExp) {
		this.player = player;
		this.drops = drops;
		this.droppedExp = droppedExp;
	}

	public Player getEntity() {
		return player;
	}

	public List<ItemStack> getDrops() {
		return drops;
	}

	public void setDroppedExp(int exp) {
		droppedExp = exp;
	}

	public void setKeepLevel(boolean keepLevel) {
		this.keepLevel = keepLevel;
	}
}
