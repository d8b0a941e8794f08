// Stand-in for the Bukkit API, which no reachable registry serves: a command that plugin.yml
// declares.
package org.bukkit.command;

public class Command {
	public final String name;

	public Command(String name) {
		this.name = name;
	}
}
