/*
 * Registers shaped crafting recipes read from the plugin's config when the plugin is enabled, and
 * rebuilds them when the console runs "recipereload". onEnable stores the instance, writes the
 * default config values to disk and then calls Recipes. The reload command re-reads the config,
 * clears the server's recipes and calls Recipes again. Recipes walks each key under "Recipes" and
 * uses isItemId to resolve the output and each ingredient, either as a numeric id or as a material
 * name.
 */
package me.welmezo.recipe;

import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	public final Logger logger = Logger.getLogger("Minecraft");
	public final HashMap<Player, Boolean> canmove = new HashMap<Player, Boolean>();
	/**
	 * Assigned in onEnable, so it is null until the plugin has been enabled.
	 */
	public static Main plugin;

	public void onEnable() {
		PluginDescriptionFile pdffile = this.getDescription();
		this.logger.info("[" + pdffile.getName() + "] " + pdffile.getName()
				+ " V" + pdffile.getVersion() + " has been enabled!");
		plugin = this;
		// With copyDefaults set before saveConfig, default keys that are missing are written into
		// the saved config file.
		getConfig().options().copyDefaults(true);
		saveConfig();
		Recipes();
	}

	public void onDisable() {
		PluginDescriptionFile pdffile = this.getDescription();
		this.logger.info("[" + pdffile.getName() + "] " + pdffile.getName()
				+ " V" + pdffile.getVersion() + " has been disabled!");

	}

	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {
		// The typed label is matched case-insensitively, and every other label falls through to
		// return true.
		if (commandLabel.equalsIgnoreCase("recipereload")) {
			if (sender instanceof Player) {
				Player player = (Player) sender;
				player.sendMessage(ChatColor.RED
						+ "You must use this command in console.");
			} else {
				reloadConfig();
				// The recipes added before are dropped, so edited and removed ones don't stay.
				getServer().resetRecipes();
				Recipes();
				this.logger.info("Reloaded Recipes!");
			}
		}

		return true;

	}

	public void Recipes() {
		ConfigurationSection recs = getConfig().getConfigurationSection(
				"Recipes");
		if (recs != null) {
			// A recipe whose output or an ingredient is not an item is skipped, and the rest still
			// load.
			recipes:
			for (String r : recs.getKeys(false)) {
				Material output = null;
				// A numeric Output such as "264" is looked up as an id, and any other text, such
				// as "DIAMOND", is looked up by name.
				if (isItemId(getConfig().getString("Recipes." + r + ".Output"))) {
					int out2 = outi(getConfig()
							.getString("Recipes." + r + ".Output"));
					output = Material.getMaterial(out2);
				} else {
					String out = outs1(getConfig().getString(
							"Recipes." + r + ".Output"));
					output = Material.getMaterial(out);
				}
				if (output == null) {
					this.logger.warning("Recipe " + r + " skipped: "
							+ getConfig().getString("Recipes." + r + ".Output") + " is not an item.");
					continue;
				}
				// If Output-Amount is absent, one item is produced.
				int outnum = getConfig().getInt(
						"Recipes." + r + ".Output-Amount", 1);
				ItemStack outp = new ItemStack(output, outnum);
				String s1 = getConfig().getString("Recipes." + r + ".Shape-1");
				String s2 = getConfig().getString("Recipes." + r + ".Shape-2");
				String s3 = getConfig().getString("Recipes." + r + ".Shape-3");
				ShapedRecipe sr = new ShapedRecipe(outp);
				sr.shape(s1, s2, s3);
				List<String> chars = getConfig().getStringList(
						"Recipes." + r + ".ShapeChars");
				List<String> charmats = getConfig().getStringList(
						"Recipes." + r + ".CharMats");
				// ShapeChars and CharMats are paired by index up to the shorter list, so with
				// three chars and two materials only the first two are set. Only the first
				// character of each ShapeChars entry is used.
				for (int i = 0; i < chars.size() && i < charmats.size(); i++) {
					Material mat = null;
					if (isItemId(charmats.get(i))) {
						mat = Material.getMaterial(Integer.parseInt(charmats
								.get(i)));
					} else {
						mat = Material.getMaterial(charmats.get(i));
					}
					if (mat == null) {
						this.logger.warning("Recipe " + r + " skipped: " + charmats.get(i)
								+ " is not an item.");
						// Jumping to the outer loop drops the partly built recipe before it is
						// added to the server.
						continue recipes;
					}
					sr.setIngredient(chars.get(i).charAt(0), mat);

				}

				getServer().addRecipe(sr);
				this.logger.info("Added recipe " + r);
			}
		}
	}

	/**
	 * A null input also gives false, because parseInt throws NumberFormatException for null.
	 */
	public boolean isItemId(String input) {
		Boolean result = true;
		try {
			Integer.parseInt(input);
		} catch (NumberFormatException nFE) {
			result = false;

		}
		return result;
	}

	public String outs1(String input) {
		return input;
	}

	/**
	 * This is called only after isItemId has accepted the same string, so the parse here succeeds.
	 */
	public int outi(String input) {
		return Integer.parseInt(input);
	}

}
