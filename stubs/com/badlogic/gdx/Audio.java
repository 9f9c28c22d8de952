// Stand-in for libGDX's Audio: newSound checks the file exists (throws as libGDX does) and returns a silent Sound.
package com.badlogic.gdx;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class Audio {
	public Sound newSound(FileHandle file) {
		if (!file.exists()) throw new GdxRuntimeException("Couldn't load sound: " + file.path());
		return new Sound();
	}
}
