// Stand-in for the Bukkit API's CommandSender.
package org.bukkit.command;

import java.util.Set;

import org.bukkit.permissions.PermissionAttachmentInfo;

public interface CommandSender {
	void sendMessage(String message);
	void sendMessage(String[] messages);
	String getName();
	boolean hasPermission(String permission);
	boolean isOp();
	Set<PermissionAttachmentInfo> getEffectivePermissions();
}
