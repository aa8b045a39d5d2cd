/*
 * Starts TSGMod and checks its enable steps. It reports the server address over a socket, loads
 * the leaderboard, signs and prizes, writes default files, hooks an economy, removes worlds listed
 * as undeleted, and makes smelted gold boots yield 3 ingots. It then stops the server during a
 * game and checks that disabling declares a winner, cleans up and writes its files back.
 */
package com.brimeria.minecraft.tsgmod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Test;

public class EnableTest extends Stand {
	@Test
	public void enableAndDisable() throws Exception {
		String out;
		// The bundled config sends the ip report to 127.0.0.1:1338.
		try (ServerSocket ip = new ServerSocket(1338, 1, InetAddress.getByName("127.0.0.1"))) {
			// The timeout makes accept fail the test rather than wait forever if no report comes
			// from the plug-in's thread.
			ip.setSoTimeout(10000);
			// a world listed as not deleted, still on disk
			new File(tmp.getRoot(), "old/region").mkdirs();
			new File(tmp.getRoot(), "plugins/TSGMod").mkdirs();
			Files.writeString(new File(tmp.getRoot(), "plugins/TSGMod/undeletedWorlds.txt").toPath(), "old\n");
			out = start("join bob", "place bob furnace 5 65 5", "put 5 65 5 gold_boots");
			try (Socket s = ip.accept()) {
				// The server has no ip set, so only the colon and port arrive.
				assertEquals(":25565", new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
			}
		}
		assertTrue(out, out.contains("[TSGMod] Loading Leaderboard...\n[TSGMod] Loading signs...\n[TSGMod] Loaded HG signs!"));
		assertTrue(out, out.contains("[TSGMod] Loaded prize 'diamonds'") && out.contains("[TSGMod] TSGMod Started!"));
		File data = new File(tmp.getRoot(), "plugins/TSGMod");
		assertTrue(new File(data, "config.yml").exists() && new File(data, "prizes.yml").exists());
		assertNotNull(TSGMod.economy);
		out = run("smelt 5 65 5", "show chest 5 65 5", "wait 0.2");
		// This is checked after the wait, so removing the listed world has had time to run.
		assertFalse(new File(tmp.getRoot(), "old").exists() || new File(data, "undeletedWorlds.txt").exists());
		assertTrue(out, out.contains("[console] FURNACE: 2=GOLD_INGOT x3"));

		// Deleting both files before stop shows that disabling writes them again.
		new File(data, "config.yml").delete();
		new File(data, "leaders.yml").delete();
		run("/tsg start hg 30", "bob: /tsg join");
		// bob is the only player who joined, so ending the game at shutdown names him the winner.
		out = stop();
		assertTrue(out, out.contains("[TSGMod] Executing shutdown tasks...") && out.contains("The Hunger Games Have Been Won By: bob!"));
		assertTrue(out, out.contains("[console] Cleanup complete!\n[TSGMod] TSGMod Shutdown! Thanks for playing."));
		assertTrue(new File(data, "config.yml").exists() && new File(data, "leaders.yml").exists());
		assertTrue(new File(data, "signs/HGSigns.signs").exists());
	}
}
