/*
 * Tests load the plugin compiled into target/classes into a fresh two-world stub server per test.
 * They check that it sets each world's keepInventory game rule from the saved WorldsOff list,
 * answers help, reload, info, list, block and unblock with admin parts for ops only, and writes
 * the list back to the config file. Some tests edit that file by hand and call start() again to
 * simulate a restart.
 */
package org.IxteZo.Curirin107;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {
    @TempDir
    File dir;
    Server server;
    Main plugin;
    Player steve;

    @BeforeEach
    void start() throws Exception {
        server = new Server(dir, "world", "lobby");
        plugin = (Main) server.load(new File("target/classes"));
        steve = server.player("Steve");
    }

    String say(String line) throws Exception {
        steve.messages.clear();
        server.run(line);
        return String.join("\n", steve.messages);
    }

    Path config() {
        return dir.toPath().resolve("DontDropMyItems/config.yml");
    }

    @Test
    void enableKeepsInventoryInUnlistedWorldsOnly() throws Exception {
        // The default list holds one entry that names no world, so Steve's world keeps inventory
        // and the stub returns no drops.
        assertEquals(List.of("World Name Will Drop Items"), plugin.getConfig().getList("DontDrop.WorldsOff"));
        steve.getInventory().addItem(new ItemStack("diamond", 3));
        assertEquals(List.of(), server.kill(steve).getDrops());
        Files.writeString(config(), "DontDrop:\n  WorldsOff: [lobby]\n");
        start();
        assertEquals("true", Bukkit.getWorlds().get(0).getGameRuleValue("keepInventory"));
        // Lobby, being listed, is left untouched, and the stub returns null for a rule never set.
        assertNull(Bukkit.getWorlds().get(1).getGameRuleValue("keepInventory"));
    }

    @Test
    void helpAndReloadShowAdminPartsToAdminsOnly() throws Exception {
        assertEquals(2, say("Steve /ddmi").split("\n").length);
        Files.writeString(config(), "DontDrop:\n  WorldsOff: [lobby]\n");
        assertEquals("", say("Steve /ddmi reload"));
        server.run("op Steve");
        assertEquals(6, say("Steve /ddmi").split("\n").length);
        assertEquals("[DDMI] Configs reloaded!", say("Steve /ddmi reload"));
        assertEquals(List.of("lobby"), plugin.getConfig().getList("DontDrop.WorldsOff"));
        Files.writeString(config(), "DontDrop:\n  WorldsOff: [world]\n");
        // ReloadConfig is the plugin's own method, and it is expected to reread the edited file
        // just as the reload command does.
        plugin.ReloadConfig();
        assertEquals(List.of("world"), plugin.getConfig().getList("DontDrop.WorldsOff"));
    }

    @Test
    void infoListBlockAndUnblockGoByTheSavedList() throws Exception {
        Files.writeString(config(), "DontDrop:\n  WorldsOff: [lobby]\n");
        start();
        assertEquals("[DDMI] This world isn't dropping items!", say("Steve /ddmi info"));
        assertEquals("", say("Steve /ddmi block"));
        assertEquals("", say("Steve /ddmi list"));
        server.run("op Steve");
        String list = say("Steve /ddmi list");
        assertTrue(list.contains("world\n[DDMI] Dropping items: false\n[DDMI] Time: 0\n[DDMI] Loaded Chunks: 1"));
        assertTrue(list.contains("lobby\n[DDMI] Dropping items: true"));
        assertEquals("[DDMI] World added!", say("Steve /ddmi block"));
        server.run("Steve /ddmi block");
        // Once world is listed, its keepInventory rule becomes "false", so the stub drops items on
        // death there.
        assertEquals("false", steve.getWorld().getGameRuleValue("keepInventory"));
        say("Steve /ddmi reload");
        assertEquals("[DDMI] This world is dropping items!", say("Steve /ddmi info"));
        assertEquals("[DDMI] World removed!", say("Steve /ddmi unblock"));
        assertEquals("true", steve.getWorld().getGameRuleValue("keepInventory"));
        server.run("console /ddmi info");
        // The test expects exactly this text: lobby alone, in block style, with no other key
        // saved.
        assertEquals("DontDrop:\n  WorldsOff:\n  - lobby\n", Files.readString(config()));
    }
}
