// Stand-in for the Bukkit API's PluginManager: the loaded plug-ins and their event handlers.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final Map<String, JavaPlugin> plugins = Collections.synchronizedMap(new java.util.LinkedHashMap<String, JavaPlugin>());
	private final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();

	private static class Handler {
		final Listener listener;
		final Method method;
		final EventHandler info;
		final JavaPlugin plugin;

		Handler(Listener listener, Method method, EventHandler info, JavaPlugin plugin) {
			this.listener = listener;
			this.method = method;
			this.info = info;
			this.plugin = plugin;
		}
	}

	public void addPlugin(JavaPlugin plugin) { plugins.put(plugin.getName(), plugin); }
	public JavaPlugin getPlugin(String name) { return plugins.get(name); }
	public JavaPlugin[] getPlugins() { return plugins.values().toArray(new JavaPlugin[0]); }

	public boolean isPluginEnabled(String name) {
		JavaPlugin p = plugins.get(name);
		return p != null && p.isEnabled();
	}

	/**
	 * This stub does not check whether the plug-in is enabled, unlike Bukkit, which throws
	 * IllegalPluginAccessException for a disabled one.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		// Only public methods, inherited ones included, are found here; Bukkit also registers
		// handler methods the listener class declares as non-public.
		for (Method m : listener.getClass().getMethods()) {
			EventHandler info = m.getAnnotation(EventHandler.class);
			if (info != null && m.getParameterTypes().length == 1 && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
				m.setAccessible(true);
				handlers.add(new Handler(listener, m, info, plugin));
			}
		}
	}

	/** Calls the handlers of enabled plug-ins, lowest priority first; a failing handler is printed and skipped. */
	public <T extends Event> T callEvent(T event) {
		List<Handler> sorted = new ArrayList<Handler>(handlers);
		sorted.sort((a, b) -> a.info.priority().compareTo(b.info.priority()));
		for (Handler h : sorted) {
			if (!h.plugin.isEnabled() || !h.method.getParameterTypes()[0].isInstance(event)) continue;
			if (h.info.ignoreCancelled() && event.isCancelled()) continue;
			try {
				h.method.invoke(h.listener, event);
			} catch (InvocationTargetException e) {
				System.out.println("Could not pass event " + event.getEventName() + " to " + h.plugin.getName());
				e.getCause().printStackTrace(System.out);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return event;
	}
}
