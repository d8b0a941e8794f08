/*
 * Runs a step-by-step chat dialog that collects a shaped crafting recipe from a player, then saves
 * it to the config and registers it with the server. Three per-player maps on Main.plugin hold the
 * state: locked marks a player as being in the dialog, section is the current step from 1 to 5,
 * and newrec holds the answers in order, with the recipe name already at index 0. Each step stores
 * one answer at the next index, sends the next prompt and advances section. The fifth answer
 * finishes the recipe on the main thread and, whether or not it succeeds, clears all three
 * entries.
 */
package me.welmezo.recipe;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;

public class EnvListen implements Listener{
	/**
	 * Shared instance, used here only for its isItemId check.
	 */
	public static Functions functions = new Functions();
	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent e){
		// Players who are not locked are ignored, so their chat passes through unchanged.
		if(Main.plugin.locked.containsKey(e.getPlayer())){
			if(Main.plugin.section.containsKey(e.getPlayer())){
				if(Main.plugin.section.get(e.getPlayer()) == 1){
					if(Main.plugin.newrec.containsKey(e.getPlayer())){
						// Cancelling keeps the answer out of public chat; the event is cancelled
						// only when the player is locked, at a known step and has a newrec list.
						e.setCancelled(true);
						ArrayList<String> newad = Main.plugin.newrec.get(e.getPlayer());
						// add(1, ...) inserts rather than replaces, so the list must hold exactly
						// the name at this point; a shorter list throws IndexOutOfBoundsException
						// and a longer one shifts later entries.
						newad.add(1, e.getMessage());
						Main.plugin.newrec.put(e.getPlayer(), newad);
						e.getPlayer().sendMessage(ChatColor.YELLOW + newad.get(0) + ChatColor.GREEN + "'s Output set to " + ChatColor.YELLOW + e.getMessage());
						e.getPlayer().sendMessage(ChatColor.GREEN + "Please enter the output-amount for " + ChatColor.YELLOW + newad.get(0));
						// Moving section to 2 means the next message is read as the output amount.
						Main.plugin.section.put(e.getPlayer(), Main.plugin.section.get(e.getPlayer()) + 1);
					}
				}else if(Main.plugin.section.get(e.getPlayer()) == 2){
					if(Main.plugin.newrec.containsKey(e.getPlayer())){
						e.setCancelled(true);
						ArrayList<String> newad = Main.plugin.newrec.get(e.getPlayer());
						boolean isint = true;
						try{
							// The parse only validates; "64" and "-3" pass, while "abc", "1.5" and
							// "" fail.
							Integer.parseInt(e.getMessage());
						}catch(Exception nFE){
							isint = false;
						}
						if(isint){
							// The amount is kept as text and parsed again when it is written to
							// the config.
							newad.add(2, e.getMessage());
							Main.plugin.newrec.put(e.getPlayer(), newad);
							e.getPlayer().sendMessage(ChatColor.YELLOW + newad.get(0) + ChatColor.GREEN + "'s Output-Amount set to " + ChatColor.YELLOW + e.getMessage());
							e.getPlayer().sendMessage(ChatColor.GREEN + "Please enter the ShapeChars for " + ChatColor.YELLOW + newad.get(0)+ ChatColor.GREEN + " seperated by commas");
							Main.plugin.section.put(e.getPlayer(), Main.plugin.section.get(e.getPlayer()) + 1);
						}else{
							// section stays at 2, so the player's next message is checked again as
							// the amount.
							e.getPlayer().sendMessage("Item amount must be a number.");
						}
					}
				}else if(Main.plugin.section.get(e.getPlayer()) == 3){
					if(Main.plugin.newrec.containsKey(e.getPlayer())){
						e.setCancelled(true);
						ArrayList<String> newad = Main.plugin.newrec.get(e.getPlayer());
						// Stored raw; it is split on commas only in the final step.
						newad.add(3, e.getMessage());
						Main.plugin.newrec.put(e.getPlayer(), newad);
						e.getPlayer().sendMessage(ChatColor.YELLOW + newad.get(0) + ChatColor.GREEN + "'s ShapeChars set to " + ChatColor.YELLOW + e.getMessage());
						e.getPlayer().sendMessage(ChatColor.GREEN + "Please enter the CharMats for " + ChatColor.YELLOW + newad.get(0)+ ChatColor.GREEN + " seperated by commas");
						Main.plugin.section.put(e.getPlayer(), Main.plugin.section.get(e.getPlayer()) + 1);
					}
				}else if(Main.plugin.section.get(e.getPlayer()) == 4){
					if(Main.plugin.newrec.containsKey(e.getPlayer())){
						e.setCancelled(true);
						ArrayList<String> newad = Main.plugin.newrec.get(e.getPlayer());
						newad.add(4, e.getMessage());
						Main.plugin.newrec.put(e.getPlayer(), newad);
						e.getPlayer().sendMessage(ChatColor.YELLOW + newad.get(0) + ChatColor.GREEN + "'s CharMats set to " + ChatColor.YELLOW + e.getMessage());

						e.getPlayer().sendMessage(ChatColor.GREEN + "Please enter the Shapes for " + ChatColor.YELLOW + newad.get(0)+ ChatColor.GREEN + " seperated by commas");
						Main.plugin.section.put(e.getPlayer(), Main.plugin.section.get(e.getPlayer()) + 1);
					}
				}else if(Main.plugin.section.get(e.getPlayer()) == 5){
					if(Main.plugin.newrec.containsKey(e.getPlayer())){
						e.setCancelled(true);
						// Chat comes in off the main thread, so the recipe is saved and registered in
						// a task on it. Any failure there is printed, the recipe's entry leaves the
						// config, the player is told, and the prompts end.
						Main.plugin.getServer().getScheduler().runTask(Main.plugin, () -> {
							try{
								// Reads newrec when the task runs, not when the message arrives.
								ArrayList<String> newad = Main.plugin.newrec.get(e.getPlayer());
								newad.add(5, e.getMessage());
								Main.plugin.newrec.put(e.getPlayer(), newad);
								e.getPlayer().sendMessage(ChatColor.YELLOW + newad.get(0) + ChatColor.GREEN + "'s Shapes set to " + ChatColor.YELLOW + e.getMessage());

								String name = newad.get(0);
								String output = newad.get(1);
								String oa = newad.get(2);
								String ShapeChars = newad.get(3);
								String Charmats = newad.get(4);
								String Shapes = newad.get(5);
								Main.plugin.getConfig().set("Recipes." + name + ".Output", output);
								Main.plugin.getConfig().set("Recipes." + name + ".Output-Amount", Integer.parseInt(oa));
								// Parts are not trimmed, so "A, B" gives " B", whose first
								// character is a space.
								String[] sc = ShapeChars.split(",");
								String[] cm = Charmats.split(",");
								String[] sh = Shapes.split(",");
								ArrayList<String> sca = new ArrayList<String>();
								ArrayList<String> cma = new ArrayList<String>();
								ArrayList<String> sha = new ArrayList<String>();
								for(int i=0;i<sc.length;i++){
									sca.add(sc[i]);
								}
								for(int i=0;i<cm.length;i++){
									cma.add(cm[i]);
								}
								for(int i=0;i<sh.length;i++){
									sha.add(sh[i]);
								}
								Main.plugin.getConfig().set("Recipes." + name + ".ShapeChars", sca);
								Main.plugin.getConfig().set("Recipes." + name + ".CharMats", cma);
								// Exactly the first three shapes are used; with fewer than three,
								// get throws and the catch removes the entry. For example,
								// "ABC,DEF,GHI" gives Shape-1 "ABC", Shape-2 "DEF" and Shape-3
								// "GHI".
								Main.plugin.getConfig().set("Recipes." + name + ".Shape-1", sha.get(0));
								Main.plugin.getConfig().set("Recipes." + name + ".Shape-2", sha.get(1));
								Main.plugin.getConfig().set("Recipes." + name + ".Shape-3", sha.get(2));
								// The config is saved before the recipe is built, so an entry that
								// then fails to build is taken out again in the catch below.
								Main.plugin.saveConfig();
								Material mat1 = null;
								String out3 = Main.plugin.getConfig().getString("Recipes." + name + ".Output");
								String out4 = "";
								// An output like "35:14" splits into material "35" and data value
								// "14"; text after a second colon is ignored.
								if(Main.plugin.getConfig().getString("Recipes." + name + ".Output").contains(":")){
									out3 = Main.plugin.getConfig().getString("Recipes." + name + ".Output").split(":")[0];
									out4 = Main.plugin.getConfig().getString("Recipes." + name + ".Output").split(":")[1];	
								}
								// Text that parses as an int is looked up as a numeric item id,
								// and anything else as a material name.
								if(functions.isItemId(out3)){
									mat1 = Material.getMaterial(Integer.parseInt(out3));
								} else {
									mat1 = Material.getMaterial(out3);
								}
								int outnum = Main.plugin.getConfig().getInt("Recipes." + name + ".Output-Amount");
								ItemStack i = null;
								if(out4.equalsIgnoreCase("")){
									i = new ItemStack(mat1, outnum);
								}else{
									// The data value is cast to short and passed as the stack's
									// damage value.
									i = new ItemStack(mat1, outnum, (short) Integer.parseInt(out4));
								}

								String shape1 = Main.plugin.getConfig().getString("Recipes." + name + ".Shape-1");
								String shape2 = Main.plugin.getConfig().getString("Recipes." + name + ".Shape-2");
								String shape3 = Main.plugin.getConfig().getString("Recipes." + name + ".Shape-3");		

								ShapedRecipe recipe = new ShapedRecipe(i);

								recipe.shape(shape1, shape2, shape3);



								List<String> chars = Main.plugin.getConfig().getStringList("Recipes." + name + ".ShapeChars");
								List<String> charmats = Main.plugin.getConfig().getStringList("Recipes." + name + ".CharMats");
								// Entries equal to AIR, in any case, are dropped and the shorter
								// list is saved back. Ingredients then pair with ShapeChars by
								// position: chars [A,B,C] with mats [STONE,AIR,DIRT] becomes
								// [STONE,DIRT], so A gets STONE and B gets DIRT.
								ArrayList<String> NEWW = new ArrayList<String>();
								for(int i2=0;i2<charmats.size();i2++){
									if(!charmats.get(i2).equalsIgnoreCase("AIR")){
										NEWW.add(charmats.get(i2));
									}
								}
								Main.plugin.getConfig().set("Recipes." + name + ".CharMats", NEWW);
								Main.plugin.saveConfig();
								charmats = Main.plugin.getConfig().getStringList("Recipes." + name + ".CharMats");
								// Pairing stops at the shorter list, so extra characters or
								// materials are ignored.
								for (int p = 0; p < chars.size() && p < charmats.size(); p++) {

									String out1 = charmats.get(p);
									String out2 = "";
									if(charmats.get(p).contains(":")){
										out1 = charmats.get(p).split(":")[0];
										out2 = charmats.get(p).split(":")[1];
									}
									Material m = null;
									if(functions.isItemId(out1)){
										m = Material.getMaterial(Integer.parseInt(out1));
									} else {
										m = Material.getMaterial(out1);
									}

									if(out2.equalsIgnoreCase("")){
										// Only the first character of each ShapeChars entry is
										// used; an empty entry throws
										// StringIndexOutOfBoundsException.
										recipe.setIngredient(chars.get(p).charAt(0), m);
									} else {
										// The number after the colon is passed as the ingredient's
										// data value.
										recipe.setIngredient(chars.get(p).charAt(0), m, Integer.parseInt(out2));
									}
								}

								Main.plugin.getServer().addRecipe(recipe);
								Main.plugin.logger.info("Recipe " + name + " added!");
								e.getPlayer().sendMessage(ChatColor.GREEN + "Recipe " + name + " added!");
								// Removing all three entries ends the dialog, so the player's
								// later chat is no longer captured.
								Main.plugin.locked.remove(e.getPlayer());
								Main.plugin.section.remove(e.getPlayer());
								Main.plugin.newrec.remove(e.getPlayer());
								return;
							}catch(Exception b){
								b.printStackTrace();
								// newrec is still present here because it is removed only after
								// the recipe has been added.
								String name = Main.plugin.newrec.get(e.getPlayer()).get(0);
								// Setting the recipe's path to null removes its whole section,
								// including fields saved before the failure.
								Main.plugin.getConfig().set("Recipes." + name, null);
								Main.plugin.saveConfig();
								e.getPlayer().sendMessage(ChatColor.RED + "Recipe " + name + " could not be added. Please check your answers and use /addrecipe again.");
								Main.plugin.locked.remove(e.getPlayer());
								Main.plugin.section.remove(e.getPlayer());
								Main.plugin.newrec.remove(e.getPlayer());
							}
						});
						
					}
				}
			}

		}
	}
}
