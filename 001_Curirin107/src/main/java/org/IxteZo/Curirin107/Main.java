/*
 * A Bukkit plugin that lets players keep their inventory, armor and levels on death in worlds
 * named in the config list DontDrop.WorldsOff, and offers a /ddmi command to view and edit that
 * list. onEnable writes default config values, then builds a world-name map from the list and logs
 * each world's state. The death handler reads the same list from the config on each death. So
 * after /ddmi block or unblock saves the config, the next death uses the new setting without a
 * reload.
 */
package org.IxteZo.Curirin107;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener{
	
	/**
	 * Chat prefix for every player message, built from colour codes; DefaultConfig saves a copy
	 * with the colours stripped as the prefix default.
	 */
	public String prefix = ChatColor.LIGHT_PURPLE+""+ChatColor.BOLD+"[DDMI] "+ChatColor.RESET+""+ChatColor.WHITE;
	/**
	 * Cache filled by getWorlds: true means the world is not in DontDrop.WorldsOff, so items drop
	 * there; false means it is listed.
	 */
	HashMap<String, Boolean> Worlds = new HashMap<>();
	HashMap<String, Object> Items = new HashMap<>();
	
	
	@Override
	public void onDisable() {
		getLogger().info("Plugin OFF");
        
	}
	
	/**
	 * Rebuilds the map from the current config on each call and replaces the cache. For example,
	 * if the list is [world], then world maps to false and world_nether maps to true.
	 */
	public HashMap<String, Boolean> getWorlds() {
		HashMap<String, Boolean> W = new HashMap<String, Boolean>();
		List WorldsNot = getConfig().getStringList("DontDrop.WorldsOff");
		for (World w : Bukkit.getWorlds()){
			if (WorldsNot.contains(w.getName())) {
				W.put(w.getName(), false);
			} else 
				W.put(w.getName(), true);
		}
		
		// Cached in the field read by onEnable.
		Worlds = W;
		return W;
	}
	
	@Override
	public void onEnable() {
		getServer().getPluginManager();
		
		// Must run before getWorlds so DontDrop.WorldsOff exists when getWorlds reads it.
		DefaultConfig();
		getLogger().info("Plugin is activating...");
		getWorlds();
		for (World ws : Bukkit.getWorlds()){
			// getWorlds has just added every loaded world, so this lookup finds an entry for each
			// one.
			if (!Worlds.get(ws.getName())) {
				getLogger().log(Level.INFO, "World {0} is''nt dropping items!", ws.getName());
			} else 
				getLogger().log(Level.INFO, "World {0} is dropping items!", ws.getName());
		}
		getLogger().info("Plugin activated!");
		getServer().getPluginManager().registerEvents(this, this);
	}
	
	@EventHandler  
	public boolean onCommand(CommandSender s, final Command cmd, String label, String[] args) {
		// The console and other non-players are turned away, because each subcommand depends on
		// the sender's current world.
		if (!(s instanceof Player)) {
			s.sendMessage(prefix + "Only players can use /ddmi!");
			return true;
		}
		Player p = (Player) s;
		
		// Subcommands need at least one argument. An unknown subcommand, or an admin subcommand
		// used without rights, sends no reply.
		if (cmd.getName().equalsIgnoreCase("ddmi") && args.length >= 1) {
			if (args[0].equalsIgnoreCase("reload")) {
				if (p.isOp() || p.hasPermission("ddmi.admin")) {
					reloadConfig();
					p.sendMessage(prefix + "Configs reloaded!");
				}
			} else if (args[0].equalsIgnoreCase("info")){
				// Calls getWorlds again instead of reading the cache, so the answer reflects any
				// block or unblock saved since startup.
				if (!getWorlds().get(p.getWorld().getName())) {
					p.sendMessage(prefix + "This world isn't dropping items!");
				} else {
					p.sendMessage(prefix + "This world is dropping items!");
				}
			} else if (args[0].equalsIgnoreCase("block")){
				if (p.isOp() || p.hasPermission("ddmi.admin")) {
					List<String> configList = (List<String>) getConfig().getList("DontDrop.WorldsOff");
					// Adds the sender's current world to the list. Running block twice in the same
					// world stores the name twice.
					configList.add(p.getWorld().getName());
					getConfig().set("DontDrop.WorldsOff", configList);
					saveConfig();
					p.sendMessage(prefix + "World added!");
				}
			} else if (args[0].equalsIgnoreCase("unblock")){
				if (p.isOp() || p.hasPermission("ddmi.admin")) {
					List<String> configList = (List<String>) getConfig().getList("DontDrop.WorldsOff");
					// removeAll drops every copy of the world name, so names added twice by block
					// are all removed.
					configList.removeAll(List.of(p.getWorld().getName()));
					saveConfig();
					p.sendMessage(prefix + "World removed!");
				}
			} else if (args[0].equalsIgnoreCase("list")){
				if (p.isOp() || p.hasPermission("ddmi.admin")) {
					for (World w : Bukkit.getWorlds()){
						p.sendMessage(ChatColor.RED+"-----------------------------");
						p.sendMessage(prefix + w.getName());
						// Reads the list straight from the config, so the value shown is the
						// reverse of list membership.
						p.sendMessage(prefix + "Dropping items: "+!getConfig().getStringList("DontDrop.WorldsOff").contains(w.getName()));
						p.sendMessage(prefix + "Time: "+ w.getFullTime());
						p.sendMessage(prefix + "Loaded Chunks: "+ w.getLoadedChunks().length);
						p.sendMessage(prefix + "Seed: "+ w.getSeed());
					}
				}
			}
		} else if (cmd.getName().equalsIgnoreCase("ddmi") && args.length == 0){
			p.sendMessage(prefix + "\u2502\u2502\u2502\u2502\u2502\u2502\u2502\u2502\u2502\u2502\u2502\u2502 "+ChatColor.GOLD+ChatColor.BOLD+"DONT DROP MY ITEMS!"+ChatColor.WHITE+" \u2502\u2502\u2502\u2502\u2502\u2502\u2502\u2502\u2502\u2502\u2502\u2502");
			// Only reports whether the player holds ddmi.Use; the death handler also accepts op or
			// the UsePermissions setting.
			if (!p.hasPermission("ddmi.Use")) {
				
				p.sendMessage(prefix + "Your items are dropping!");
			} else {
				p.sendMessage(prefix + "Your items are secure! :)");
			}
			p.sendMessage(prefix + "/ddmi info - Info if that world is dropping items or not");
			if (p.isOp() || p.hasPermission("ddmi.admin")) {
				p.sendMessage(prefix + "/ddmi block - Block dropping items on that world");
				p.sendMessage(prefix + "/ddmi unblock - Dropping items on that world are permitted!");
				p.sendMessage(prefix + "/ddmi reload - Reload the config");
				p.sendMessage(prefix + "/ddmi list - List all worlds and our infos");
			}
			
		}
		// Returning true for every input stops Bukkit from printing the command's usage text.
		return true;
	} 
		
	/**
	 * addDefault together with copyDefaults(true) fills in only keys that are missing, so values a
	 * server owner has edited are kept. saveConfig then writes the file.
	 */
	public void DefaultConfig() {
		getConfig().addDefault("prefix", ChatColor.stripColor(prefix));
		List<String> defaults = new ArrayList<>();
		defaults.add("world");
		defaults.add("world_nether");
		defaults.add("world_the_end");
		getConfig().addDefault("DontDrop.WorldsOff", defaults);
		getConfig().addDefault("DontDrop.UsePermissions", "false");
		getConfig().options().copyDefaults(true);
		saveConfig();
	}
	
	
	@EventHandler(priority = EventPriority.HIGH)
    public void onPlayerDie(PlayerDeathEvent e) {
 
        final Player p = e.getEntity();
 
        if (e == null) {
            System.err.println(prefix + "Player " + p.getName() + " died due to an unknown cause. It is therefore impossible to determine whether"
                    + " or not they have permission to keep their items. "
                    + "Their items and experience will be dropped at their death location ("
                    + p.getLocation().toString() + ").");
 
            return;
        }
 
        if (getConfig().getList("DontDrop.WorldsOff").contains(p.getWorld().getName())) {
            // When UsePermissions reads as true, every player in a listed world keeps their items.
            // Otherwise only players with ddmi.Use or operators do.
            if (getConfig().getBoolean("DontDrop.UsePermissions") || p.hasPermission("ddmi.Use") || p.isOp()) {
            	p.sendMessage(prefix + ChatColor.GREEN + "You items are secure!");
                // Keeps the player's level and spawns no experience orbs.
                e.setKeepLevel(true);
                e.setDroppedExp(0);
                // These arrays are taken before the drop list is cleared, so the task below can
                // put the same items back after respawn.
                final ItemStack[] armor = p.getInventory().getArmorContents();
                final ItemStack[] inventory = p.getInventory().getContents();
 
                // Give the saved items back once the death has been processed
                Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
                    @Override
                    public void run() {
                        p.getInventory().setArmorContents(armor);
                        p.getInventory().setContents(inventory);
                    }
                });
 
                for (ItemStack i : p.getInventory().getContents()) {
                    e.getDrops().remove(i);
                }
 
                for (ItemStack i : p.getInventory().getArmorContents()) {
                    e.getDrops().remove(i);
                }
 
                // Emptying the drop list means no items appear on the ground, so the only copy
                // left is the one the task restores.
                e.getDrops().clear();
            } else {
            	p.sendMessage(prefix + ChatColor.RED + "Your items are on the ground." );
            }
        }
    }
}
