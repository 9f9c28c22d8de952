/*
 * Declares the lifecycle that every game screen implements: create, start, the per-frame update,
 * layout change, exit handling, option change and destroy. It answers false to key, drag, move and
 * scroll events, so a subclass only has to handle touches.
 */
package com.garrerex.paper.brick.main.screens;

import com.badlogic.gdx.InputProcessor;
import com.garrerex.paper.brick.main.Game;

/** One game's screen: Game builds it, updates it every frame and hands it the touches. */
public abstract class Screen implements InputProcessor {

	public enum GameLayout {
		LAYOUT_YELLOW, LAYOUT_WHITE, LAYOUT_BLACK, LAYOUT_BLUE, LAYOUT_PINK
	}

	/**
	 * The game argument is not stored by this constructor.
	 */
	public Screen(Game game) {
	}

	public abstract void createScreen();

	public abstract void startGame();

	public abstract void update(float delta);

	public abstract void changeLayout(GameLayout newLayout);

	public abstract void handleExitEvent();

	public abstract void destroy();

	public abstract void optionsSet();

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		return false;
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchMoved(int x, int y) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}
}
