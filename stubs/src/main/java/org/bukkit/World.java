// Stand-in for the Bukkit server API.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

public class World {
	private final String name;
	private final Map<String, String> rules = new HashMap<>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public long getFullTime() {
		return 0;
	}

	public Chunk[] getLoadedChunks() {
		return new Chunk[] { new Chunk() };
	}

	public long getSeed() {
		return name.hashCode();
	}

	public boolean setGameRuleValue(String rule, String value) {
		rules.put(rule, value);
		return true;
	}

	/**
	 * Unset rules give null here; Bukkit returns their default.
	 */
	public String getGameRuleValue(String rule) {
		return rules.get(rule);
	}
}
