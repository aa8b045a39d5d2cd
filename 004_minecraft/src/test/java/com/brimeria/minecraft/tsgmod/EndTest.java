/*
 * Plays a six-player Hunger Games to the end, where a kill, deaths and a quit narrow the field
 * until p1 wins. Afterwards it checks the prize, the payout of cat's bet, the quitter being
 * recovered on rejoin, and GameWorld being removed before a new game may start.
 */
package com.brimeria.minecraft.tsgmod;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EndTest extends Stand {
	@Test
	public void deathQuitAndWin() throws Exception {
		start("join cat", "join p1", "join p2", "join p3", "join p4", "join p5", "join p6", "op cat", "move p2 10 65 10");
		String out = run("/tsg start hg 3", "p1: /tsg join", "p2: /tsg join", "p3: /tsg join", "p4: /tsg join", "p5: /tsg join",
				"p6: /tsg join", "cat: /tsg bet 100 p1", "wait 3.5", "die p2 by p1", "respawn p2", "wait 1.2", "show player p2",
				"quit p6", "die p3", "die p4", "respawn p3");
		assertTrue(out, out.contains("[to cat] You bet 100 on p1 to win!"));
		assertTrue(out, out.contains("[to p1] You have 1 kills."));
		assertTrue(out, out.contains("p2 world=world x=10.0 y=65.0 z=10.0 "));
		assertFalse(out, out.contains("Won By"));

		// p2, p3 and p4 are dead and p6 has quit, so p1 killing p5 ends the game.
		out = run("die p5 by p1", "show player p1", "show inv p1", "show balance cat", "/tsg leaders", "join p6", "show player p6",
				"show worlds");
		assertTrue(out, out.contains("[broadcast] The Hunger Games Have Been Won By: p1!\n[broadcast] Giving prize to: p1"));
		assertTrue(out, out.contains("[to p1] You just won prize "));
		assertTrue(out, out.contains("[to cat] You won 100 betting on p1!") && out.contains("balance of cat: 100.0"));
		assertTrue(out, out.contains("p1 world=world x=0.0 y=65.0 z=0.0 ") && !out.contains("p1 inventory: empty"));
		assertTrue(out, out.contains("[console] 1) p1: 1"));
		assertTrue(out, out.contains("[to p6] Recovering you!") && out.contains("p6 world=world"));
		assertTrue(out, out.contains("worlds: world, GameWorld"));

		// The wait covers the delay before GameWorld is removed and games reopen.
		out = run("wait 10.5", "show worlds", "/tsg start hg 30");
		assertTrue(out, out.contains("[broadcast] Games ready to play once again!\n[console] worlds: world\n"));
		assertTrue(out, out.contains("The Hunger Games are beginning in 30 seconds!"));
		// the countdown ended with the game: no release after it
		assertFalse(out, out.contains("have begun"));
	}
}
