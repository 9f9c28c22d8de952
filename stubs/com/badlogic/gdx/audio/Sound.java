// Stand-in for libGDX's Sound: playing makes no sound, it only counts.
package com.badlogic.gdx.audio;

public class Sound {
	// How many times play was called.
	public int timesPlayed;

	public long play(float volume) {
		// Returns the earlier count, where libGDX returns an id of the playing sound.
		return timesPlayed++;
	}

	public void dispose() {}
}
