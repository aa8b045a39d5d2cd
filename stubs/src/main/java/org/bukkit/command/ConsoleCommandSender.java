// Stand-in for the Bukkit API's ConsoleCommandSender: the server console, which has every permission.
package org.bukkit.command;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class ConsoleCommandSender implements CommandSender {
	@Override
	public void sendMessage(String message) { Bukkit.getServer().print("[console] " + message); }

	@Override
	public void sendMessage(String[] messages) {
		for (String m : messages) sendMessage(m);
	}

	@Override
	public String getName() { return "CONSOLE"; }

	/**
	 * Grants every permission, even one declared default false, which Bukkit withholds from
	 * operators.
	 */
	@Override
	public boolean hasPermission(String permission) { return true; }

	@Override
	public boolean isOp() { return true; }

	@Override
	public Set<PermissionAttachmentInfo> getEffectivePermissions() {
		Set<PermissionAttachmentInfo> set = new HashSet<PermissionAttachmentInfo>();
		for (String p : Bukkit.getServer().declaredPermissions.keySet()) set.add(new PermissionAttachmentInfo(p));
		return set;
	}
}
