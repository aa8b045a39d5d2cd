// Stand-in for the Bukkit API's PerlinNoiseGenerator: written for these plug-ins, not the library's code.
package org.bukkit.util.noise;

import java.util.Random;

/** Improved Perlin noise over a permutation table shuffled by the seed; values lie in [-1, 1]. */
public class PerlinNoiseGenerator {
	private final int[] perm = new int[512];

	public PerlinNoiseGenerator(long seed) {
		Random random = new Random(seed);
		int[] p = new int[256];
		for (int i = 0; i < 256; i++) {
			p[i] = i;
		}
		for (int i = 255; i > 0; i--) {
			int j = random.nextInt(i + 1);
			int t = p[i];
			p[i] = p[j];
			p[j] = t;
		}
		for (int i = 0; i < 512; i++) {
			perm[i] = p[i & 255];
		}
	}

	public double noise(double x, double y) {
		return noise(x, y, 0);
	}

	public double noise(double x, double y, double z) {
		int fx = (int) Math.floor(x), fy = (int) Math.floor(y), fz = (int) Math.floor(z);
		int X = fx & 255, Y = fy & 255, Z = fz & 255;
		x -= fx;
		y -= fy;
		z -= fz;
		double u = fade(x), v = fade(y), w = fade(z);
		int A = perm[X] + Y, AA = perm[A] + Z, AB = perm[A + 1] + Z;
		int B = perm[X + 1] + Y, BA = perm[B] + Z, BB = perm[B + 1] + Z;
		return lerp(w, lerp(v, lerp(u, grad(perm[AA], x, y, z), grad(perm[BA], x - 1, y, z)),
				lerp(u, grad(perm[AB], x, y - 1, z), grad(perm[BB], x - 1, y - 1, z))),
				lerp(v, lerp(u, grad(perm[AA + 1], x, y, z - 1), grad(perm[BA + 1], x - 1, y, z - 1)),
						lerp(u, grad(perm[AB + 1], x, y - 1, z - 1), grad(perm[BB + 1], x - 1, y - 1, z - 1))));
	}

	private static double fade(double t) {
		return t * t * t * (t * (t * 6 - 15) + 10);
	}

	private static double lerp(double t, double a, double b) {
		return a + t * (b - a);
	}

	/** The dot product of (x, y, z) with one of 12 edge directions picked by the hash. */
	private static double grad(int hash, double x, double y, double z) {
		int h = hash & 15;
		double u = h < 8 ? x : y;
		double v = h < 4 ? y : h == 12 || h == 14 ? x : z;
		return ((h & 1) == 0 ? u : -u) + ((h & 2) == 0 ? v : -v);
	}
}
