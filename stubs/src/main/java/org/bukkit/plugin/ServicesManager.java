// Stand-in for the Bukkit API's ServicesManager: one provider per service type.
package org.bukkit.plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.plugin.java.JavaPlugin;

public class ServicesManager {
	private final Map<Class<?>, RegisteredServiceProvider<?>> services = new ConcurrentHashMap<Class<?>, RegisteredServiceProvider<?>>();

	/**
	 * The plug-in argument is ignored and a new provider replaces the old one, whereas Bukkit
	 * keeps several, ranked by priority.
	 */
	public <T> void register(Class<T> service, T provider, JavaPlugin plugin) {
		services.put(service, new RegisteredServiceProvider<T>(provider));
	}

	@SuppressWarnings("unchecked")
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		return (RegisteredServiceProvider<T>) services.get(service);
	}
}
