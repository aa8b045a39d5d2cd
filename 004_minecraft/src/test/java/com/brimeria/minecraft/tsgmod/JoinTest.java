/*
 * Covers joining a game by command and by a join sign, including the refusals when no game exists
 * or the inventory is not empty. It checks what joining does to a player: they are moved to the
 * lobby over the centre, god mode is switched off, and a player file is saved. It also checks that
 * the lobby grows, holds players in, and blocks damage and commands, and that joins are refused
 * once the game is under way.
 */
package com.brimeria.minecraft.tsgmod;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.earth2me.essentials.Essentials;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.junit.Test;

public class JoinTest extends Stand {
	@Test
	public void joinByCommandAndSign() throws Exception {
		start("join bob", "join amy", "join cat", "join dan", "op bob", "sign bob 3 65 3 x|y||");
		Essentials.User god = ((Essentials) Bukkit.getPluginManager().getPlugin("Essentials")).getUserMap().getUser("bob");
		god.setGodModeEnabled(true);
		// The sign is set up and amy tries to join before any game starts, which produces the
		// no-games message.
		String out = run("bob: /tsg sign", "click bob right 3 65 3", "amy: /tsg join", "/tsg start hg 3");
		out += run("give cat stone", "cat: /tsg join", "click cat right 3 65 3", "bob: /tsg join", "wait 0.2", "show player bob",
				"show block " + at(9, 136, 0));
		assertTrue(out, out.contains("[to amy] There are no games to join!"));
		// Three pieces mean cat is refused twice, once by command and once by the sign.
		assertTrue(out, out.split("\\[to cat\\] Your inventory needs to be empty first!").length == 3);
		assertTrue(out, out.contains("[packet to amy] Packet20NamedEntitySpawn bob\n"));
		assertTrue(out, out.contains("[broadcast] The player bob was added to the Hunger Games!"));
		Location l = TSGMod.plugin.gM.getGame().getCenter();
		assertTrue(out, out.contains("bob world=GameWorld x=" + l.getX() + " y=202.0 z=" + l.getZ() + " "));
		// With one player, the lobby has not yet reached 9 blocks out on its level.
		assertTrue(out, out.contains("AIR:0"));
		assertTrue(new File(tmp.getRoot(), "plugins/TSGMod/players/bob.tsgplayer").exists());
		assertFalse(god.isGodModeEnabled());

		// the lobby grows with amy, holds its bounds, and takes no damage or commands
		String[] c = at(0, 86, 0).split(" ");
		// Both moves aim at a point 86 above the centre, outside the lobby, and bob is still held
		// at y=201.
		out = run("click amy right 3 65 3", "show block " + at(9, 136, 0), "move bob " + c[0] + " " + c[1] + " " + c[2],
				"move bob " + c[0] + " " + c[1] + " " + c[2], "show player bob", "damage bob 5", "bob: /tsg list",
				"move bob 0 65 0 world", "show player bob");
		assertTrue(out, out.contains("[broadcast] The player amy was added to the Hunger Games!"));
		// After amy joins, the block 9 out is no longer air, so the lobby grew.
		assertFalse(out, out.contains("AIR:0"));
		assertTrue(out, out.contains(" y=201.0 ") && out.contains("health=20 "));
		assertTrue(out, out.contains("[to bob] You may not use commands while in the game!"));
		assertFalse(out, out.contains("bob world=world"));

		// Once the 3-second countdown has passed, the game is under way and dan is turned away.
		out = run("wait 3.5", "dan: /tsg join");
		assertTrue(out, out.contains("[to dan] You may not join a game in progress!"));
	}
}
