// Stand-in for the Bukkit API's Instrument.
package org.bukkit;

public enum Instrument { PIANO, BASS_DRUM, SNARE_DRUM, STICKS, BASS_GUITAR }
