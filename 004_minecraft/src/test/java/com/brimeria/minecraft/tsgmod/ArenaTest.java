/*
 * Plays a Hunger Games round far enough to check the arena TSGMod builds and the rules it applies
 * to players inside it. The checks cover a one-block cornucopia saved beforehand, the blocks laid
 * around the game centre, chat range, gold-tool breaking, mob points turning into score, and the
 * glass border. They also cover the pull-back when walls are off and the night death announcement
 * through to the release. Positions go through at, because the centre is only known once the game
 * exists.
 */
package com.brimeria.minecraft.tsgmod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brimeria.minecraft.tsgmod.player.Leaderboard;
import com.brimeria.minecraft.tsgmod.util.Schematic;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.junit.Test;

public class ArenaTest extends Stand {
	/**
	 * Counts blocks of one material in a box whose bounds are inclusive on every axis, so -14 to
	 * 14 spans 29 columns.
	 */
	static int count(World w, Material m, int x0, int x1, int y0, int y1, int z0, int z1) {
		int n = 0;
		for (int x = x0; x <= x1; x++)
			for (int y = y0; y <= y1; y++)
				for (int z = z0; z <= z1; z++)
					if (w.getBlockAt(x, y, z).getType() == m) n++;
		return n;
	}

	@Test
	public void arenaAndGameRules() throws Exception {
		start("join bob", "join amy", "join dan", "join cat");
		// a one-block cornucopia of a block id above 127
		Schematic s = new Schematic();
		// The chained assignment sets all three sizes to 1, so one block byte and one data byte
		// fill the schematic.
		s.width = s.height = s.length = 1;
		// The cast to byte wraps an id above 127 to a negative value, and finding EMERALD_BLOCK at
		// the centre shows it is read back as the right block.
		s.blocks = new byte[] { (byte) Material.EMERALD_BLOCK.getId() };
		s.data = new byte[1];
		s.entities = s.tileEntities = new ArrayList<>();
		s.save("cornucopiaSmall");
		String out = run("/tsg start hg 1", "bob: /tsg join", "amy: /tsg join", "dan: /tsg join", "wait 2");
		assertTrue(out, out.contains("[broadcast] Starting the games - doing preliminary building!"));
		World w = Bukkit.getWorld("GameWorld");
		Location c = TSGMod.plugin.gM.getGame().getCenter();
		int cx = c.getBlockX(), cz = c.getBlockZ();
		// spawn disc, gold star, iron cross and ring, small cornucopia chests
		out = run("show block " + at(0, 1, 0), "show block " + at(0, 0, 0), "show block " + at(3, 0, 7), "show chest " + at(3, 1, 0), "show chest " + at(4, 1, 4));
		assertTrue(out, out.contains("EMERALD_BLOCK:0") && out.contains("IRON_BLOCK:0") && out.contains("GRASS:0"));
		// Splitting on the chest marker gives 3 pieces only when exactly two of the five shows
		// print a chest.
		assertTrue(out, out.split("\\[console\\] CHEST: ").length == 3);
		// The centre plus or minus 14 covers the star and cross pattern on layer 64.
		assertTrue(count(w, Material.GOLD_BLOCK, cx - 14, cx + 14, 64, 64, cz - 14, cz + 14) > 20);
		assertTrue(count(w, Material.IRON_BLOCK, cx - 14, cx + 14, 64, 64, cz - 14, cz + 14) > 60);
		Location tube = Bukkit.getPlayer("amy").getLocation();
		assertEquals(64, tube.getBlockY());
		assertEquals(Material.GLASS, tube.clone().add(1, 1, 0).getBlock().getType());

		// chat within 50 blocks only, and never from outside
		out = run("bob: near", "cat: outside");
		assertTrue(out, out.contains("[to amy] <bob> near") && out.contains("[to cat] <bob> near"));
		assertFalse(out, out.contains("[to amy] <cat>") || out.contains("[to bob] <cat>"));
		// breaking needs a gold tool; chests open; monsters give points, 1000 make a score
		out = run("break bob " + at(3, 0, 7), "show block " + at(3, 0, 7), "give bob gold_pickaxe", "break bob " + at(3, 0, 7),
				"show block " + at(3, 0, 7), "click amy right " + at(3, 1, 0), "show player amy");
		assertTrue(out, out.contains("GRASS:0") && out.contains("AIR:0") && out.contains("open=CHEST"));
		String[] kills = new String[100];
		Arrays.fill(kills, "killmob bob");
		// 100 kills leave a score of 1 and 0 points, so each kill is worth 10 points and 1000 make
		// one score.
		out = run(kills);
		assertEquals(1, Leaderboard.getScore("bob"));
		assertTrue(out, out.contains("[to bob] Your score is 1 and you have 0 points!"));
		// glass at the border, 100 blocks per player out
		String edge = "move bob " + (cx + 297) + " 65 " + cz;
		// Three joined players at 100 blocks each put the border about 300 from the centre, and
		// the glass is checked just past cx+297.
		out = run(edge, edge, "bob: far");
		assertTrue(count(w, Material.GLASS, cx + 298, cx + 301, 65, 68, cz - 4, cz + 4) > 10);
		assertFalse(out, out.contains("[to amy] <bob> far"));
		// with build_walls false, no glass, and a player past radius + 1 is moved back
		File conf = new File(tmp.getRoot(), "plugins/TSGMod/config.yml");
		// The file on disk is edited and then reloaded, so build_walls false takes effect
		// mid-game.
		Files.writeString(conf.toPath(), Files.readString(conf.toPath()).replace("build_walls: true", "build_walls: false"));
		String far = "move bob " + cx + " 65 " + (cz + 306);
		run("/tsg reload", far, far);
		assertEquals(0, count(w, Material.GLASS, cx - 4, cx + 4, 65, 68, cz + 298, cz + 301));
		// bob, pushed to 306 out, ends up back at 296 from the centre.
		assertEquals(cz + 296, Bukkit.getPlayer("bob").getLocation().getBlockZ());

		// Time 14000 is night, when the day's deaths are broadcast.
		out = run("time GameWorld 14000", "die dan", "wait 1.5");
		assertTrue(out, out.contains("[broadcast] Today, dan has died!"));
		// the next night announces no one again
		out = run("time GameWorld 1000", "wait 1.5", "time GameWorld 14000", "wait 1.5", "wait 5.5");
		assertFalse(out, out.contains("dan has died"));
		assertTrue(out, out.contains("[broadcast] The Hunger Games have begun!"));
		assertEquals(Material.AIR, tube.clone().add(1, 1, 0).getBlock().getType());
	}
}
