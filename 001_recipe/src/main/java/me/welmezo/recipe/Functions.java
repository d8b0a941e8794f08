package me.welmezo.recipe;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;

/**
 * Rebuilds the recipes stored under the Recipes config section and registers each one with the
 * server.
 */
public class Functions {
	/**
	 * Method used for looping and adding recipes to the server
	 */
	public void Recipes(){
		// With no Recipes section, nothing is added.
		ConfigurationSection recipes = Main.plugin.getConfig().getConfigurationSection("Recipes");
		if(recipes != null){
			// Each key is read through the same fields the chat prompts write. If a key has no
			// Output, contains throws, which ends the loop and skips the remaining keys. A recipe
			// whose output or an ingredient is not an item is skipped, and the rest still load.
			recipes:
			for(String key : recipes.getKeys(false)){ 
				
				Material mat1 = null;
				String out3 = Main.plugin.getConfig().getString("Recipes." + key + ".Output");
				String out4 = "";
				if(Main.plugin.getConfig().getString("Recipes." + key + ".Output").contains(":")){
					out3 = Main.plugin.getConfig().getString("Recipes." + key + ".Output").split(":")[0];
					out4 = Main.plugin.getConfig().getString("Recipes." + key + ".Output").split(":")[1];	
				}
								
				if(isItemId(out3)){
					mat1 = Material.getMaterial(Integer.parseInt(out3));
				} else {
					mat1 = Material.getMaterial(out3);
				}
				if(mat1 == null){
					Main.plugin.logger.warning("Recipe " + key + " skipped: " + out3 + " is not an item.");
					continue;
				}
				int outnum = Main.plugin.getConfig().getInt("Recipes." + key + ".Output-Amount", 1);
				ItemStack i = null;
				if(out4.equalsIgnoreCase("")){
					i = new ItemStack(mat1, outnum);
				}else{
					i = new ItemStack(mat1, outnum, (short) Integer.parseInt(out4));
				}
				
				
				String shape1 = Main.plugin.getConfig().getString("Recipes." + key + ".Shape-1");
				String shape2 = Main.plugin.getConfig().getString("Recipes." + key + ".Shape-2");
				String shape3 = Main.plugin.getConfig().getString("Recipes." + key + ".Shape-3");		

				ShapedRecipe recipe = new ShapedRecipe(i);

				recipe.shape(shape1, shape2, shape3);


				
				List<String> chars = Main.plugin.getConfig().getStringList("Recipes." + key + ".ShapeChars");
				List<String> charmats = Main.plugin.getConfig().getStringList("Recipes." + key + ".CharMats");
				ArrayList<String> NEWW = new ArrayList<String>();
				for(int i2=0;i2<charmats.size();i2++){
					if(!charmats.get(i2).equalsIgnoreCase("AIR")){
						NEWW.add(charmats.get(i2));
					}
				}
				// CharMats without AIR is written back, and the config is saved once per key.
				Main.plugin.getConfig().set("Recipes." + key + ".CharMats", NEWW);
				Main.plugin.saveConfig();
				charmats = Main.plugin.getConfig().getStringList("Recipes." + key + ".CharMats");
				// Chars and materials pair by position, up to the shorter list.
				for (int p = 0; p < chars.size() && p < charmats.size(); p++) {

					String out1 = charmats.get(p);
					String out2 = "";
					if(charmats.get(p).contains(":")){
						out1 = charmats.get(p).split(":")[0];
						out2 = charmats.get(p).split(":")[1];
					}
					Material m = null;
					if(isItemId(out1)){
						m = Material.getMaterial(Integer.parseInt(out1));
					} else {
						m = Material.getMaterial(out1);
					}
					if(m == null){
						Main.plugin.logger.warning("Recipe " + key + " skipped: " + out1 + " is not an item.");
						continue recipes;
					}
					
					if(out2.equalsIgnoreCase("")){
						recipe.setIngredient(chars.get(p).charAt(0), m);
					} else {
						recipe.setIngredient(chars.get(p).charAt(0), m, Integer.parseInt(out2));
					}
				}
				Main.plugin.getServer().addRecipe(recipe);
				Main.plugin.logger.info("Added recipe " + key);
			}
		}
	}
	/**
	 * Method used to determine whether the recipe is meant for an item's id or an item's original material
	 * @param input - input to be converted
	 * @return boolean
	 */
	public boolean isItemId(String input){
		// Returns true only when the whole input parses as an int. Null, or text such as "STONE",
		// gives false. The parsed value is discarded.
		Boolean b = true;
		try{
			Integer.parseInt(input);
		}catch(NumberFormatException nFE){
			b = false;
		}
		return b;
	}
}
