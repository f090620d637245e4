/*
 * Tests drive the plugin compiled into target/classes through the stub server. Each test starts a
 * fresh server with four worlds in a temporary folder, loads the plugin, and sends it
 * console-style lines and deaths. Replies are read from Steve's recorded messages, log output from
 * a handler on the plugin's named logger, and saved settings from the config file on disk. Some
 * tests call start() again to simulate a restart after editing that file by hand.
 */
package org.IxteZo.Curirin107;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {
	/**
	 * Logger.getLogger gives back the same logger for the same name, and the stub's init hands the
	 * plugin the logger named after it, so records the plugin logs reach HANDLER.
	 */
	static final Logger LOGGER = Logger.getLogger("DontDropMyItems");
	/**
	 * Static and never reset, so it collects log text from every test in the class, and checks
	 * only search within it.
	 */
	static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
	static final StreamHandler HANDLER = new StreamHandler(LOG, new SimpleFormatter());
	static {
		LOGGER.addHandler(HANDLER);
	}
	@TempDir
	File dir;
	Server server;
	Main plugin;
	Player steve;

	@BeforeEach
	void start() throws Exception {
		server = new Server(dir, "world", "world_nether", "world_the_end", "lobby");
		plugin = (Main) server.load(new File("target/classes"));
		steve = server.player("Steve");
	}

	String say(String line) throws Exception {
		// Cleared first, so the result holds only the replies to this one line.
		steve.messages.clear();
		server.run(line);
		return String.join("\n", steve.messages);
	}

	Path config() {
		return dir.toPath().resolve("DontDropMyItems/config.yml");
	}

	PlayerDeathEvent kill(Player player) throws Exception {
		player.getInventory().addItem(new ItemStack("diamond", 3));
		// At level 5 the stub server would drop 7 × 5 = 35 experience unless the world's
		// keepInventory rule is "true", so the 0 expected for Steve has to be set by the plugin.
		player.level = 5;
		PlayerDeathEvent death = server.kill(player);
		// Runs tasks the plugin scheduled while handling the death, so any inventory or level
		// changes they make are in place before the caller checks.
		Bukkit.getScheduler().tick();
		return death;
	}

	@Test
	void enableAddsMissingDefaultsLogsEachWorldAndDisableLogs() throws Exception {
		// StreamHandler buffers records, so it must be flushed before LOG holds them.
		HANDLER.flush();
		// (?s) lets the dot cross line breaks, and the pattern needs the world_the_end line to
		// come before the lobby line.
		assertTrue(LOG.toString().matches("(?s).*World world_the_end is'nt dropping items!.*World lobby is dropping items!.*"));
		assertEquals(List.of("world", "world_nether", "world_the_end"), plugin.getConfig().getList("DontDrop.WorldsOff"));
		assertTrue(Files.readString(config()).matches("(?s)prefix.*UsePermissions.*"));
		Files.writeString(config(), "DontDrop:\n  WorldsOff: [lobby]\n");
		start();
		assertEquals(List.of("lobby"), plugin.getConfig().getList("DontDrop.WorldsOff"));
		assertTrue(Files.readString(config()).contains("prefix"));
		plugin.onDisable();
		HANDLER.flush();
		assertTrue(LOG.toString().contains("Plugin OFF"));
	}

	@Test
	void helpShowsItemsStateAndAdminLinesToAdminsOnly() throws Exception {
		assertEquals(3, say("Steve /ddmi").split("\n").length);
		assertEquals("[DDMI] Your items are dropping!", steve.messages.get(1));
		steve.permissions.add("ddmi.Use");
		assertTrue(say("Steve /ddmi").contains("[DDMI] Your items are secure! :)"));
		server.run("perm Steve ddmi.admin");
		assertEquals(7, say("Steve /ddmi").split("\n").length);
	}

	@Test
	void reloadReadsHandEditsForAdminsOnly() throws Exception {
		Files.writeString(config(), "DontDrop:\n  WorldsOff: [lobby]\n");
		assertEquals("", say("Steve /ddmi reload"));
		server.run("op Steve");
		assertEquals("[DDMI] Configs reloaded!", say("Steve /ddmi reload"));
		assertEquals(List.of("lobby"), plugin.getConfig().getList("DontDrop.WorldsOff"));
	}

	@Test
	void blockAndUnblockSaveTheWorldForAdminsOnlyAndInfoFollows() throws Exception {
		// Steve starts in world, which the default list names.
		assertEquals("[DDMI] This world isn't dropping items!", say("Steve /ddmi info"));
		server.run("tp Steve lobby");
		assertEquals("", say("Steve /ddmi block"));
		assertEquals("[DDMI] This world is dropping items!", say("Steve /ddmi info"));
		server.run("op Steve");
		assertEquals("[DDMI] World added!", say("Steve /ddmi block"));
		server.run("Steve /ddmi block");
		assertTrue(Files.readString(config()).contains("- lobby"));
		assertEquals("[DDMI] This world isn't dropping items!", say("Steve /ddmi info"));
		assertEquals("[DDMI] World removed!", say("Steve /ddmi unblock"));
		assertTrue(!Files.readString(config()).contains("lobby"));
		assertEquals("[DDMI] This world is dropping items!", say("Steve /ddmi info"));
		server.run("console /ddmi info");
	}

	@Test
	void listShowsEachWorldToAdminsOnly() throws Exception {
		assertEquals("", say("Steve /ddmi list"));
		server.run("op Steve");
		String list = say("Steve /ddmi list");
		assertTrue(list.contains("world\n[DDMI] Dropping items: false") && list.contains("lobby\n[DDMI] Dropping items: true\n[DDMI] Time: 0\n[DDMI] Loaded Chunks: 1"));
	}

	@Test
	void deathKeepsItemsAndLevelOnlyForKeepersInListedWorlds() throws Exception {
		steve.permissions.add("ddmi.Use");
		PlayerDeathEvent death = kill(steve);
		assertEquals(List.of("[DDMI] You items are secure!"), steve.messages);
		assertEquals(List.of(), death.getDrops());
		assertEquals(0, death.droppedExp);
		assertEquals(new ItemStack("diamond", 3), steve.getInventory().getContents()[0]);
		assertEquals(5, steve.level);
		Player bob = server.player("Bob");
		assertEquals(List.of(new ItemStack("diamond", 3)), kill(bob).getDrops());
		assertEquals(List.of("[DDMI] Your items are on the ground."), bob.messages);
		server.run("tp Bob lobby");
		// Bob still has only the message from his first death, since this death in lobby, which
		// the default list leaves out, adds none.
		assertEquals(1, kill(bob).getDrops().size());
		assertEquals(1, bob.messages.size());
		// The whole file is replaced and then reread: lobby is now listed with UsePermissions
		// true, and Bob, who holds no permission, is expected to drop nothing.
		Files.writeString(config(), "DontDrop:\n  WorldsOff: [lobby]\n  UsePermissions: true\n");
		plugin.reloadConfig();
		assertEquals(List.of(), kill(bob).getDrops());
	}
}
