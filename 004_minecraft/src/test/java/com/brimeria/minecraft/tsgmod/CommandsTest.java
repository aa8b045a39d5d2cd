/*
 * Checks TSGMod's help, credits, leaderboard, score and permission listing as the console, a plain
 * player and an op see them. It also checks that reload and start depend on permission. The config
 * is edited before any command runs, so bob's reload picks up the changes.
 */
package com.brimeria.minecraft.tsgmod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brimeria.minecraft.tsgmod.util.Config;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Material;
import org.junit.Test;

public class CommandsTest extends Stand {
	@Test
	public void helpAndInfoCommands() throws Exception {
		start("join bob", "join amy", "op bob");
		// a config without arena_size, and the sponsor item by name
		File conf = new File(tmp.getRoot(), "plugins/TSGMod/config.yml");
		Files.writeString(conf.toPath(), Files.readString(conf.toPath()).replace("arena_size: medium", "").replace(": 266", ": DIAMOND"));
		String out = run("/tsg", "amy: /tsg help", "amy: /tsg credits", "amy: /tsg leaders", "amy: /tsg score", "amy: /tsg listperms",
				"bob: /tsg reload", "amy: /tsg reload", "amy: /tsg start hg 30", "amy: /tsg nothing");
		assertTrue(out, out.contains("[console] /tsg credits - Shows who made TSGMod"));
		assertTrue(out, out.contains("[to amy] /tsg help - Shows these commands\n[to amy] /tsg start hg <seconds> -"));
		assertTrue(out, out.contains("[to amy] Special Thanks To:"));
		assertTrue(out, out.contains("[to amy] -----Top 5 Players-----"));
		assertTrue(out, out.contains("[to amy] Your score is 0 and you have 0 points!"));
		// amy's permission list includes tsg.join but not tsg.start.
		assertTrue(out, out.contains("[to amy] tsg.join") && !out.contains("[to amy] tsg.start"));
		// Only the op bob gets to reload.
		assertTrue(out, out.contains("[to bob] Reload complete!") && !out.contains("[to amy] Reload complete!"));
		assertEquals(Material.DIAMOND, Config.purchaseItem);
		assertTrue(out, out.contains("[to amy] You do not have permission to use this command!"));
		// amy may not start a game, so no countdown is announced.
		assertFalse(out, out.contains("beginning"));
		// reload without its permission and an unknown subcommand both get the usage
		assertEquals(out, 3, out.split("\\[to amy\\] /tsg \\[help\\|").length);
	}
}
