// Stand-in for the Bukkit API, which no reachable registry serves: a material, an amount and data.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;

public class ItemStack {
	private final Material type;
	private final int amount;
	private final short data;

	public ItemStack(Material type, int amount) {
		this(type, amount, (short) 0);
	}

	public ItemStack(Material type, int amount, short data) {
		this.type = Objects.requireNonNull(type, "Material cannot be null");
		this.amount = amount;
		this.data = data;
	}

	@Override
	public String toString() {
		return type + " x" + amount + " data " + data;
	}
}
