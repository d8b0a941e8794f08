/*
 * Turns the entries under the config's Recipes section into Bukkit shaped recipes, and holds the
 * item checks and step helpers that the chat wizard uses. Each entry has an Output (a material
 * name or numeric id, optionally followed by ":data"), an Output-Amount, three Shape rows and
 * paired ShapeChars and CharMats lists. Recipes, constructRecipe and the wizard's last step all
 * decode these fields the same way. Progress and Finish change the plugin's shared per-player
 * maps: Progress moves a player one step on, and Finish removes the player from locked, section
 * and newrec together.
 */
package me.welmezo.recipe;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;

public class Functions {

	/**
	 * Registers each recipe under Recipes with the server, and does nothing when that section is
	 * absent.
	 */
	public void Recipes() {
		ConfigurationSection s = Main.plugin.getConfig().getConfigurationSection("Recipes");
		if (s != null) {
			// Only direct children of Recipes are read, and each key is one recipe name. A recipe
			// whose output or an ingredient is not an item is skipped, and the rest still load.
			recipes:
			for (String key : s.getKeys(false)) {
				//output
				Material mat1 = null;
				String out3 = Main.plugin.getConfig().getString("Recipes." + key + ".Output");
				String out4 = "";
				// Only the first two colon pieces are used, so "WOOL:3" gives the name WOOL and
				// the data 3.
				if (Main.plugin.getConfig().getString("Recipes." + key + ".Output").contains(":")) {
					out3 = Main.plugin.getConfig().getString("Recipes." + key + ".Output").split(":")[0];
					out4 = Main.plugin.getConfig().getString("Recipes." + key + ".Output").split(":")[1];
				}
				if (isItemId(out3)) {
					mat1 = Material.getMaterial(Integer.parseInt(out3));
				} else {
					mat1 = Material.getMaterial(out3);
				}
				if (mat1 == null) {
					Main.plugin.logger.warning("Recipe " + key + " skipped: " + out3 + " is not an item.");
					continue;
				}
				// A missing Output-Amount falls back to 1.
				int outnum = Main.plugin.getConfig().getInt("Recipes." + key + ".Output-Amount", 1);
				ItemStack i = null;
				if (out4.equalsIgnoreCase("")) {
					i = new ItemStack(mat1, outnum);
				} else {
					// The data part is parsed as an int and then cast to short for the stack's
					// data value.
					i = new ItemStack(mat1, outnum, (short) Integer.parseInt(out4));
				}
				//shape
				String shape1 = Main.plugin.getConfig().getString("Recipes." + key + ".Shape-1");
				String shape2 = Main.plugin.getConfig().getString("Recipes." + key + ".Shape-2");
				String shape3 = Main.plugin.getConfig().getString("Recipes." + key + ".Shape-3");
				//shapedRecipe
				ShapedRecipe recipe = new ShapedRecipe(i);
				recipe.shape(shape1, shape2, shape3);
				List<String> chars = Main.plugin.getConfig().getStringList("Recipes." + key + ".ShapeChars");
				List<String> charmats = Main.plugin.getConfig().getStringList("Recipes." + key + ".CharMats");
				for (int ip = 0; ip < chars.size() && ip < charmats.size(); ip++) {
					// An AIR entry leaves its char empty.
					if (charmats.get(ip).equalsIgnoreCase("AIR")) {
						continue;
					}
					String out1 = charmats.get(ip);
					String out2 = "";
					if (charmats.get(ip).contains(":")) {
						out1 = charmats.get(ip).split(":")[0];
						out2 = charmats.get(ip).split(":")[1];
					}
					Material m = null;
					if (isItemId(out1)) {
						m = Material.getMaterial(Integer.parseInt(out1));
					} else {
						m = Material.getMaterial(out1);
					}
					if (m == null) {
						Main.plugin.logger.warning("Recipe " + key + " skipped: " + out1 + " is not an item.");
						// The labelled continue leaves the ingredient loop and moves on to the
						// next recipe key, so a half-built recipe is never added.
						continue recipes;
					}
					if (out2.equalsIgnoreCase("")) {
						recipe.setIngredient(chars.get(ip).charAt(0), m);
					} else {
						recipe.setIngredient(chars.get(ip).charAt(0), m, Integer.parseInt(out2));
					}
				}
				Main.plugin.getServer().addRecipe(recipe);
				Main.plugin.logger.info("Added recipe " + key);
			}
		}
	}

	/**
	 * Returns true exactly when the whole string parses as an int: "12" passes, while "12:2" and "
	 * 12" fail. This is the same test isInt makes.
	 */
	public boolean isItemId(String input) {
		Boolean b = true;
		try {
			Integer.parseInt(input);
		} catch (NumberFormatException nFE) {
			b = false;
		}
		return b;
	}

	/**
	 * Only the part before the first colon is checked, so "STONE:7" passes whatever its data
	 * value. A numeric part is resolved as an item id, and any other text as a material name.
	 */
	public boolean isItem(String item) {
		String out3 = item;
		if (out3.contains(":")) {
			out3 = item.split(":")[0];
		}
		if (isInt(out3)) {
			return isItem(Integer.parseInt(out3));
		}
		Material mat = Material.getMaterial(out3);
		if (mat != null) {
			return true;
		}
		return false;
	}

	public boolean isItem(int item) {
		Material mat = Material.getMaterial(item);
		if (mat != null) {
			return true;
		}
		return false;
	}

	/**
	 * The player must already have a section entry; the new step is the old one plus one.
	 */
	public void Progress(Player player) {
		Main.plugin.section.put(player, Main.plugin.section.get(player) + 1);
	}

	/**
	 * Clearing all three maps means the player's later chat is no longer taken as wizard answers.
	 */
	public void Finish(Player player) {
		Main.plugin.locked.remove(player);
		Main.plugin.section.remove(player);
		Main.plugin.newrec.remove(player);
	}

	public boolean isInt(String input) {
		try {
			Integer.parseInt(input);
			return true;
		} catch (NumberFormatException nFE) {
			return false;
		}
	}
	/**
	 * Builds the same recipe Recipes() registers, but returns it without registering.
	 */
	public ShapedRecipe constructRecipe(String name) {
		//output
		Material mat1 = null;
		String out3 = Main.plugin.getConfig().getString("Recipes." + name + ".Output");
		String out4 = "";
		if (Main.plugin.getConfig().getString("Recipes." + name + ".Output").contains(":")) {
			out3 = Main.plugin.getConfig().getString("Recipes." + name + ".Output").split(":")[0];
			out4 = Main.plugin.getConfig().getString("Recipes." + name + ".Output").split(":")[1];
		}
		if (isItemId(out3)) {
			mat1 = Material.getMaterial(Integer.parseInt(out3));
		} else {
			mat1 = Material.getMaterial(out3);
		}
		// Like Recipes, this falls back to an amount of 1, whereas the wizard's save step reads
		// the amount with no default.
		int outnum = Main.plugin.getConfig().getInt("Recipes." + name + ".Output-Amount", 1);
		ItemStack i = null;
		if (out4.equalsIgnoreCase("")) {
			i = new ItemStack(mat1, outnum);
		} else {
			i = new ItemStack(mat1, outnum, (short) Integer.parseInt(out4));
		}
		//shape
		String shape1 = Main.plugin.getConfig().getString("Recipes." + name + ".Shape-1");
		String shape2 = Main.plugin.getConfig().getString("Recipes." + name + ".Shape-2");
		String shape3 = Main.plugin.getConfig().getString("Recipes." + name + ".Shape-3");
		//shapedRecipe
		ShapedRecipe recipe = new ShapedRecipe(i);
		recipe.shape(shape1, shape2, shape3);
		List<String> chars = Main.plugin.getConfig().getStringList("Recipes." + name + ".ShapeChars");
		List<String> charmats = Main.plugin.getConfig().getStringList("Recipes." + name + ".CharMats");
		// Pairs chars with materials by position as Recipes does, but keeps going whatever the
		// lookup returns instead of skipping.
		for (int ip = 0; ip < chars.size() && ip < charmats.size(); ip++) {
			// An AIR entry leaves its char empty.
			if (charmats.get(ip).equalsIgnoreCase("AIR")) {
				continue;
			}
			String out1 = charmats.get(ip);
			String out2 = "";
			if (charmats.get(ip).contains(":")) {
				out1 = charmats.get(ip).split(":")[0];
				out2 = charmats.get(ip).split(":")[1];
			}
			Material m = null;
			if (isItemId(out1)) {
				m = Material.getMaterial(Integer.parseInt(out1));
			} else {
				m = Material.getMaterial(out1);
			}
			if (out2.equalsIgnoreCase("")) {
				recipe.setIngredient(chars.get(ip).charAt(0), m);
			} else {
				recipe.setIngredient(chars.get(ip).charAt(0), m, Integer.parseInt(out2));
			}
		}
		return recipe;
	}

	public boolean Check(ShapedRecipe recipe) {
		return false;
	}
}
