package com.brimeria.minecraft.tsgmod;

import com.brimeria.minecraft.tsgmod.gen.FeatureGenerator;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.WorldCreator;

public class TSGWorld
{
    public FeatureGenerator gen;

    public String name;
    public long seed;
    public World world;

    /**
     * Constructs a new TSGWorld with the given name.
     *
     * @param name The name of this world.
     */
    public TSGWorld(String name)
    {
        // A seed of 0 means unseeded; create() then leaves the seed to WorldCreator.
        this(name, 0L);
    }

    /**
     * Constructs a new TSGWorld with the given name and the given seed (converts it to an integer via String.hashCode()).
     *
     * @param name The name of this world.
     * @param seed The seed for this world.
     */
    public TSGWorld(String name, String seed)
    {
        // The int hash is widened to long; a string whose hash is 0 also counts as unseeded.
        this(name, seed.hashCode());
    }

    /**
     * Constructs a new TSGWorld with the given name and the given seed.
     *
     * @param name The name of this world.
     * @param seed The seed for this world.
     */
    public TSGWorld(String name, long seed)
    {
        // The generator gets this object before name and seed are assigned.
        this.gen = new FeatureGenerator(this);
        this.name = name;
        this.seed = seed;
        // Every new instance registers itself in Main.worlds under its name.
        Main.worlds.put(name, this);
    }

    /**
     * Creates a Minecraft world based on this TSGWorld.
     *
     * @return The Minecraft world.
     */
    public World create()
    {
        WorldCreator wc = new WorldCreator(this.name).
                environment(World.Environment.NORMAL).generateStructures(false);
        if (this.seed != 0L)
        {
            wc.seed(this.seed);
        }
        World world = Bukkit.createWorld(wc);
        System.out.println("[TSGMod] World " + this.name + " created.");
        this.world = world;
        return world;
    }

    /**
     * Resets the world by loading a 3x3 square of chunks surrounding (0, 0) into cache.
     */
    public void reset()
    {
        // Needs create() first, since world is null until then. Loads chunks -1..1 on both axes
        // and generates any that do not exist yet.
        this.world.loadChunk(-1, -1, true);
        this.world.loadChunk(-1, 0, true);
        this.world.loadChunk(-1, 1, true);
        this.world.loadChunk(0, -1, true);
        this.world.loadChunk(0, 0, true);
        this.world.loadChunk(0, 1, true);
        this.world.loadChunk(1, -1, true);
        this.world.loadChunk(1, 0, true);
        this.world.loadChunk(1, 1, true);
    }
}
