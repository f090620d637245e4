// Stand-in for the Bukkit server API.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {
	private final String name;
	private final PlayerInventory inventory = new PlayerInventory();
	public final List<String> messages = new ArrayList<>();
	public final Set<String> permissions = new HashSet<>();
	public boolean op;
	public World world;
	public int level;

	public Player(String name, World world) {
		this.name = name;
		this.world = world;
	}

	@Override
	public void sendMessage(String message) {
		// Text is stripped of color and kept in messages, where Bukkit sends it to the client.
		String text = ChatColor.stripColor(message);
		messages.add(text);
		System.out.println("[" + name + "] " + text);
	}

	@Override
	public boolean isOp() {
		return op;
	}

	@Override
	public boolean hasPermission(String node) {
		return op || permissions.contains(node);
	}

	public World getWorld() {
		return world;
	}

	public String getName() {
		return name;
	}

	public Location getLocation() {
		return new Location(world);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}
}
