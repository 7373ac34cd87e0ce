// Stand-in for a Bukkit server of the 1.8 era, not the real software: it loads the plug-ins in one class
// loader, enables them, passes them events and commands, runs their tasks and prints what players are told.
package standin;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {

	public final Logger logger = Logger.getLogger("Minecraft");
	public final PluginManager pluginManager = new PluginManager();
	public final BukkitScheduler scheduler = new BukkitScheduler();
	public final World world = new World("world");
	public final Map<String, Player> players = new LinkedHashMap<>();
	/** The console has every permission. */
	public final CommandSender console = new CommandSender() {

		@Override
		public void sendMessage(String message) {
			print(message);
		}

		@Override
		public boolean hasPermission(String name) {
			return true;
		}
	};
	private final Map<String, JavaPlugin> commands = new HashMap<>();
	private final PrintStream out;

	public StandInServer(PrintStream out) {
		this.out = out;
		logger.setUseParentHandlers(false);
		for (Handler handler : logger.getHandlers()) {
			logger.removeHandler(handler);
		}
		logger.addHandler(new Handler() {

			@Override
			public void publish(LogRecord record) {
				print("[" + record.getLevel() + "] " + record.getMessage());
				if (record.getThrown() != null) record.getThrown().printStackTrace(out);
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		Bukkit.setServer(this);
	}

	public synchronized void print(String line) {
		out.println(line);
	}

	/** Loads each plug-in, a jar or class folder holding a plugin.yml, then enables them all. */
	public void load(List<File> sources) {
		URL[] urls = new URL[sources.size()];
		for (int i = 0; i < urls.length; i++) {
			try {
				urls[i] = sources.get(i).toURI().toURL();
			} catch (MalformedURLException e) {
				throw new IllegalArgumentException(e);
			}
		}
		// One class loader serves all plug-ins, so they share classes; Bukkit gives each plug-in
		// its own loader.
		ClassLoader loader = new URLClassLoader(urls, getClass().getClassLoader());
		List<JavaPlugin> loaded = new ArrayList<>();
		for (URL url : urls) {
			try (URLClassLoader alone = new URLClassLoader(new URL[] { url }, null);
					InputStream in = alone.getResourceAsStream("plugin.yml")) {
				Map<String, Object> description = new Yaml().load(in);
				Class<?> main = loader.loadClass((String) description.get("main"));
				JavaPlugin plugin = (JavaPlugin) main.getDeclaredConstructor().newInstance();
				plugin.init((String) description.get("name"));
				pluginManager.addPlugin(plugin);
				if (description.get("commands") instanceof Map<?, ?> names) {
					for (Object name : names.keySet()) {
						// Only command names are registered; plugin.yml aliases and permission
						// entries, which Bukkit honours, are ignored.
						commands.put(name.toString().toLowerCase(), plugin);
					}
				}
				loaded.add(plugin);
			} catch (Exception | LinkageError e) {
				logger.log(Level.SEVERE, "Could not load " + url, e);
			}
		}
		// Plug-ins enable in the order of the sources, without the depend and softdepend ordering
		// Bukkit applies.
		for (JavaPlugin plugin : loaded) {
			logger.info("Enabling " + plugin.getName());
			try {
				plugin.setEnabled(true);
			} catch (RuntimeException e) {
				logger.log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), e);
			}
		}
	}

	public void stop() {
		// Disabling goes in load order, where Bukkit goes in reverse, and leaves the plug-in's
		// tasks and listeners in place.
		for (Plugin plugin : pluginManager.getPlugins()) {
			logger.info("Disabling " + plugin.getName());
			try {
				((JavaPlugin) plugin).setEnabled(false);
			} catch (RuntimeException e) {
				logger.log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), e);
			}
		}
	}

	/** Runs a command line, without its slash, through the plug-in whose plugin.yml names the command. */
	public void dispatch(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split(" +");
		JavaPlugin owner = commands.get(words[0].toLowerCase());
		if (owner == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return;
		}
		if (!owner.isEnabled()) {
			sender.sendMessage("Cannot execute command '" + words[0] + "' in plugin " + owner.getName() + " - plugin is disabled.");
			return;
		}
		try {
			// As Bukkit does, false from onCommand shows the command's usage, by default /<name>.
			if (!owner.onCommand(sender, new Command(words[0].toLowerCase()), words[0], Arrays.copyOfRange(words, 1, words.length)))
				sender.sendMessage("/" + words[0].toLowerCase());
		} catch (RuntimeException e) {
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			logger.log(Level.SEVERE, "Exception executing command " + commandLine, e);
		}
	}
}
