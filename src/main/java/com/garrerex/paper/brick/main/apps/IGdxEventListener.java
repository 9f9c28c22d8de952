/*
 * Callbacks to the host: start, exit, music, app taps, new high score and load done.
 */
package com.garrerex.paper.brick.main.apps;

/** What the game asks of the Android side that hosts it. */
public interface IGdxEventListener {
	void startPressed();

	void scoreUpdated(int highscore);

	void exitPressed();

	void musicModeChanged(boolean isMusicOn);

	void appPressed();

	void appLoaded();
}
