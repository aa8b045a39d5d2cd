/*
 * Wraps one named Bukkit world together with its seed, a FeatureGenerator built from this object,
 * and the owning Game. Every constructor funnels into the long-seed one, where 0 means "no seed".
 * create() must run before reset(), because reset() uses the world field that only create() fills
 * in.
 */
package com.brimeria.minecraft.tsgmod.gen;

import com.brimeria.minecraft.tsgmod.Game;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.WorldCreator;

public class TSGWorld {
    public String name;
    public long seed;
    public World world;
    public FeatureGenerator gen;
    public Game game;

    public TSGWorld (Game parent, String name) {
        // A seed of 0 tells create() to leave the seed choice to the server.
        this(parent, name, 0);
    }

    public TSGWorld (Game parent, String name, String seed) {
        // A string seed becomes its String.hashCode, e.g. "a" gives 97. A string whose hash is 0
        // also counts as no seed.
        this(parent, name, (long)seed.hashCode());
    }

    public TSGWorld (Game parent, String name, long seed) {
        this.name = name;
        this.seed = seed;
        // The generator gets this object before game is assigned, so game is still null at that
        // point.
        gen = new FeatureGenerator(this);
        this.game = parent;
    }

    public World create() {
        WorldCreator wc = new WorldCreator(name).environment(World.Environment.NORMAL).generateStructures(false);
        // Only a nonzero seed is passed on, so seed 0 can never be requested explicitly.
        if (seed != 0) {
            wc.seed(seed);
        }

        World world = Bukkit.createWorld(wc);
        System.out.println("[TSGMod] World " + name + " created with seed " + world.getSeed() + ".");

        this.world = world;
        this.seed = world.getSeed(); // Keep the seed actually used, also when it was random.
        return world;
    }

    // Loads the nine chunks around the origin.
    public void reset() {
        // Covers chunk coordinates -1 to 1 on both axes, a 3x3 block. The true flag asks for
        // missing chunks to be generated.
        world.loadChunk(-1, -1, true);
        world.loadChunk(-1, 0, true);
        world.loadChunk(-1, 1, true);
        world.loadChunk(0, -1, true);
        world.loadChunk(0, 0, true);
        world.loadChunk(0, 1, true);
        world.loadChunk(1, -1, true);
        world.loadChunk(1, 0, true);
        world.loadChunk(1, 1, true);
    }
}
