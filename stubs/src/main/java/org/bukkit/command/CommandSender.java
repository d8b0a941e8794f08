// Stand-in for the Bukkit API, which no reachable registry serves: whoever sends a command.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);
}
