// Stand-in for a Bukkit server, which no reachable registry serves; not a game server. It loads
// each plug-in jar in plugins/, keeps the recipes they add and takes lines from standard input:
// "op NAME", "NAME: TEXT" (a command when TEXT starts with '/', else chat), "stop", or a console
// command. Chat is handed to listeners off the main thread, and the tasks that plug-ins hand to the
// scheduler run on it after each line.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final File root;
	private final PluginManager pluginManager = new PluginManager();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final Map<String, String> permissionDefaults = new HashMap<String, String>();
	private final Map<String, Player> players = new HashMap<String, Player>();
	private final CommandSender console = message -> System.out.println(message);
	private final BukkitScheduler scheduler = new BukkitScheduler();
	public final List<ShapedRecipe> recipes = new ArrayList<ShapedRecipe>();

	/** The server runs in root, with its plug-ins in root/plugins/. */
	public Server(File root) {
		this.root = root;
		Logger log = Logger.getLogger("Minecraft");
		log.setUseParentHandlers(false);
		Arrays.stream(log.getHandlers()).forEach(log::removeHandler);
		log.addHandler(new Handler() {
			public void publish(LogRecord record) {
				System.out.println("[" + record.getLevel() + "] " + record.getMessage().replaceAll("[\r\n]+", " "));
			}

			public void flush() {
			}

			public void close() {
			}
		});
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	/** The stand-in has no recipes of its own, so this drops every added one. */
	public void resetRecipes() {
		recipes.clear();
	}

	public boolean addRecipe(ShapedRecipe recipe) {
		recipes.add(recipe);
		System.out.println("Recipe registered: " + recipe);
		return true;
	}

	/** Reads plugin.yml through the loader, creates its main class and enables it. */
	public void loadPlugin(ClassLoader loader) throws ReflectiveOperationException, IOException {
		PluginDescriptionFile description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new PluginDescriptionFile(new Yaml().load(in));
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(root, "plugins/" + description.getName()));
		permissionDefaults.putAll(description.getPermissionDefaults());
		plugins.add(plugin);
		plugin.onEnable();
	}

	/** Handles one input line; false when it is "stop". */
	public boolean handle(String line) {
		if (line.equals("stop")) {
			return false;
		} else if (line.startsWith("op ")) {
			player(line.substring(3).trim()).op = true;
		} else if (line.matches("\\S+: .*")) {
			String name = line.substring(0, line.indexOf(':'));
			String text = line.substring(name.length() + 2);
			Player player = player(name);
			if (text.startsWith("/")) {
				dispatch(player, text.substring(1));
			} else {
				AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
				Thread chat = new Thread(() -> pluginManager.callEvent(event));
				chat.start();
				try {
					chat.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				if (!event.isCancelled()) {
					System.out.println("<" + name + "> " + text);
				}
			}
		} else if (!line.isBlank()) {
			dispatch(console, line);
		}
		scheduler.runPending();
		return true;
	}

	private Player player(String name) {
		return players.computeIfAbsent(name, n -> new Player(n, permissionDefaults));
	}

	/** Hands the command to the plug-in whose plugin.yml declares it. */
	private void dispatch(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split("\\s+");
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		for (JavaPlugin plugin : plugins) {
			for (String name : plugin.getDescription().getCommands().keySet()) {
				if (name.equalsIgnoreCase(words[0])) {
					plugin.onCommand(sender, new Command(name), words[0], args);
					return;
				}
			}
		}
		sender.sendMessage("Unknown command");
	}

	public void stop() {
		plugins.forEach(JavaPlugin::onDisable);
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."));
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		if (jars != null) {
			Arrays.sort(jars);
			for (File jar : jars) {
				server.loadPlugin(new URLClassLoader(new URL[] { jar.toURI().toURL() }, Server.class.getClassLoader()));
			}
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null && server.handle(line)) {
		}
		server.stop();
	}
}
