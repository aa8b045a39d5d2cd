/*
 * Starts a Hunger Games by console command and checks the argument errors and the refusal of a
 * second game. It also checks that GameWorld is generated from scratch, the join sign's text and
 * the lobby built above the centre. Finally it checks that a start has to wait for cleanup to
 * finish.
 */
package com.brimeria.minecraft.tsgmod;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class StartTest extends Stand {
	@Test
	public void startHungerGames() throws Exception {
		start("join bob", "op bob", "sign bob 3 65 3 a|b|c|d");
		// a file left in GameWorld by an earlier game
		File old = new File(tmp.getRoot(), "GameWorld/old.dat");
		old.getParentFile().mkdirs();
		old.createNewFile();
		// The second identical start is refused, since a game of that type already exists.
		String out = run("bob: /tsg sign", "click bob right 3 65 3", "/tsg start", "/tsg start hg soon", "/tsg start hg 13", "/tsg start hg 13", "wait 1.3", "show worlds",
				"show sign 3 65 3");
		assertTrue(out, out.contains("[console] Please specify a countdown time or game type!"));
		assertTrue(out, out.contains("[console] Invalid time specified!"));
		assertTrue(out, out.contains("[broadcast] The Hunger Games are beginning in 13 seconds!"));
		assertTrue(out, out.contains("[console] Their is already a game of that type, or an error occured!"));
		assertTrue(out, out.contains("[console] worlds: world, GameWorld") && out.contains("[TSGMod] Loaded a new chunk!"));
		assertTrue(out, out.matches("(?s).*\\[console\\] \\[TSG\\]\\|Join : HG\\|c\\|[123]\n.*"));
		// A fresh region folder and the old file being gone show GameWorld was deleted and made
		// anew.
		assertTrue(new File(tmp.getRoot(), "GameWorld/region").isDirectory() && !old.exists());
		// the lobby floats 136 blocks over the centre
		assertTrue(TSGMod.plugin.gM.getGame().getCenter().getBlockY() == 64);
		out = run("show block " + at(0, 136, 0), "show block " + at(3, 136, 0));
		assertFalse(out, out.contains("AIR"));

		// the HG sign replaced by a block
		out = run("place bob stone 3 65 3", "/tsg cleanup", "/tsg start hg 13");
		assertTrue(out, out.contains("[console] The games are disabled for 10 seconds while cleanup completes!"));
		assertTrue(out, out.contains("[console] Cleanup complete!"));
	}
}
