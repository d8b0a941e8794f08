/*
 * Runs a chat-driven wizard that collects a new shaped recipe from a player, one answer per chat
 * message. A player's messages are handled only while they are in both the plugin's locked and
 * section maps. Section picks the step, from 1 to 5, and newrec holds the answers, with the recipe
 * name already at index 0. Each accepted answer is stored at the index equal to its step, and
 * Functions.Progress then moves the player to the next step. Step 5 writes everything to the
 * config, registers the recipe and calls Finish to clear all three maps.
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

public class EnvListen implements Listener {
	/**
	 * Shared helper for item checks, advancing the step and the final cleanup.
	 */
	public static Functions functions = new Functions();

	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent e) {
		if (Main.plugin.locked.containsKey(e.getPlayer()) && Main.plugin.section.containsKey(e.getPlayer())) {
			if (Main.plugin.section.get(e.getPlayer()) == 1) {
				if (Main.plugin.newrec.containsKey(e.getPlayer())) {
					// Cancelling keeps the answer out of public chat, but only once the player has
					// answers under way in newrec; otherwise the message goes through as normal.
					e.setCancelled(true);
					ArrayList<String> newad = Main.plugin.newrec.get(e.getPlayer());
					if (functions.isItem(e.getMessage())) {
						// add(1, ...) inserts rather than sets, so the list must already hold the
						// name at index 0 or it throws; with only the name present, the output
						// lands at index 1, where step 5 reads it.
						newad.add(1, e.getMessage());
						Main.plugin.newrec.put(e.getPlayer(), newad);
						e.getPlayer().sendMessage(ChatColor.YELLOW + newad.get(0) + ChatColor.GREEN + "'s Output set to " + ChatColor.YELLOW + e.getMessage());
						e.getPlayer().sendMessage(ChatColor.GREEN + "Please enter the output-amount for " + ChatColor.YELLOW + newad.get(0));
						// The step advances only after a valid answer, so an invalid one leaves
						// the player on the same prompt.
						functions.Progress(e.getPlayer());
					} else {
						e.getPlayer().sendMessage(ChatColor.RED + e.getMessage() + " is not an item. Please try again.");
					}
				}
			} else if (Main.plugin.section.get(e.getPlayer()) == 2) {
				if (Main.plugin.newrec.containsKey(e.getPlayer())) {
					e.setCancelled(true);
					ArrayList<String> newad = Main.plugin.newrec.get(e.getPlayer());
					boolean isint = true;
					try {
						// This only checks that the text parses: "64" passes, "6.5" or "" fail.
						// The amount is kept as the typed string and parsed again in step 5.
						Integer.parseInt(e.getMessage());
					} catch (Exception nFE) {
						isint = false;
					}
					if (isint) {
						newad.add(2, e.getMessage());
						Main.plugin.newrec.put(e.getPlayer(), newad);
						e.getPlayer().sendMessage(ChatColor.YELLOW + newad.get(0) + ChatColor.GREEN + "'s Output-Amount set to " + ChatColor.YELLOW + e.getMessage());
						e.getPlayer().sendMessage(ChatColor.GREEN + "Please enter the ShapeChars for " + ChatColor.YELLOW + newad.get(0) + ChatColor.GREEN + " seperated by commas");
						functions.Progress(e.getPlayer());
					} else {
						e.getPlayer().sendMessage("Item amount must be a number. Please try again.");
					}
				}
			} else if (Main.plugin.section.get(e.getPlayer()) == 3) {
				if (Main.plugin.newrec.containsKey(e.getPlayer())) {
					e.setCancelled(true);
					ArrayList<String> newad = Main.plugin.newrec.get(e.getPlayer());
					// ShapeChars are not checked; they are stored uppercased as one comma string,
					// and later only the first character of each piece is used as a recipe key.
					newad.add(3, e.getMessage().toUpperCase());
					Main.plugin.newrec.put(e.getPlayer(), newad);
					e.getPlayer().sendMessage(ChatColor.YELLOW + newad.get(0) + ChatColor.GREEN + "'s ShapeChars set to " + ChatColor.YELLOW + e.getMessage().toUpperCase());
					e.getPlayer().sendMessage(ChatColor.GREEN + "Please enter the CharMats for " + ChatColor.YELLOW + newad.get(0) + ChatColor.GREEN + " seperated by commas");
					functions.Progress(e.getPlayer());
				}
			} else if (Main.plugin.section.get(e.getPlayer()) == 4) {
				if (Main.plugin.newrec.containsKey(e.getPlayer())) {
					e.setCancelled(true);
					ArrayList<String> newad = Main.plugin.newrec.get(e.getPlayer());
					// The pieces are not trimmed, so each one is checked exactly as typed. Every
					// piece is tested and bad keeps the last failing one: for "STONE,foo,bar" the
					// error names bar.
					String[] a = e.getMessage().split(",");
					boolean isright = true;
					String bad = "";
					for (String charmat : a) {
						if (!functions.isItem(charmat)) {
							isright = false;
							bad = charmat;
						}
					}
					if (isright) {
						// CharMats are stored as typed, not uppercased, unlike the ShapeChars and
						// Shapes answers.
						newad.add(4, e.getMessage());
						Main.plugin.newrec.put(e.getPlayer(), newad);
						e.getPlayer().sendMessage(ChatColor.YELLOW + newad.get(0) + ChatColor.GREEN + "'s CharMats set to " + ChatColor.YELLOW + e.getMessage());
						e.getPlayer().sendMessage(ChatColor.GREEN + "Please enter the Shapes for " + ChatColor.YELLOW + newad.get(0) + ChatColor.GREEN + " seperated by commas");
						functions.Progress(e.getPlayer());
					} else {
						e.getPlayer().sendMessage(ChatColor.RED + bad + " is not an item. Please try again.");
					}
				}
			} else if (Main.plugin.section.get(e.getPlayer()) == 5) {
				if (Main.plugin.newrec.containsKey(e.getPlayer())) {
					e.setCancelled(true);
					// Chat comes in off the main thread, so the recipe is saved and registered in a
					// task on it. Anything thrown there is caught: the recipe's entry leaves the
					// config, the player is told, and the prompts end.
					Main.plugin.getServer().getScheduler().runTask(Main.plugin, () -> {
						try {
							ArrayList<String> newad = Main.plugin.newrec.get(e.getPlayer());
							newad.add(5, e.getMessage().toUpperCase());
							Main.plugin.newrec.put(e.getPlayer(), newad);
							e.getPlayer().sendMessage(ChatColor.YELLOW + newad.get(0) + ChatColor.GREEN + "'s Shapes set to " + ChatColor.YELLOW + e.getMessage().toUpperCase());
							//All Info captured from player for newrec, now adding to config
							String name = newad.get(0);
							String output = newad.get(1);
							String oa = newad.get(2);
							String ShapeChars = newad.get(3);
							String Charmats = newad.get(4);
							String Shapes = newad.get(5);
							//Adding to Config
							Main.plugin.getConfig().set("Recipes." + name + ".Output", output);
							// The amount is saved as a number. This parse matches the one step 2
							// already passed.
							Main.plugin.getConfig().set("Recipes." + name + ".Output-Amount", Integer.parseInt(oa));
							// These are plain comma splits with no trimming, so an answer like
							// "A,B" becomes the list [A, B].
							String sc[] = ShapeChars.split(",");
							String cm[] = Charmats.split(",");
							String sh[] = Shapes.split(",");
							ArrayList<String> sca = new ArrayList<String>();
							ArrayList<String> cma = new ArrayList<String>();
							ArrayList<String> sha = new ArrayList<String>();
							for (int i = 0; i < sc.length; i++) {
								sca.add(sc[i]);
							}
							for (int i = 0; i < cm.length; i++) {
								cma.add(cm[i]);
							}
							for (int i = 0; i < sh.length; i++) {
								sha.add(sh[i]);
							}
							Main.plugin.getConfig().set("Recipes." + name + ".ShapeChars", sca);
							Main.plugin.getConfig().set("Recipes." + name + ".CharMats", cma);
							// The three shape rows come from the first three Shapes pieces, and
							// any further pieces are ignored. With fewer than three pieces, get
							// throws, and the catch below removes the recipe.
							Main.plugin.getConfig().set("Recipes." + name + ".Shape-1", sha.get(0));
							Main.plugin.getConfig().set("Recipes." + name + ".Shape-2", sha.get(1));
							Main.plugin.getConfig().set("Recipes." + name + ".Shape-3", sha.get(2));
							// The config is saved before the recipe is built, which is why the
							// catch must delete the entry again if anything below fails.
							Main.plugin.saveConfig();
							//Config Saved
							//Add to Server
							//output
							Material mat1 = null;
							// The recipe is rebuilt from the values just written, the same way
							// Functions reads stored recipes. An Output of "WOOL:14" splits into
							// the name WOOL and the data 14. A numeric name is looked up as an
							// item id, anything else as a material name.
							String out3 = Main.plugin.getConfig().getString("Recipes." + name + ".Output");
							String out4 = "";
							if (Main.plugin.getConfig().getString("Recipes." + name + ".Output").contains(":")) {
								out3 = Main.plugin.getConfig().getString("Recipes." + name + ".Output").split(":")[0];
								out4 = Main.plugin.getConfig().getString("Recipes." + name + ".Output").split(":")[1];
							}
							if (functions.isItemId(out3)) {
								mat1 = Material.getMaterial(Integer.parseInt(out3));
							} else {
								mat1 = Material.getMaterial(out3);
							}
							int outnum = Main.plugin.getConfig().getInt("Recipes." + name + ".Output-Amount");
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
							// Entries pair up by position, and the loop stops at the shorter list.
							// For example, ShapeChars [A, B, C] with CharMats [STONE, AIR] sets A
							// to STONE, leaves B empty and never reaches C.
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
								if (functions.isItemId(out1)) {
									m = Material.getMaterial(Integer.parseInt(out1));
								} else {
									m = Material.getMaterial(out1);
								}
								if (out2.equalsIgnoreCase("")) {
									recipe.setIngredient(chars.get(ip).charAt(0), m);
								} else {
									// Text after a colon becomes the ingredient's data value, e.g.
									// "WOOL:3" on key A.
									recipe.setIngredient(chars.get(ip).charAt(0), m, Integer.parseInt(out2));
								}
							}
							Main.plugin.getServer().addRecipe(recipe);
							Main.plugin.logger.info("Recipe " + name + " added!");
							e.getPlayer().sendMessage(ChatColor.GREEN + "Recipe " + name + " added!");
							functions.Finish(e.getPlayer());
						} catch (Exception b) {
							b.printStackTrace();
							// newad is out of scope here, so the name is read from newrec again;
							// index 0 was filled before the wizard began.
							String name = Main.plugin.newrec.get(e.getPlayer()).get(0);
							// Setting the path to null drops the whole Recipes.<name> section,
							// including the fields written before the failure.
							Main.plugin.getConfig().set("Recipes." + name, null);
							Main.plugin.saveConfig();
							e.getPlayer().sendMessage(ChatColor.RED + "Recipe " + name + " could not be added. Please check your answers and use /addrecipe again.");
							functions.Finish(e.getPlayer());
						}
					});

				}
			}
		}
	}
}
