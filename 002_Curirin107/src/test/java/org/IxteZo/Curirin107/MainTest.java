package org.IxteZo.Curirin107;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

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

    List<String> say(String line) throws Exception {
        steve.messages.clear();
        server.run(line);
        return steve.messages;
    }

    Path config() {
        return dir.toPath().resolve("DontDropMyItems/config.yml");
    }

    @Test
    void enableKeepsInventoryInUnlistedWorldsOnly() throws Exception {
        assertEquals(List.of("World Name Will Drop Items"), plugin.getConfig().getList("DontDrop.WorldsOff"));
        steve.getInventory().addItem(new ItemStack("diamond", 3));
        assertEquals(List.of(), server.kill(steve).getDrops());
        assertEquals(new ItemStack("diamond", 3), steve.getInventory().getContents()[0]);
        Files.writeString(config(), "DontDrop:\n  WorldsOff: [lobby]\n");
        start();
        assertEquals("true", Bukkit.getWorlds().get(0).getGameRuleValue("keepInventory"));
        assertNull(Bukkit.getWorlds().get(1).getGameRuleValue("keepInventory"));
    }

    @Test
    void helpAndReloadShowAdminPartsToAdminsOnly() throws Exception {
        assertEquals(2, say("Steve /ddmi").size());
        Files.writeString(config(), "DontDrop:\n  WorldsOff: [lobby]\n");
        assertEquals(List.of(), say("Steve /ddmi reload"));
        server.run("op Steve");
        assertEquals(6, say("Steve /ddmi").size());
        assertEquals(List.of("[DDMI] Configs reloaded!"), say("Steve /ddmi reload"));
        assertEquals(List.of("lobby"), plugin.getConfig().getList("DontDrop.WorldsOff"));
    }
}
