// Stand-in for the Bukkit server API.
package org.bukkit;

public enum ChatColor {
	GOLD('6'), GREEN('a'), RED('c'), LIGHT_PURPLE('d'), WHITE('f'), BOLD('l'), RESET('r');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}

	public static String stripColor(String text) {
		// Unlike Bukkit, uppercase codes are left in.
		return text.replaceAll("\u00a7[0-9a-fk-or]", "");
	}
}
