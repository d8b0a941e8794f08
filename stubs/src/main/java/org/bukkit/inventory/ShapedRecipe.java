// Stand-in for the Bukkit API, which no reachable registry serves: a result and up to three shape
// rows whose chars stand for ingredients.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;

public class ShapedRecipe {
	private final ItemStack result;
	private String[] rows = new String[0];
	private final Map<Character, String> ingredients = new LinkedHashMap<Character, String>();

	public ShapedRecipe(ItemStack result) {
		this.result = result;
	}

	/** Every char of the rows but a space stands empty until an ingredient is set for it. */
	public ShapedRecipe shape(String... rows) {
		this.rows = rows;
		ingredients.clear();
		for (String row : rows) {
			for (char c : row.toCharArray()) {
				if (c != ' ') {
					ingredients.put(c, "empty");
				}
			}
		}
		return this;
	}

	public ShapedRecipe setIngredient(char key, Material ingredient) {
		return setIngredient(key, ingredient, 0);
	}

	public ShapedRecipe setIngredient(char key, Material ingredient, int data) {
		if (!ingredients.containsKey(key)) {
			throw new IllegalArgumentException("Symbol '" + key + "' does not appear in the shape");
		}
		ingredients.put(key, Objects.requireNonNull(ingredient, "Material cannot be null") + ":" + data);
		return this;
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(result + ", shape " + String.join("/", rows) + ",");
		for (Map.Entry<Character, String> ingredient : ingredients.entrySet()) {
			text.append(' ').append(ingredient.getKey()).append('=').append(ingredient.getValue());
		}
		return text.toString();
	}
}
