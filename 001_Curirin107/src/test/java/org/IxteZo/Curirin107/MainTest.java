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
	static final Logger LOGGER = Logger.getLogger("DontDropMyItems");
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

	List<String> say(String line) throws Exception {
		steve.messages.clear();
		server.run(line);
		return steve.messages;
	}

	Path config() {
		return dir.toPath().resolve("DontDropMyItems/config.yml");
	}

	PlayerDeathEvent kill(Player player) throws Exception {
		player.getInventory().addItem(new ItemStack("diamond", 3));
		player.level = 5;
		PlayerDeathEvent death = server.kill(player);
		Bukkit.getScheduler().tick();
		return death;
	}

	@Test
	void enableAddsMissingDefaultsLogsEachWorldAndDisableLogs() throws Exception {
		HANDLER.flush();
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
		assertEquals("[DDMI] Your items are dropping!", say("Steve /ddmi").get(1));
		assertEquals(3, steve.messages.size());
		steve.permissions.add("ddmi.Use");
		assertEquals("[DDMI] Your items are secure! :)", say("Steve /ddmi").get(1));
		server.run("perm Steve ddmi.admin");
		assertEquals(7, say("Steve /ddmi").size());
	}

	@Test
	void reloadReadsHandEditsForAdminsOnly() throws Exception {
		Files.writeString(config(), "DontDrop:\n  WorldsOff: [lobby]\n");
		assertEquals(List.of(), say("Steve /ddmi reload"));
		assertEquals(3, plugin.getConfig().getList("DontDrop.WorldsOff").size());
		server.run("op Steve");
		assertEquals(List.of("[DDMI] Configs reloaded!"), say("Steve /ddmi reload"));
		assertEquals(List.of("lobby"), plugin.getConfig().getList("DontDrop.WorldsOff"));
	}

	@Test
	void blockAndUnblockSaveTheWorldForAdminsOnlyAndInfoFollows() throws Exception {
		assertEquals(List.of("[DDMI] This world isn't dropping items!"), say("Steve /ddmi info"));
		server.run("tp Steve lobby");
		assertEquals(List.of(), say("Steve /ddmi block"));
		assertEquals(List.of("[DDMI] This world is dropping items!"), say("Steve /ddmi info"));
		server.run("op Steve");
		assertEquals(List.of("[DDMI] World added!"), say("Steve /ddmi block"));
		assertTrue(Files.readString(config()).contains("- lobby"));
		assertEquals(List.of("[DDMI] This world isn't dropping items!"), say("Steve /ddmi info"));
		assertEquals(List.of("[DDMI] World removed!"), say("Steve /ddmi unblock"));
		assertTrue(!Files.readString(config()).contains("lobby"));
		assertEquals(List.of("[DDMI] This world is dropping items!"), say("Steve /ddmi info"));
	}

	@Test
	void listShowsEachWorldToAdminsOnly() throws Exception {
		assertEquals(List.of(), say("Steve /ddmi list"));
		server.run("op Steve");
		List<String> list = say("Steve /ddmi list");
		assertEquals(List.of("[DDMI] world", "[DDMI] Dropping items: false", "[DDMI] Loaded Chunks: 1", "[DDMI] lobby",
				"[DDMI] Dropping items: true"), List.of(list.get(1), list.get(2), list.get(4), list.get(19), list.get(20)));
	}

	@Test
	void deathKeepsItemsAndLevelOnlyForKeepersInListedWorlds() throws Exception {
		steve.permissions.add("ddmi.Use");
		PlayerDeathEvent death = kill(steve);
		assertEquals(List.of("[DDMI] You items are secure!"), steve.messages);
		assertEquals(List.of(), death.getDrops());
		assertEquals(0, death.getDroppedExp());
		assertEquals(new ItemStack("diamond", 3), steve.getInventory().getContents()[0]);
		assertEquals(5, steve.level);
		Player bob = server.player("Bob");
		assertEquals(List.of(new ItemStack("diamond", 3)), kill(bob).getDrops());
		assertEquals(List.of("[DDMI] Your items are on the ground."), bob.messages);
		server.run("tp Bob lobby");
		assertEquals(1, kill(bob).getDrops().size());
		assertEquals(1, bob.messages.size());
		Files.writeString(config(), "DontDrop:\n  WorldsOff: [lobby]\n  UsePermissions: true\n");
		plugin.reloadConfig();
		assertEquals(List.of(), kill(bob).getDrops());
	}
}
