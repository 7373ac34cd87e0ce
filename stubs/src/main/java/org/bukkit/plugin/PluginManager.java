// Stand-in for Bukkit's PluginManager: the loaded plug-ins by name, and listeners called in priority order.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class PluginManager {

	private record Handler(Listener listener, Method method, EventPriority priority) {
	}

	private final Map<String, Plugin> plugins = new LinkedHashMap<>();
	private final List<Handler> handlers = new ArrayList<>();

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public Collection<Plugin> getPlugins() {
		return plugins.values();
	}

	/** Stand-in only: the server adds each plug-in it loads. */
	public void addPlugin(Plugin plugin) {
		plugins.put(plugin.getName(), plugin);
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			EventHandler annotation = method.getAnnotation(EventHandler.class);
			if (annotation != null && method.getParameterCount() == 1) {
				handlers.add(new Handler(listener, method, annotation.priority()));
			}
		}
		handlers.sort(Comparator.comparing(Handler::priority));
	}

	/** Every handler whose parameter type the event is an instance of, lowest priority first. */
	public void callEvent(Event event) {
		for (Handler handler : new ArrayList<>(handlers)) {
			if (!handler.method().getParameterTypes()[0].isInstance(event)) continue;
			try {
				handler.method().invoke(handler.listener(), event);
			} catch (InvocationTargetException | IllegalAccessException e) {
				Bukkit.getLogger().log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to "
						+ handler.method(), e.getCause() == null ? e : e.getCause());
			}
		}
	}
}
