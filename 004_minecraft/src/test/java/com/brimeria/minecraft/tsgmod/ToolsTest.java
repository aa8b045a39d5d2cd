/*
 * Checks the TSG mod end to end by feeding scripted lines (joins, commands, clicks, waits and show
 * requests) to the inherited start and run, then matching the text they print. The single test
 * walks one server through an HG game: list, spectate, bet, a win that updates the join sign,
 * world deletion, cleanup, and store and restore. It then stops that server and rewrites the saved
 * signs file by hand. Finally restart boots a fresh console JVM in the same temporary folder to
 * check that the leaders and the HG sign come back, and that breaking the sign removes its saved
 * entry.
 */
package com.brimeria.minecraft.tsgmod;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.junit.Test;

public class ToolsTest extends Stand {
	/** The console in a JVM of its own in the same folder, as after a restart. */
	String restart(String... lines) throws Exception {
		// The child's stdout and stderr both go into this file, which is read only after the child
		// has ended or been killed.
		File log = tmp.newFile();
		// The child gets the test's own classpath and tmp's root as its working directory, so it
		// sees the files this JVM's server left there.
		Process p = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "standin.Console", "--with", "Vault,Essentials")
				.directory(tmp.getRoot()).redirectErrorStream(true).redirectOutput(log).start();
		try (OutputStream in = p.getOutputStream()) {
			// A trailing stop is always added so the child can end by itself; closing the stream
			// at the end of the try then signals end of input.
			in.write((String.join("\n", lines) + "\nstop\n").getBytes(StandardCharsets.UTF_8));
		}
		boolean ended = p.waitFor(60, TimeUnit.SECONDS);
		// Kills a hung child, and does nothing to one that has already exited, so the log is
		// complete before it is read.
		p.destroyForcibly();
		String out = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		// Asserted only after reading, so a timeout fails with the whole child log as the message.
		assertTrue(out, ended);
		return out;
	}

	String signs() throws Exception {
		// ISO-8859-1 maps every byte to one char, so the strings inside the Java-serialized list
		// can be found with contains without decoding errors.
		return new String(Files.readAllBytes(new File(tmp.getRoot(), "plugins/TSGMod/signs/HGSigns.signs").toPath()), StandardCharsets.ISO_8859_1);
	}

	@Test
	public void listSpectateBetStoreAndSigns() throws Exception {
		start("join bob", "join amy", "join cat", "join dan", "op bob", "sign bob 3 65 3 a|b|c|d");
		String out = run("bob: /tsg sign", "click bob right 3 65 3", "cat: /tsg spectate", "/tsg list", "/tsg start hg 12", "wait 1.2",
				"show sign 3 65 3", "click bob right 3 65 3", "amy: /tsg join", "cat: /tsg list", "cat: /tsg bet 10 bob");
		assertTrue(out, out.contains("[to cat] There are no games to spectate!") && out.contains("[console] There are no games running!"));
		// The first two sign lines are rewritten and the third is kept as c; the fourth is matched
		// loosely as 0, 1 or 2.
		assertTrue(out, out.matches("(?s).*\\[console\\] \\[TSG\\]\\|Join : HG\\|c\\|[012]\n.*"));
		assertTrue(out, out.contains("[to cat] bob\n[to cat] amy\n"));
		// Only bob and amy are in the game when cat tries to bet, and the bet is refused.
		assertTrue(out, out.contains("[to cat] There are too few players, that bet would be too easy!"));

		out = run("cat: /tsg spectate", "wait 0.2", "show player cat", "break cat 1 64 1", "show block 1 64 1 GameWorld",
				"place cat chest 2 65 2", "click cat right 2 65 2", "show player cat", "give cat stone 2", "hold cat 1",
				"clickplayer cat amy", "show player cat", "close cat", "damage dan 3 by cat", "show player dan");
		assertTrue(out, out.contains("cat world=GameWorld") && out.contains("flying=true") && out.contains("hiddenFrom=bob,amy"));
		assertTrue(out, out.contains("GRASS:0 at 1,64,1") && out.contains("held=0 open=none") && out.contains("open=Inventory"));
		// dan was never in the game, and cat's hit from spectator mode leaves him at world spawn
		// with full health.
		assertTrue(out, out.contains("dan world=world x=0.0 y=65.0 z=0.0 mode=SURVIVAL health=20 "));
		// The events go straight through the plugin manager, so the mod's own listener must be
		// what cancels a spectator's drop and pickup.
		assertTrue(Bukkit.getPluginManager().callEvent(new PlayerDropItemEvent(Bukkit.getPlayer("cat"))).isCancelled());
		assertTrue(Bukkit.getPluginManager().callEvent(new PlayerPickupItemEvent(Bukkit.getPlayer("cat"))).isCancelled());
		out = run("cat: /tsg spectate", "show player cat", "cat: /tsg spectate");
		// A second spectate toggles cat back to world spawn in survival, with flight off.
		assertTrue(out, out.contains("cat world=world x=0.0 y=65.0 z=0.0 mode=SURVIVAL health=20 food=20 exp=0.0 op=false allowFlight=false flying=false"));

		// amy leaves the running game, bob wins and leads on the sign; 10 s later the spectator is sent home
		out = run("wait 11.5", "quit amy", "show sign 3 65 3", "wait 10.5", "show player cat");
		assertTrue(out, out.contains("Won By: bob") && out.contains("[console] [TSG]|Join : HG|bob|\n"));
		assertTrue(out, out.contains("[broadcast] Games ready to play once again!") && out.contains("cat world=world x=0.0 y=65.0 z=0.0"));

		// Set before store so that the shown player line can confirm exp=0.5 survives the store
		// and restore.
		Bukkit.getPlayer("bob").setExp(0.5f);
		out = run("/tsg start hg 30", "/tsg delworld GameWorld", "wait 0.2", "show worlds", "/tsg cleanup", "move bob 5 65 5",
				"bob: /tsg restore", "bob: /tsg store", "move bob 50 65 50", "bob: /tsg restore", "show player bob", "bob: /tsg list");
		assertTrue(out, out.contains("[console] World GameWorld deleted!\n") && out.contains("[console] worlds: world\n"));
		assertTrue(out, out.contains("[console] Cleanup complete!"));
		assertTrue(out, out.contains("[to bob] Your inventory and location have been restored!"));
		// bob ends up where he stored, at 5,65,5, not at 50,65,50 where he moved before restoring.
		assertTrue(out, out.contains("bob world=world x=5.0 y=65.0 z=5.0 ") && out.contains("exp=0.5 op=true"));
		// This comes from the first restore, which runs before anything has been stored.
		assertTrue(out, out.contains("[to bob] You have nothing stored to restore!"));
		assertFalse(out, out.contains("Exception"));
		// deleted worlds leave the list, so nothing is left to retry; a world that is not there is
		assertFalse(new File(tmp.getRoot(), "plugins/TSGMod/undeletedWorlds.txt").exists());
		run("/tsg delworld nope");
		stop();
		assertTrue(signs().contains("world:3.0:65.0:3.0:"));
		// a saved sign in a world that is gone comes first in the file
		try (ObjectOutputStream o = new ObjectOutputStream(new FileOutputStream(new File(tmp.getRoot(), "plugins/TSGMod/signs/HGSigns.signs")))) {
			// The list holds strings in world:x:y:z: form, which signs() searches; no world named
			// gone exists when the server restarts.
			o.writeObject(new ArrayList<>(List.of("gone:1.0:65.0:1.0:", "world:3.0:65.0:3.0:")));
		}

		// after a restart (the world keeps its sign block) the leaders and the HG sign are back
		out = restart("join bob", "sign bob 3 65 3 [TSG]|Join : HG||", "load " + CLASSES, "/tsg leaders", "/tsg start hg 13",
				"wait 1.2", "show sign 3 65 3", "break bob 3 65 3");
		// bob's one win from the earlier game is listed.
		assertTrue(out, out.contains("[TSGMod] TSGMod Started!") && out.contains("[console] 1) bob: 1\n"));
		assertTrue(out, out.matches("(?s).*\\[console\\] \\[TSG\\]\\|Join : HG\\|\\|[123]\n.*"));
		// This is checked after the child has stopped, so the signs file has been rewritten
		// without the broken sign.
		assertFalse(signs().contains("world:3.0:65.0:3.0:"));
	}
}
