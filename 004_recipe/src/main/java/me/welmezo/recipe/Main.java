/*
 * Bukkit plugin that builds shaped crafting recipes from the Recipes section of its config and
 * registers them with the server. onEnable saves the default config and then calls Recipes. The
 * console-only recipereload command re-reads the config, clears the server's recipes and calls
 * Recipes again. Recipes reads each output and ingredient as a numeric id or a material name,
 * either with an optional ":data" suffix, and uses isItemId to pick the lookup.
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
	 * Set to the running instance in onEnable and null before that.
	 */
	public static Main plugin;

@Override
public void onEnable(){
	PluginDescriptionFile pdffile = this.getDescription();
	logger.info("[" + pdffile.getName() + "] " + pdffile.getName() + " V" + pdffile.getVersion() +" has been enabled!");
	plugin = this;
	// Defaults from the bundled config.yml fill in missing keys, and saveConfig writes the merged
	// result to disk so the file exists for editing.
	getConfig().options().copyDefaults(true);
	saveConfig();
	Recipes();
}

@Override
public void onDisable(){
	PluginDescriptionFile pdffile = this.getDescription();
	logger.info("[" + pdffile.getName() + "] " + pdffile.getName() + " V" + pdffile.getVersion()  +" has been disabled!");
}

@SuppressWarnings("unused")
@Override
public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
	// Matches the label typed, which may be an alias; a player only gets a refusal, and the reload
	// runs only from the console.
	if (commandLabel.equalsIgnoreCase("recipereload")){
		if (sender instanceof Player){
			Player player = (Player) sender;
			player.sendMessage(ChatColor.RED + "You must use this command in console.");
		}
		else{
			reloadConfig();
			// The recipes added before are dropped, so edited and removed ones don't stay.
			getServer().resetRecipes();
			Recipes();
			logger.info("Reloaded Recipes!");
		}
	}
	if (commandLabel.equalsIgnoreCase("addrecipe")){
		
	}
	// Always true, so Bukkit never prints the command's usage text.
	return true;
}
public void Recipes(){
	ConfigurationSection recipes = getConfig().getConfigurationSection("Recipes");
	if (recipes != null)
	{
	    // With getKeys(false), each direct child of Recipes is one recipe. A recipe whose output or
	    // an ingredient is not an item is skipped, and the rest still load.
	    recipes:
	    for (String key : recipes.getKeys(false))
	    {
	    	Material mat1 = null;
	    	String out3 = getConfig().getString("Recipes." + key + ".Output");
	    	String out4 = "";
	    	// "35:14" gives out3 "35" and out4 "14"; with no colon out4 stays "" and the item gets
	    	// no data value.
	    	if (getConfig().getString("Recipes." + key + ".Output").contains(":")){
	    		out3 = getConfig().getString("Recipes." + key + ".Output").split(":")[0];
	    		out4 = getConfig().getString("Recipes." + key + ".Output").split(":")[1];
	    	}
	    	logger.info(out3 + " " + out4);
	    	if (isItemId(out3)){
		    	mat1 = Material.getMaterial(Integer.parseInt(out3));	    		
	    	}else{
	    		mat1 = Material.getMaterial(out3);	    		
	    	}
	    	if (mat1 == null){
	    		logger.warning("Recipe " + key + " skipped: " + out3 + " is not an item.");
	    		continue;
	    	}
	    	// An absent Output-Amount gives one item.
	    	int outnum = getConfig().getInt("Recipes." + key + ".Output-Amount", 1);
	    	ItemStack i = null;
	    	if (out4.equalsIgnoreCase("")){
	    		i = new ItemStack(mat1, outnum);
	    	}else{
	    		// The data value is parsed as an int and narrowed to short for the stack.
	    		i = new ItemStack(mat1, outnum, (short) Integer.parseInt(out4));
	    	}
	    	String shape1 = getConfig().getString("Recipes." + key + ".Shape-1");
	    	String shape2 = getConfig().getString("Recipes." + key + ".Shape-2");
	    	String shape3 = getConfig().getString("Recipes." + key + ".Shape-3");
	    	ShapedRecipe recipe = new ShapedRecipe(i);
	    	// The three rows come from Shape-1 to Shape-3, and each letter in them is bound to a
	    	// material by the loop below.
	    	recipe.shape(shape1, shape2, shape3);
    		List<String> chars = getConfig().getStringList("Recipes." + key + ".ShapeChars");
    		List<String> charmats = getConfig().getStringList("Recipes." + key + ".CharMats");
    		// ShapeChars and CharMats are parallel lists paired by index, and extra entries in the
    		// longer list are ignored; ShapeChars [a] with CharMats ["35:14"] binds 'a' to
    		// material 35 with data 14, and only the first character of each ShapeChars entry is
    		// used.
    		for (int ip = 0; ip < chars.size() && ip < charmats.size(); ip++){
    			String out1 = charmats.get(ip);
    			String out2 = "";
    			if (charmats.get(ip).contains(":")){
    				out1 = charmats.get(ip).split(":")[0];
    				out2 = charmats.get(ip).split(":")[1];
    			}
    			Material m = null;
    			if (isItemId(out1)){
	    			m = Material.getMaterial(Integer.parseInt(out1));    	    		
    			}else{
    				m = Material.getMaterial(out1);
    			}
    			if (m == null){
    				logger.warning("Recipe " + key + " skipped: " + out1 + " is not an item.");
    				// Leaves the whole recipe unregistered, even when earlier ingredients were
    				// already set.
    				continue recipes;
    			}
    			if (out2.equalsIgnoreCase("")){
    				recipe.setIngredient(chars.get(ip).charAt(0), m);    				
    			}else{
    				recipe.setIngredient(chars.get(ip).charAt(0), m, Integer.parseInt(out2));
    			}
    		}
    		// Reached only when the output and every paired ingredient resolved to a material.
    		getServer().addRecipe(recipe);
    		logger.info("Added recipe " + key);
	    }
	}
}
// True if the input is a numeric item id rather than a material name
public boolean isItemId(String input){
	Boolean b = true;
	try{
		// Integer.parseInt also throws NumberFormatException for null, so a null input counts as a
		// name.
		Integer.parseInt(input);
	}catch(NumberFormatException nFE){
		b = false;
	}
	return b;
}
}
