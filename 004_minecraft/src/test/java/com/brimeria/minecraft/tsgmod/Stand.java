package com.brimeria.minecraft.tsgmod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.bukkit.Location;
import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import standin.Console;

/**
 * A stand-in server with Vault and Essentials in a new folder, TSGMod loaded from the classes
 * folder. Each test class runs in a JVM of its own, so the plug-in's statics start fresh.
 */
public abstract class Stand {
	static final File CLASSES = new File(TSGMod.class.getProtectionDomain().getCodeSource().getLocation().getPath());
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	Console c;

	/** Runs the lines before TSGMod loads, then loads it; returns what both printed. */
	String start(String... before) throws Exception {
		c = new Console(tmp.getRoot());
		c.with("Vault,Essentials");
		return c.run(before) + c.run("load " + CLASSES);
	}

	String run(String... lines) throws Exception {
		return c.run(lines);
	}

	/** Stops the server and returns what it printed. */
	String stop() throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setOut(new PrintStream(b, true));
		try {
			c.stop();
			c = null;
		} finally {
			System.setOut(old);
		}
		return b.toString();
	}

	@After
	public void tearDown() throws Exception {
		if (c != null) c.stop();
	}

	/** The block at the game centre plus dx, dy, dz, as "x y z GameWorld". */
	static String at(int dx, int dy, int dz) {
		Location l = TSGMod.plugin.gM.getGame().getCenter();
		return (l.getBlockX() + dx) + " " + (l.getBlockY() + dy) + " " + (l.getBlockZ() + dz) + " GameWorld";
	}
}
