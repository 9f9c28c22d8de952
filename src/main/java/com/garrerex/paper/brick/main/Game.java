/*
 * Runs the whole app as a libGDX ApplicationListener. create sizes a pixel camera to the screen,
 * builds the shared SpriteBatch and SpriteCache and opens the main screen, then tells the host the
 * app has loaded. setScreen swaps screens, and render hands each frame's delta to the current
 * screen. dispose frees the screen, the batch, the cache and every texture ImageData holds.
 * gdxEventListener must already be set when create runs, because create calls appLoaded on it.
 */
package com.garrerex.paper.brick.main;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteCache;
import com.garrerex.paper.brick.main.apps.AppConstants;
import com.garrerex.paper.brick.main.apps.IGdxEventListener;
import com.garrerex.paper.brick.main.data.ImageData;
import com.garrerex.paper.brick.main.screens.ArcanoidScreen;
import com.garrerex.paper.brick.main.screens.BattleScreen;
import com.garrerex.paper.brick.main.screens.FillerScreen;
import com.garrerex.paper.brick.main.screens.LinoidScreen;
import com.garrerex.paper.brick.main.screens.MainScreen;
import com.garrerex.paper.brick.main.screens.RacingScreen;
import com.garrerex.paper.brick.main.screens.Screen;
import com.garrerex.paper.brick.main.screens.ShooterScreen;
import com.garrerex.paper.brick.main.screens.SliderScreen;
import com.garrerex.paper.brick.main.screens.SnakesScreen;
import com.garrerex.paper.brick.main.screens.TennisScreen;

/**
 * Holds what every screen shares (size, camera, batch, cache, score, level, settings) and keeps one
 * screen current: it is updated every frame and gets the touches.
 */
public class Game implements ApplicationListener {

	/**
	 * TetrisGame.changeScreen reads a screen id out of an array by ordinal, so this order has to
	 * match that array entry by entry.
	 */
	public enum GameScreen {
		GAME_SCREEN_BRICKS, GAME_SCREEN_SNAKES, GAME_SCREEN_ARCANOID, GAME_SCREEN_RACING, GAME_SCREEN_BATTLE, GAME_SCREEN_SLIDER,
		GAME_SCREEN_SHOOTER, GAME_SCREEN_FILLER, GAME_SCREEN_LINOID, GAME_SCREEN_TENNIS, GAME_SCREEN_RALLEY, GAME_SCREEN_SNAKES_B
	}

	public int screenWidth;
	public int screenHeight;
	/**
	 * The mode picked on the menu; the mode button moves it round, and start plays it.
	 */
	public GameScreen screenMode = GameScreen.GAME_SCREEN_BRICKS;
	public int level = 1;
	/**
	 * Kept as "0" followed by the level, and used in picture state names such as MENU_LEVEL_03.
	 */
	public String levelStr = "01";
	/**
	 * Kept as a decimal string; every addition parses it, adds and formats it again.
	 */
	public String score = "0";
	public int highScore;
	public boolean isMusicEnabled = true;
	public boolean isVibrateEnabled = true;
	public boolean isButtonsLayoutOnRightMode;
	public boolean isRotateOnAntiClockWise;
	public Screen.GameLayout gameLayout = Screen.GameLayout.LAYOUT_YELLOW;
	/**
	 * Must be assigned before create, which calls appLoaded on it straight away.
	 */
	public IGdxEventListener gdxEventListener;
	public OrthographicCamera camera;
	public SpriteBatch spriteBatch;
	public SpriteCache spriteCache;
	/**
	 * Null until create has run; render and dispose both use it without a check.
	 */
	public Screen currentScreen;

	@Override
	public void create() {
		screenWidth = Gdx.graphics.getWidth();
		screenHeight = Gdx.graphics.getHeight();
		camera = new OrthographicCamera(screenWidth, screenHeight);
		// Centring the camera on half the screen puts world (0,0) at the lower left corner, with
		// one unit per pixel.
		camera.position.set(screenWidth / 2f, screenHeight / 2f, 0);
		spriteBatch = new SpriteBatch();
		spriteCache = new SpriteCache();
		screenMode = GameScreen.GAME_SCREEN_BRICKS;
		setScreen(AppConstants.SCREEN_MAIN);
		gdxEventListener.appLoaded();
	}

	/** Destroys the current screen, then builds, creates and makes current the one for the id. */
	public void setScreen(int screenId) {
		// On the first call from create there is no screen yet.
		if (currentScreen != null)
			currentScreen.destroy();
		Screen screen;
		switch (screenId) {
		case AppConstants.SCREEN_ARCANOID:
			screen = new ArcanoidScreen(this);
			break;
		case AppConstants.SCREEN_BATTLE:
			screen = new BattleScreen(this);
			break;
		case AppConstants.SCREEN_FILLER:
			screen = new FillerScreen(this);
			break;
		case AppConstants.SCREEN_LINOID:
			screen = new LinoidScreen(this);
			break;
		// Racing and Ralley share RacingScreen, and Snakes and Snakes B share SnakesScreen; the
		// boolean records which id built it.
		case AppConstants.SCREEN_RACING:
			screen = new RacingScreen(this, false);
			break;
		case AppConstants.SCREEN_RALLEY:
			screen = new RacingScreen(this, true);
			break;
		case AppConstants.SCREEN_SHOOTER:
			screen = new ShooterScreen(this);
			break;
		case AppConstants.SCREEN_SLIDER:
			screen = new SliderScreen(this);
			break;
		case AppConstants.SCREEN_SNAKES:
			screen = new SnakesScreen(this, false);
			break;
		case AppConstants.SCREEN_SNAKES_B:
			screen = new SnakesScreen(this, true);
			break;
		case AppConstants.SCREEN_TENNIS:
			screen = new TennisScreen(this);
			break;
		// Any id without a case here gets the main screen.
		default:
			screen = new MainScreen(this);
		}
		// The screen is fully built before it becomes current and starts taking frames and input.
		screen.createScreen();
		currentScreen = screen;
		// Each screen is its own input processor, so touches go straight to the current one.
		Gdx.input.setInputProcessor(screen);
	}

	@Override
	public void render() {
		// The delta is the time since the last frame, in seconds; update both moves and draws the
		// screen.
		currentScreen.update(Gdx.graphics.getDeltaTime());
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		// The screen goes first because it still owns its stage, fonts and sounds; the shared
		// batch, the cache and the ImageData textures follow.
		currentScreen.destroy();
		spriteBatch.dispose();
		spriteCache.dispose();
		ImageData.dispose();
	}
}
