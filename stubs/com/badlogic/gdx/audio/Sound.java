// Stand-in for libGDX's Sound: playing makes no sound, it only counts.
package com.badlogic.gdx.audio;

import com.badlogic.gdx.files.FileHandle;

public class Sound {
	public final FileHandle file;
	// How many times play was called, and the last volume.
	public int timesPlayed;
	public float lastVolume;

	public Sound(FileHandle file) { this.file = file; }

	public long play(float volume) {
		lastVolume = volume;
		return timesPlayed++;
	}

	public void dispose() {}
}
