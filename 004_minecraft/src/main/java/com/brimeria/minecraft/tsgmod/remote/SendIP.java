package com.brimeria.minecraft.tsgmod.remote;

import com.brimeria.minecraft.tsgmod.TSGMod;

import java.io.PrintWriter;
import java.net.Socket;

import org.bukkit.Bukkit;

/**
 * Reports the server's ip and port to the "host:port" that send_ip_to in config.yml names.
 */
public class SendIP {
	public static void send() {
		final String address = TSGMod.plugin.getConfig().getString("send_ip_to");
		// On its own thread, so a slow or missing listener never holds up the server.
		new Thread() {
			public void run() {
				try {
					Socket socket = new Socket(address.split(":")[0], Integer.parseInt(address.split(":")[1]));
					PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
					out.println(Bukkit.getServer().getIp() + ":" + Bukkit.getServer().getPort());
					socket.close();
				} catch (Exception e) {
					TSGMod.println("Could not send the server ip to " + address + ": " + e);
				}
			}
		}.start();
	}
}
