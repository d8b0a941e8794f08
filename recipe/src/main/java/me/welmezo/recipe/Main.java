/*
 * Runs a Bukkit plugin that, on enable, registers a listener, stores itself in a static field,
 * writes the default config and asks the shared Functions object to add recipes. Players and the
 * console then use commands matched by label. recipereload (console only) reloads the config and
 * re-adds recipes. addrecipe (in game) seeds three per-player maps. recipecancel hands the player
 * to Functions.Finish. recipesearch lists matching "Recipes" entries, and removerecipe deletes
 * them from the config. The per-player maps are public, so code outside this class can reach the
 * same state.
 */
package me.welmezo.recipe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	/**
	 * Looked up by the name "Minecraft" rather than taken from the plugin, and every message in
	 * this class is written through it.
	 */
	public final Logger logger = Logger.getLogger("Minecraft");  
	/**
	 * Null until onEnable assigns it.
	 */
	public static Main plugin;
	/**
	 * addrecipe adds an entry keyed by the Player object, and recipecancel checks only whether a
	 * key is present.
	 */
	public final HashMap<Player, Boolean> locked = new HashMap<Player, Boolean>();
	/**
	 * addrecipe stores 1 here whenever a new recipe is started.
	 */
	public final HashMap<Player, Integer> section = new HashMap<Player, Integer>();
	/**
	 * Index 0 of each list holds the name given to addrecipe. A second addrecipe replaces the
	 * list, which drops any earlier input.
	 */
	public final HashMap<Player, ArrayList<String>> newrec = new HashMap<Player, ArrayList<String>>();
	/**
	 * Built along with the plugin object, but it only receives events once onEnable registers it.
	 */
	private final EnvListen pListener = new EnvListen();
	public static Functions functions = new Functions();

	public void onEnable() {
		PluginDescriptionFile pdffile = this.getDescription();
		this.logger.info("[" + pdffile.getName() + "] " + pdffile.getName()
				+ " V" + pdffile.getVersion() + " has been enabled!");
		
		PluginManager pm = getServer().getPluginManager();   
		pm.registerEvents(pListener, this);
		
		// Set before functions.Recipes() runs below, so the static field is filled by then.
		plugin = this;
		
		// copyDefaults(true) merges the bundled defaults into the loaded config, and saveConfig
		// writes the result, so a first start creates the file.
		getConfig().options().copyDefaults(true);
		saveConfig();
		
		logger.info("=============== Adding Recipes ===============");
		// An exception while adding recipes is printed and swallowed, so enabling still finishes
		// and the closing banner is logged.
		try {
			functions.Recipes();
		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.info("==============================================");
	}

	public void onDisable() {
		PluginDescriptionFile pdffile = this.getDescription();
		this.logger.info("[" + pdffile.getName() + "] " + pdffile.getName()
				+ " V" + pdffile.getVersion() + " has been disabled!");
	}

	/**
	 * Picks a branch by the typed label, ignoring case. Every path returns true, so Bukkit never
	 * shows the command's usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {
		if(commandLabel.equalsIgnoreCase("recipereload")){
			// Players are refused, so only a non-player sender such as the console reaches the
			// reload.
			if (sender instanceof Player) {
				Player player = (Player) sender;
				player.sendMessage(ChatColor.RED + "You must use this command in console.");
			}
			else {
				reloadConfig();
				// The recipes added before are dropped, so edited and removed ones don't stay.
				getServer().resetRecipes();
				functions.Recipes();
				logger.info("Reloaded Recipes!");
			}
		}
		else if (commandLabel.equalsIgnoreCase("addrecipe")) {
			if (sender instanceof Player) {
				Player player = (Player) sender;
				if (player.hasPermission("recipe.create")) {
					// Only args[0] is used. For example, "/addrecipe Cake now" creates 'Cake' and
					// ignores "now".
					if (args.length > 0) {
						ArrayList<String> newrec2 = new ArrayList<String>();
						newrec2.add(0, args[0]);
						newrec.put(player, newrec2);
						locked.put(player, true);
						section.put(player, 1);
						player.sendMessage(ChatColor.GREEN
								+ "Recipe '" + ChatColor.YELLOW + args[0]
								+ ChatColor.GREEN + "' created.");
						player.sendMessage(ChatColor.GREEN
								+ "Please input the output for the recipe as an ID or a ITEM_NAME");

					} else {
						player.sendMessage(ChatColor.YELLOW
								+ "Usage: /addrecipe <name>");
					}
				} else {
					player.sendMessage(ChatColor.RED
							+ "You don't have permission to use that command.");
				}
			} else {
				logger.info("This command must be used in game.");
			}
		}
		else if (commandLabel.equalsIgnoreCase("recipecancel")) {
			if (sender instanceof Player) {
				Player player = (Player) sender;
				if (player.hasPermission("recipe.create")) {
					// The decision rests on the key being present, not on its value, so an entry
					// mapped to false still counts.
					if (locked.containsKey(player)) {
						functions.Finish(player);
						player.sendMessage(ChatColor.GREEN
								+ "Your recipe creation has been cancled.");
					} else {
						player.sendMessage(ChatColor.RED
								+ "You are not in the middle of adding a recipe.");
					}
				} else {
					player.sendMessage(ChatColor.RED
							+ "You don't have permission to use that command.");
				}
			} else {
				logger.info("This command must be used in game.");
			}
		}
		else if (commandLabel.equalsIgnoreCase("recipesearch")) {
			if (sender instanceof Player) {
				Player player = (Player) sender;
				if (player.hasPermission("recipe.search")) {
					// Exactly one argument is accepted, so "/recipesearch gold ore" gets the usage
					// message.
					if(args.length > 0 && args.length < 2){
						String q = args[0].toLowerCase();
						ConfigurationSection s = getConfig().getConfigurationSection("Recipes");
						player.sendMessage(ChatColor.YELLOW + "Results");
						player.sendMessage(ChatColor.YELLOW + "---------------------------------------------");
						for (String name : s.getKeys(false)) {
							// A case-insensitive substring test: the query "GOLD" lowercases to
							// "gold" and matches a key "GoldBlock".
							if (name.toLowerCase().contains(q)) {
								List<String> charmats = getConfig().getStringList("Recipes." + name + ".CharMats");
								String charm = "";
								// Joins the CharMats list with ", ", so ["x","y"] becomes "x, y".
								// The empty-string check keeps a separator off the first item.
								for(String a : charmats){
									if(charm.equalsIgnoreCase(""))
										charm = charm + a;
									else
										charm = charm + ", " + a;
								}
								// The shape rows are read with get, so a missing row is printed as
								// "null".
								player.sendMessage(ChatColor.GREEN + name + " - " + charm + " | " + getConfig().get("Recipes." + name + ".Shape-1") + ", " + getConfig().get("Recipes." + name + ".Shape-2") + ", " + getConfig().get("Recipes." + name + ".Shape-3"));
				            }
						}
						return true;
					}
					else {
						player.sendMessage(ChatColor.YELLOW + "Usage: /recipesearch <query>");
					}
				} else {
					player.sendMessage(ChatColor.RED + "You don't have permission to use that command.");
				}
			} else {
				// The console path repeats the player search but writes to the log and needs no
				// permission.
				if(args.length > 0 && args.length < 2){
					String q = args[0].toLowerCase();
					ConfigurationSection s = getConfig().getConfigurationSection("Recipes");
					logger.info("Results");
					logger.info("---------------------------------------------");
					for (String name : s.getKeys(false)) {
						if (name.toLowerCase().contains(q)) {
							List<String> charmats = getConfig().getStringList("Recipes." + name + ".CharMats");
							String charm = "";
							for(String a : charmats){
								if(charm.equalsIgnoreCase(""))
									charm = charm + a;
								else
									charm = charm + ", " + a;
							}
							logger.info(name + " - " + charm + " | " + getConfig().get("Recipes." + name + ".Shape-1") + ", " + getConfig().get("Recipes." + name + ".Shape-2") + ", " + getConfig().get("Recipes." + name + ".Shape-3"));
			            }
					}
					return true;
				}
				else {
					logger.info("Usage: /recipesearch <query>");
				}
			}
		}
		else if (commandLabel.equalsIgnoreCase("removerecipe")) {
			if (sender instanceof Player) {
				final Player player = (Player) sender;
				if (player.hasPermission("recipe.remove")) {
					if(args.length > 0 && args.length < 2){
						ConfigurationSection s = getConfig().getConfigurationSection("Recipes");
						Boolean done = false;
						for (String name : s.getKeys(false)) {
							// Names are compared ignoring case. Every key equal to args[0] is
							// cleared, the file is saved after each one, and done records whether
							// any key matched.
							if (name.equalsIgnoreCase(args[0])) {
								getConfig().set("Recipes." + name, null);
								saveConfig();
								done = true;
				            }
						}
						if(done){
							player.sendMessage(ChatColor.YELLOW + args[0] + ChatColor.GREEN + " removed!");
							// Only the config changes here. Recipes already added to the server
							// stay until they are loaded again.
							player.sendMessage(ChatColor.GREEN + "Reload server to see changes");
							return true;
						}
						else{
							player.sendMessage(ChatColor.YELLOW + args[0] + ChatColor.RED + " is not a recipe.. Please use /recipesearch");
							return true;
						}
					}
					else {
						player.sendMessage(ChatColor.YELLOW + "Usage: /removerecipe <name>");
					}
				}
			} else {
				// The console path repeats the player removal without a permission check and
				// reports through the log.
				if(args.length > 0 && args.length < 2){
					ConfigurationSection s = getConfig().getConfigurationSection("Recipes");
					Boolean done = false;
					for (String name : s.getKeys(false)) {
						if (name.equalsIgnoreCase(args[0])) {
							getConfig().set("Recipes." + name, null);
							saveConfig();
							done = true;
			            }
					}
					if(done){
						logger.info(args[0] + " removed!");
						logger.info("Reload server to see changes");
						return true;
					}
					else{
						logger.info(args[0] + " is not a recipe.. Please use /recipesearch");
						return true;
					}
				}
				else {
					logger.info("Usage: /removerecipe <name>");
				}
			}
		}
		return true;
	}
}
