// Stand-in for the Bukkit API, which no reachable registry serves: a class with event methods.
package org.bukkit.event;

public interface Listener {
}
