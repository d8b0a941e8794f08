// Stand-in for the Bukkit API, which no reachable registry serves: a player, one object per name.
package org.bukkit.entity;

import java.util.Map;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final String name;
	private final Map<String, String> permissionDefaults;
	public boolean op;

	public Player(String name, Map<String, String> permissionDefaults) {
		this.name = name;
		this.permissionDefaults = permissionDefaults;
	}

	public void sendMessage(String message) {
		System.out.println("[to " + name + "] " + message.replaceAll("\u00A7.", ""));
	}

	/** True when plugin.yml gives the permission "default: true", or "default: op" to an operator. */
	public boolean hasPermission(String permission) {
		String given = permissionDefaults.get(permission);
		return "true".equals(given) || (op && "op".equals(given));
	}
}
