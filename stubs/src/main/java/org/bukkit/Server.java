// Stand-in for a Bukkit server: loads plug-ins and types console lines to them.
package org.bukkit;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Scanner;
import java.util.stream.Stream;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	final List<World> worlds = new ArrayList<>();
	final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new HashMap<>();
	private final Map<String, JavaPlugin> commands = new HashMap<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final File pluginsFolder;

	public Server(File pluginsFolder, String... args) throws Exception {
		Bukkit.server = this;
		this.pluginsFolder = pluginsFolder;
		Stream.of(args).filter(arg -> !arg.endsWith(".jar")).forEach(name -> worlds.add(new World(name)));
		for (String arg : args) {
			if (arg.endsWith(".jar")) {
				load(new File(arg));
			}
		}
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"), args);
		Scanner console = new Scanner(System.in);
		String line;
		while (console.hasNextLine() && !(line = console.nextLine().trim()).equals("stop")) {
			try {
				if (!line.isEmpty()) {
					server.run(line);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		server.plugins.forEach(JavaPlugin::onDisable);
	}

	@SuppressWarnings("unchecked")
	public JavaPlugin load(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, Server.class.getClassLoader());
		Map<String, Object> description = new Yaml().load(loader.findResource("plugin.yml").openStream());
		String name = (String) description.get("name");
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
		plugin.init(this, name, new File(pluginsFolder, name));
		((Map<String, Object>) description.getOrDefault("commands", Map.of())).keySet().forEach(command -> commands.put(command, plugin));
		plugins.add(plugin);
		// Enables at once and never calls onLoad, which Bukkit calls before enabling.
		plugin.onEnable();
		return plugin;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public Player player(String name) {
		// An unknown name makes a new player in the first world, where Bukkit's getPlayer gives
		// null for anyone offline.
		return players.computeIfAbsent(name, key -> new Player(key, worlds.get(0)));
	}

	public void run(String line) throws Exception {
		String[] words = line.split(" +");
		switch (words[0]) {
			case "op" -> player(words[1]).op = true;
			case "perm" -> player(words[1]).permissions.add(words[2]);
			case "tp" -> worlds.stream().filter(world -> world.getName().equals(words[2])).forEach(world -> player(words[1]).world = world);
			case "give" -> player(words[1]).getInventory().addItem(new ItemStack(words[2], Integer.parseInt(words[3])));
			case "xp" -> player(words[1]).level = Integer.parseInt(words[2]);
			case "kill" -> {
				Player player = player(words[1]);
				PlayerDeathEvent event = kill(player);
				System.out.println(player.getName() + " dropped " + event.getDrops() + " and " + event.droppedExp + " experience");
				scheduler.tick();
				System.out.println(player.getName() + " holds " + items(player.getInventory()) + " at level " + player.level);
			}
			default -> {
				CommandSender sender = words[0].equals("console") ? message -> System.out.println(ChatColor.stripColor(message)) : player(words[0]);
				String label = words[1].substring(1);
				JavaPlugin plugin = commands.get(label);
				if (plugin == null) {
					sender.sendMessage("Unknown command.");
				} else {
					// A false result is ignored, where Bukkit would send the command's usage text
					// from plugin.yml.
					plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, 2, words.length));
				}
			}
		}
	}

	public PlayerDeathEvent kill(Player player) throws Exception {
		boolean keepInventory = "true".equals(player.getWorld().getGameRuleValue("keepInventory"));
		List<ItemStack> drops = keepInventory ? new ArrayList<>() : items(player.getInventory());
		PlayerDeathEvent event = new PlayerDeathEvent(player, drops, keepInventory ? 0 : Math.min(7 * player.level, 100));
		// A handler that throws ends the death here; Bukkit logs the error and calls the rest.
		pluginManager.callEvent(event);
		if (!keepInventory) {
			player.getInventory().setContents(new ItemStack[36]);
			player.getInventory().setArmorContents(new ItemStack[4]);
			if (!event.keepLevel) {
				player.level = 0;
			}
		}
		return event;
	}

	private static List<ItemStack> items(PlayerInventory inventory) {
		return new ArrayList<>(Stream.concat(Arrays.stream(inventory.getContents()), Arrays.stream(inventory.getArmorContents())).filter(Objects::nonNull).toList());
	}
}
