/*
 * Keeps players' items on death per world by setting the keepInventory game rule, except in worlds
 * named in the config list DontDrop.WorldsOff. On enable it writes the default config, then turns
 * keepInventory on for each loaded world that is not in that list; listed worlds are left as they
 * are. The /ddmi command lets any player check the current world. Ops or holders of ddmi.admin can
 * add or remove the current world, reload the config or list world details, and block and unblock
 * save the config and change the game rule at once.
 */
package org.IxteZo.Curirin107;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

    //Prefix
    public String prefix = ChatColor.LIGHT_PURPLE + "" + ChatColor.BOLD + "[DDMI] " + ChatColor.RESET + "" + ChatColor.WHITE;

    @Override
    public void onDisable(){
        this.getLogger().info("Plugin OFF");
    }

    @Override
    public void onEnable(){
        //Getting plugin manager
        this.getServer().getPluginManager();

        //Updating configs
        DefaultConfig();

        this.getLogger().info("Plugin is activating...");

        // The list is read again for each world, and a world matches only by its exact name.
        for (World w : Bukkit.getWorlds()){
            //Keeping inventory on every world not listed in the config
            List WorldsNot = this.getConfig().getStringList("DontDrop.WorldsOff");
            if(!WorldsNot.contains(w.getName())){
                this.getLogger().info(w.getName() + " isn't dropping items anymore! :D");
                w.setGameRuleValue("keepInventory", "true");
            }else{
                this.getLogger().info(w.getName() + " is dropping items! :(");
            }
        }

        //Finished
        this.getLogger().info("Plugin activated!");

    }


    @EventHandler(priority = EventPriority.HIGH)
    //This is a command setup - Game cmd
    public boolean onCommand(CommandSender s, Command cmd, String label, String[] args){

        // Console and command blocks get a reply and return true, so Bukkit does not print the
        // usage text.
        if(!(s instanceof Player)){
            s.sendMessage(prefix + "Only players can use /ddmi!");
            return true;
        }
        Player p = (Player)s;
        // Subcommands match case-insensitively, and unknown ones end at the final return true
        // without a reply; players without the permission also get no reply for admin subcommands.
        if(cmd.getName().equalsIgnoreCase("ddmi") && args.length >= 1){

            if(args[0].equalsIgnoreCase("reload")){
                if(p.isOp() || p.hasPermission("ddmi.admin")){
                    reloadConfig();
                    p.sendMessage(prefix + "Configs reloaded!");
                }

            }else if(args[0].equalsIgnoreCase("info")){
                if(!getConfig().getStringList("DontDrop.WorldsOff").contains(p.getWorld().getName())){
                    p.sendMessage(prefix + "This world isn't dropping items!");
                }else{
                    p.sendMessage(prefix + "This world is dropping items!");
                }

            }else if(args[0].equalsIgnoreCase("block")){
                if(p.isOp() || p.hasPermission("ddmi.admin")){
                    // The name is appended even if it is already listed, so blocking twice stores
                    // it twice.
                    List<String> configList = (List<String>) getConfig().getList("DontDrop.WorldsOff");
                    configList.add(p.getWorld().getName());
                    getConfig().set("DontDrop.WorldsOff", configList);
                    saveConfig();
                    p.getWorld().setGameRuleValue("keepInventory", "false");
                    p.sendMessage(prefix + "World added!");
                }

            }else if(args[0].equalsIgnoreCase("unblock")){
                if(p.isOp() || p.hasPermission("ddmi.admin")){
                    List<String> worldONList = (List<String>) getConfig().getList("DontDrop.WorldsOff");
                    // removeAll with a one-element list drops every copy of the name, so one
                    // unblock undoes repeated blocks.
                    worldONList.removeAll(List.of(p.getWorld().getName()));
                    saveConfig();
                    p.getWorld().setGameRuleValue("keepInventory", "true");
                    p.sendMessage(prefix + "World removed!");
                }

            }else if(args[0].equalsIgnoreCase("list")){
                if(p.isOp() || p.hasPermission("ddmi.admin")){
                    for (World w : Bukkit.getWorlds()) {
                        p.sendMessage(prefix + w.getName());
                        // Prints true when the world is in the WorldsOff list, meaning it drops
                        // items.
                        p.sendMessage(prefix + "Dropping items: " + getConfig().getStringList("DontDrop.WorldsOff").contains(w.getName()));
                        p.sendMessage(prefix + "Time: " + w.getFullTime());
                        p.sendMessage(prefix + "Loaded Chunks: " + w.getLoadedChunks().length);
                        p.sendMessage(prefix + "Seed: " + w.getSeed());
                        p.sendMessage(ChatColor.RED + "-----------------------------");
                    }
                }
            }

        }else if(cmd.getName().equalsIgnoreCase("ddmi") && args.length == 0){
            p.sendMessage(prefix + "││││││││││││ " + ChatColor.GOLD + ChatColor.BOLD + "DONT DROP MY ITEMS!" + ChatColor.RED + " ││││││││││││");
            p.sendMessage(prefix + "/ddmi info - Info if that world is dropping items or not");
            if(p.isOp() || p.hasPermission("ddmi.admin")){
                p.sendMessage(prefix + "/ddmi block - Block dropping items on that world");
                p.sendMessage(prefix + "/ddmi unblock - Dropping items on that world are permitted!");
                p.sendMessage(prefix + "/ddmi reload - Reload the config");
                p.sendMessage(prefix + "/ddmi list - List all worlds and our infos");

            }
        }
        return true;
    }

    /**
     * copyDefaults(true) copies the default into the config only when the key is missing, and
     * saving then writes the file. On a fresh install the list holds one placeholder name, which
     * matches no world unless one has that name, so every world keeps inventory.
     */
    public void DefaultConfig(){
        List<String> defaults = new ArrayList<String>();
        defaults.add("World Name Will Drop Items");
        this.getConfig().addDefault("DontDrop.WorldsOff", defaults);
        this.getConfig().options().copyDefaults(true);
        this.saveConfig();
    }

    /**
     * Rereads the config file from disk and replaces the in-memory values, losing any changes that
     * were not saved.
     */
    public void ReloadConfig(){
        reloadConfig();
    }

}
