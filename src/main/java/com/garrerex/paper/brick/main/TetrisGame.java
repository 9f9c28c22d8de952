/*
 * Is the Game the host builds, started with the saved high score and the host's listener. It keeps
 * the Brick Game's landed cells between screens. Its methods pass the host's start, layout,
 * options and exit calls on to whichever screen is current.
 */
package com.garrerex.paper.brick.main;

import com.garrerex.paper.brick.main.apps.AppConstants;
import com.garrerex.paper.brick.main.apps.IGdxEventListener;
import com.garrerex.paper.brick.main.screens.Screen.GameLayout;

/**
 * The game MainActivity builds: the Brick Game's saved board and the calls that reach the current
 * screen.
 */
public class TetrisGame extends Game {

	/**
	 * When it is set, the next MainScreen created rebuilds its board from tetrisBoardState,
	 * paused, and then clears the flag.
	 */
	public boolean isPlayedGameLeft;
	/** The landed cells of the Brick Game, index row * 10 + column, row 0 at the bottom. */
	public boolean[] tetrisBoardState = new boolean[200];

	public TetrisGame(int highScore, IGdxEventListener gdxEventListener) {
		this.highScore = highScore;
		this.gdxEventListener = gdxEventListener;
	}

	/** Sets the mode and switches to the screen that plays it. */
	public void changeScreen(GameScreen gameScreen) {
		screenMode = gameScreen;
		// This array is indexed by ordinal, so it follows GameScreen's order: GAME_SCREEN_BRICKS
		// (0) maps to SCREEN_MAIN, and GAME_SCREEN_BATTLE (4) to SCREEN_BATTLE.
		int[] screenIds = { AppConstants.SCREEN_MAIN, AppConstants.SCREEN_SNAKES, AppConstants.SCREEN_ARCANOID,
				AppConstants.SCREEN_RACING, AppConstants.SCREEN_BATTLE, AppConstants.SCREEN_SLIDER,
				AppConstants.SCREEN_SHOOTER, AppConstants.SCREEN_FILLER, AppConstants.SCREEN_LINOID,
				AppConstants.SCREEN_TENNIS, AppConstants.SCREEN_RALLEY, AppConstants.SCREEN_SNAKES_B };
		// setScreen destroys the current screen first, and a MainScreen clears tetrisBoardState
		// when it is destroyed.
		setScreen(screenIds[gameScreen.ordinal()]);
	}

	public void startGame() {
		currentScreen.startGame();
	}

	public void changeLayout(GameLayout gameLayout) {
		currentScreen.changeLayout(gameLayout);
	}

	public void optionsSet() {
		currentScreen.optionsSet();
	}

	public void handleExitEvent() {
		currentScreen.handleExitEvent();
	}
}
