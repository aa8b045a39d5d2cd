/*
 * Checks a world generator plug-in end to end: each test boots a Console rooted in a fresh
 * temporary folder, loads the compiled classes from target/classes, runs scripted lines and
 * searches the collected text output for the expected replies and block reports.
 */
package com.brimeria.minecraft.tsgmod.gen;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.Console;

public class TSGMapTesterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Console c;

	@Before
	public void start() throws Exception {
		c = new Console(tmp.getRoot());
		c.load(new File("target/classes"));
	}

	@After
	public void stop() throws Exception {
		c.stop();
	}

	private static void has(String out, String... expected) {
		for (String e : expected) assertTrue("missing: " + e + "\n" + out, out.contains(e));
	}

	@Test
	public void enableMakesTsgWorldWithWaterAndGrassTopDome() throws Exception {
		String out = c.run("show worlds", "show block 300 0 0 TSG", "show block 300 49 0 TSG", "show block 300 50 0 TSG",
				"show block 0 40 0 TSG", "show top 0 0 TSG");
		has(out, "worlds: world, TSG", "BEDROCK:0 at 300,0,0", "WATER:0 at 300,49,0", "AIR:0 at 300,50,0", "DIRT:0 at 0,40,0");
		// Pulls N out of the "top at 0,0: y=N GRASS" line; if that line is missing, replaceAll
		// returns the whole output unchanged and parseInt fails the test.
		int top = Integer.parseInt(out.replaceAll("(?s).*top at 0,0: y=(\\d+) GRASS.*", "$1"));
		assertTrue(out, top >= 70 && top <= 90);
	}

	@Test
	public void tsgtpMovesPlayersBetweenWorldsButNotConsole() throws Exception {
		// the player lands on the dome's grass, not inside it
		String out = c.run("join alice", "alice: /tsgtp", "show player alice", "show top 0 0 TSG");
		int top = Integer.parseInt(out.replaceAll("(?s).*top at 0,0: y=(\\d+) GRASS.*", "$1"));
		has(out, "[to alice] Whoosh!", "alice world=TSG x=0.0 y=" + (top + 1) + ".0 z=0.0");
		has(c.run("alice: /tsgtp", "show player alice"), "[to alice] Whoosh!", "alice world=world x=0.0 y=70.0 z=0.0");
		has(c.run("/tsgtp"), "[console] Console can't use /tsgtp, silly!");
	}
}
