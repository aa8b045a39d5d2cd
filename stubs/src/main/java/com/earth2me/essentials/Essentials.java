// Stand-in for the Essentials plug-in: keeps a god-mode flag per user.
package com.earth2me.essentials;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.plugin.java.JavaPlugin;

public class Essentials extends JavaPlugin {
	private final UserMap userMap = new UserMap();

	public UserMap getUserMap() { return userMap; }

	public static class UserMap {
		private final Map<String, User> users = new ConcurrentHashMap<String, User>();

		public User getUser(String name) {
			// Any unknown name gets a new user here, unlike Essentials, which gives null.
			users.putIfAbsent(name.toLowerCase(), new User());
			return users.get(name.toLowerCase());
		}
	}

	public static class User {
		private volatile boolean godMode;

		public boolean isGodModeEnabled() { return godMode; }
		public void setGodModeEnabled(boolean set) { godMode = set; }
	}
}
