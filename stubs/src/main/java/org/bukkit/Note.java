// Stand-in for the Bukkit API's Note: a tone in an octave, maybe sharp.
package org.bukkit;

public class Note {
	public enum Tone { G, A, B, C, D, E, F }

	private final int octave;
	private final Tone tone;
	private final boolean sharped;

	public Note(int octave, Tone tone, boolean sharped) {
		this.octave = octave;
		this.tone = tone;
		this.sharped = sharped;
	}

	public static Note sharp(int octave, Tone tone) { return new Note(octave, tone, true); }

	@Override
	public String toString() { return tone + (sharped ? "#" : "") + octave; }
}
