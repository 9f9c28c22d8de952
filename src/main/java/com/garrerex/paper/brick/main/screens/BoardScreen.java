/*
 * Provides everything the board screens share. createScreen picks a size tier from the screen,
 * lays out the board, the option buttons and the control pad, loads the sounds, lets the subclass
 * build its parts, and opens the menu at level 1. Each update draws the cached background and
 * board, then the labels and scores with the shared batch, then the stage, then the exit dialog
 * when it is open. status decides everything: touchDown routes a tap by it, and touchUp handles
 * the exit dialog and releases the control buttons. Subclasses call beginGame, addScore and
 * boardAnimationCompleted to move through a game.
 */
package com.garrerex.paper.brick.main.screens;

import com.garrerex.paper.brick.main.Game;
import com.garrerex.paper.brick.main.TetrisGame;
import com.garrerex.paper.brick.main.data.ImageData;
import com.garrerex.paper.brick.main.sprites.GameSprite;
import com.garrerex.paper.brick.main.sprites.TetrisButton;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * The frame the main, Snakes, Racing and Battle screens share, laid out as the other screens are:
 * board and background, the option buttons (start, mode, level, music) and the control buttons,
 * the menu with its level and mode pictures, pause, the exit dialog, sounds, vibration and the
 * score. A subclass adds its parts on the grid and plays its game.
 */
public abstract class BoardScreen extends Screen {

	/**
	 * OPTION_OVER is used between lives, where a subclass sets it; the base treats it as neither
	 * playing nor menu.
	 */
	public static enum GameStatus {
		GAME_OVER, GAME_PLAYING, MENU_DISPLAYING, PAUSE, EXIT_OPTION_DISPLAYING, OPTION_OVER
	}

	/** The order the mode button goes round, each mode followed by the next. */
	private static final Game.GameScreen[] MODE_CYCLE = { Game.GameScreen.GAME_SCREEN_SNAKES,
			Game.GameScreen.GAME_SCREEN_BRICKS, Game.GameScreen.GAME_SCREEN_ARCANOID,
			Game.GameScreen.GAME_SCREEN_RACING, Game.GameScreen.GAME_SCREEN_BATTLE,
			Game.GameScreen.GAME_SCREEN_SLIDER, Game.GameScreen.GAME_SCREEN_SHOOTER,
			Game.GameScreen.GAME_SCREEN_FILLER, Game.GameScreen.GAME_SCREEN_LINOID,
			Game.GameScreen.GAME_SCREEN_TENNIS, Game.GameScreen.GAME_SCREEN_RALLEY,
			Game.GameScreen.GAME_SCREEN_SNAKES_B };

	/**
	 * The five size tiers of the other screens (VS, S, M, L, VL), one row each: bottom banner, cell
	 * gap, grid origin x and its distance from the top, next cells x and distance from the top,
	 * level string x and distance, score origin x, score and high score distances from the top.
	 */
	private static final float[][] TIERS = { { 50, 0.9f, 15, 18, 110, 96, 130, 110, 140, 22, 42 },
			{ 50, 1.2f, 21.5f, 25, 170, 153, 210, 175, 225, 36, 67 },
			{ 75, 2.15f, 32, 37, 274, 245, 335, 280, 363, 55, 108 },
			{ 75, 1.5f, 38.5f, 44, 335.5f, 300, 420, 345, 435, 70, 135 },
			{ 75, 1.5f, 48, 56, 439, 393, 540, 455, 570, 85, 170 } };
	/**
	 * Indexed by tier like TIERS, and appended to the board texture name: tier 2 gives
	 * boardYellowM.
	 */
	private static final String[] TIER_NAMES = { "VS", "S", "M", "L", "VL" };

	/**
	 * The casts to TetrisGame in this class need the game to be a TetrisGame.
	 */
	public Game _game;
	public GameStatus status;
	/**
	 * The status that back on the exit dialog returns to.
	 */
	public GameStatus prevGameState;

	protected TetrisButton leftButton, rightButton, upButton, downButton, rotateButton;
	protected TetrisButton startButton, levelButton, modeButton, musicButton;
	protected GameSprite board, gameBackground, exitOption, coffeeCup, soundSymbol;
	protected BitmapFont bitmapFont, bitmapDigitFont;
	protected Stage stage;
	/**
	 * Reused for every touch conversion, so no vector is allocated per touch.
	 */
	protected Vector2 point = new Vector2();
	protected Sound progressSound, moveSound, lineMatchSound, gameOverSound, gameStartMusic;
	/** Drawn over the rotate button while playing when set, e.g. "speed" or "fire". */
	protected String rotateString;

	/**
	 * The SpriteCache id of the background and board, rebuilt by changeLayout and drawn every
	 * frame.
	 */
	public int cacheId;
	public float cellGap;
	public float levelStringX, levelStringY;
	public String highscore = "0";
	public float scoreStringX, scoreStringY, highscoreStringX, highscoreStringY;
	public float scoreStringOriginX, highscoreStringOriginX;
	public float nextCellsOriginX, nextCellsOriginY;
	/**
	 * 0 to 4; picks the TIERS row, the board texture suffix, and whether fonts are doubled.
	 */
	private int tier;
	/**
	 * Column 0 of the tier; the control pad is laid out between this height and the board.
	 */
	private float adBannerHeightAtBottom;

	public BoardScreen(Game game) {
		super(game);
		_game = game;
	}

	/** Builds the parts of the game on the grid, whose lower left corner is at originX, originY. */
	protected abstract void createParts(TextureRegion square, float originX, float originY);

	/** Whether the board animation has ended, so that the menu may take a tap. */
	protected abstract boolean isBoardWaiting();

	/** Plays the board animation of the state of this name: MENU_LEVEL_0n or MODE_X. */
	protected abstract void showPicture(String stateName);

	/** Whether this screen itself plays the mode, so that start begins it here. */
	protected abstract boolean playsMode(Game.GameScreen mode);

	public abstract void startNewGame();

	/** A control button pressed while playing (start, which pauses, is handled here). */
	protected abstract void buttonPressed(TetrisButton button);

	/** The control buttons were let go while playing. */
	protected void buttonsReleased() {
	}

	@Override
	public void createScreen() {
		// The stage is screen-sized and shares the game camera, so actor coordinates match the
		// batch's pixel coordinates.
		stage = new Stage(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
		stage.setCamera(_game.camera);
		bitmapFont = new BitmapFont();
		bitmapDigitFont = new BitmapFont();
		bitmapDigitFont.setColor(Color.BLACK);
		gameBackground = new GameSprite("bgYellow", 0, 0);
		exitOption = new GameSprite("exitOption", 0, 0);
		// The dialog is twice the texture's width but at most nine tenths of the screen: a
		// 200-pixel texture on a 320-wide screen gives min(400, 288) = 288.
		exitOption.width = Math.min(2 * exitOption.skin.getRegionWidth(), 9 * _game.screenWidth / 10);
		// The height is scaled by the same factor, so the dialog keeps the texture's proportions.
		exitOption.height = (exitOption.width / exitOption.skin.getRegionWidth()) * exitOption.skin.getRegionHeight();
		exitOption.x = (_game.screenWidth - exitOption.width) / 2;
		exitOption.y = (_game.screenHeight - exitOption.height) / 2;

		// The option buttons use one texture for both states, so pressing them does not change
		// their look.
		startButton = new TetrisButton(ImageData.getTexture("optionBtnb"), ImageData.getTexture("optionBtnb"));
		levelButton = new TetrisButton(ImageData.getTexture("optionBtnb"), ImageData.getTexture("optionBtnb"));
		musicButton = new TetrisButton(ImageData.getTexture("optionBtnb"), ImageData.getTexture("optionBtnb"));
		modeButton = new TetrisButton(ImageData.getTexture("optionBtnb"), ImageData.getTexture("optionBtnb"));

		// A 320-wide screen gives tier 1 (S). A 720 by 1280 screen passes every width test and,
		// being over 1024 high, gives tier 4.
		tier = _game.screenWidth <= 240 ? 0 : _game.screenWidth <= 360 ? 1 : _game.screenWidth <= 480 ? 2
				: _game.screenHeight <= 1024 ? 3 : 4;
		float[] sizes = TIERS[tier];
		adBannerHeightAtBottom = sizes[0];
		board = new GameSprite("boardYellow" + TIER_NAMES[tier], 0, 0);
		cellGap = sizes[1];
		// TIERS stores distances from the top, so y is screenHeight minus the entry: tier 1 on a
		// 480-high screen puts the grid top at 455.
		float boardCellsOriginX = sizes[2], boardCellsOriginY = _game.screenHeight - sizes[3];
		nextCellsOriginX = sizes[4];
		nextCellsOriginY = _game.screenHeight - sizes[5];
		levelStringX = sizes[6];
		levelStringY = _game.screenHeight - sizes[7];
		scoreStringOriginX = highscoreStringOriginX = sizes[8];
		scoreStringY = _game.screenHeight - sizes[9];
		highscoreStringY = _game.screenHeight - sizes[10];
		// On the largest tier the fonts are doubled and the labels drawn black.
		if (tier == 4) {
			bitmapFont.setColor(Color.BLACK);
			bitmapFont.setScale(2.0f);
			bitmapDigitFont.setScale(2.0f);
		}
		// The width is the smaller of 50 and the room right of the board less 15: with a 320-wide
		// screen and a 260-wide board, min(50, 45) = 45. Tier 4 multiplies it by 1.5.
		startButton.width = Math.min(50, _game.screenWidth - (board.width + 15)) * (tier == 4 ? 1.5f : 1);
		// levelButton still has the texture's width, so the height keeps the texture's proportion.
		startButton.height = (startButton.width / levelButton.width) * startButton.height;
		for (TetrisButton button : new TetrisButton[] { levelButton, musicButton, modeButton }) {
			button.width = startButton.width;
			button.height = startButton.height;
		}
		float spacing = _game.screenWidth < 360 ? 10 : 40;
		startButton.x = modeButton.x = levelButton.x = musicButton.x = board.width + 10;
		// The four buttons stack downward from the top: start sits two spacings below it, and each
		// of mode, level and music sits one spacing below the one before.
		startButton.y = _game.screenHeight - 2 * spacing - startButton.height;
		modeButton.y = startButton.y - spacing - modeButton.height;
		levelButton.y = modeButton.y - spacing - levelButton.height;
		musicButton.y = levelButton.y - spacing - musicButton.height;
		// Narrow screens shrink both fonts; these screens are below tier 4, so this never undoes
		// the doubling above.
		if (_game.screenWidth < 360) {
			bitmapFont.setScale(0.9f);
			bitmapDigitFont.setScale(0.75f);
		}

		coffeeCup = new GameSprite("cofeecup", 0, 0);
		soundSymbol = new GameSprite(_game.isMusicEnabled ? "soundon" : "soundoff", 0, 0);
		// The board sits 5 pixels in from the left and top edges, and board.y is used by the
		// control layout.
		board.x = 5;
		board.y = _game.screenHeight - (5 + board.height);
		// The coffee cup and the sound symbol share an x three quarters across the board; the cup
		// is drawn only while paused.
		coffeeCup.x = soundSymbol.x = 3 * board.width / 4;
		coffeeCup.y = _game.screenHeight - 6 * board.height / 7;
		soundSymbol.y = _game.screenHeight - 19 * board.height / 20;

		// The sounds belong to this screen and are disposed in destroy.
		progressSound = Gdx.audio.newSound(Gdx.files.internal("data/tetrisrotate.wav"));
		moveSound = Gdx.audio.newSound(Gdx.files.internal("data/tetrismove.wav"));
		lineMatchSound = Gdx.audio.newSound(Gdx.files.internal("data/tetrismatch.wav"));
		gameOverSound = Gdx.audio.newSound(Gdx.files.internal("data/gameover.wav"));
		gameStartMusic = Gdx.audio.newSound(Gdx.files.internal("data/tetrisplay.wav"));

		leftButton = new TetrisButton(ImageData.getTexture("arrowBtnNormal"), ImageData.getTexture("arrowBtnPressed"));
		rightButton = new TetrisButton(ImageData.getTexture("arrowBtnNormal"), ImageData.getTexture("arrowBtnPressed"));
		upButton = new TetrisButton(ImageData.getTexture("arrowBtnNormal"), ImageData.getTexture("arrowBtnPressed"));
		downButton = new TetrisButton(ImageData.getTexture("arrowBtnNormal"), ImageData.getTexture("arrowBtnPressed"));
		rotateButton = new TetrisButton(ImageData.getTexture("rotateBtnNormal"), ImageData.getTexture("rotateBtnPressed"));
		// This has to come after the board is placed, because the pad's size and position come
		// from board.y.
		setNavigationButtons();
		// Only actors on the stage can be found by stage.hit in touchDown.
		for (TetrisButton button : new TetrisButton[] { rotateButton, leftButton, rightButton, upButton, downButton,
				startButton, modeButton, levelButton, musicButton })
			stage.addActor(button);

		// The cell texture follows the same width and height thresholds as the tier.
		TextureRegion square = ImageData.getSquare(getCellType());
		// Takes the grid's top, then subtracts 20 cells, 19 gaps and half a gap to get the lower
		// left corner of a 20-row grid: 10-pixel cells with a 1.2 gap put it 200 + 22.8 + 0.6 =
		// 223.4 below the top.
		createParts(square, boardCellsOriginX,
				boardCellsOriginY - 20 * square.getRegionWidth() - 19 * cellGap - cellGap / 2);

		status = GameStatus.MENU_DISPLAYING;
		// The menu opens on the level 1 picture, matching the level set next.
		showPicture("MENU_LEVEL_01");
		_game.level = 1;
		_game.levelStr = "01";
		highscore = _game.highScore + "";
		updateScore();
		// This builds the sprite cache that update draws, so it must run after the board is placed
		// and before the first frame.
		changeLayout(_game.gameLayout);
	}

	public void setNavigationButtons() {
		// One unit is sized so the pad fits 36 units into the height between the banner and the
		// board and 86 units across the screen. A board.y of 300 with a 50 banner gives 250/36 ≈
		// 6.9, and a width of 320 gives ≈ 3.7, so the unit is ≈ 3.7.
		float sizeRatio = Math.min((board.y - adBannerHeightAtBottom) / 36, _game.screenWidth / 86.0f);
		rotateButton.width = rotateButton.height = 24 * sizeRatio;
		upButton.height = upButton.width = downButton.height = downButton.width = rightButton.height = rightButton.width = leftButton.height = leftButton.width = 17 * sizeRatio;
		float padX = 0;
		// In right mode the rotate button goes to the left edge and the arrows start past it;
		// otherwise the arrows start at the left and rotate sits 60 units in.
		if (_game.isButtonsLayoutOnRightMode) {
			rotateButton.x = 2 * sizeRatio;
			padX = rotateButton.x + rotateButton.width + 10 * sizeRatio;
		} else {
			rotateButton.x = 60 * sizeRatio;
		}
		leftButton.x = padX + 2 * sizeRatio;
		rightButton.x = padX + 33 * sizeRatio;
		downButton.x = upButton.x = padX + 17.5f * sizeRatio;
		// The vertical middle of the space between the banner and the board; the whole pad is
		// centred on it.
		float middlePoint = ((board.y - adBannerHeightAtBottom) / 2) + adBannerHeightAtBottom;
		rotateButton.y = middlePoint - 12 * sizeRatio;
		leftButton.y = rightButton.y = middlePoint - 7.5f * sizeRatio;
		// Down sits just below the middle and up just above it, 2 units apart each way, with left
		// and right between them.
		downButton.y = middlePoint - 2 * sizeRatio - downButton.height;
		upButton.y = middlePoint + 2 * sizeRatio;
	}

	public void vibrateDevice(int milliseconds) {
		if (_game.isVibrateEnabled) {
			Gdx.input.vibrate(milliseconds);
		}
	}

	/** Adds points to the score and shows it. */
	public void addScore(int points) {
		_game.score = String.valueOf(Integer.parseInt(_game.score) + points);
		updateScore();
	}

	/**
	 * Right-aligns the score, reports a new high score, and raises the level as the other screens
	 * do: to 2, 3, 4 and 5 at 1000, 2000, 3000 and 5000 points.
	 */
	public void updateScore() {
		// Right-aligns the score: x is the right edge less the drawn width of the text.
		scoreStringX = scoreStringOriginX - bitmapDigitFont.getBounds(_game.score).width;
		int score = Integer.parseInt(_game.score);
		if (score > _game.highScore) {
			_game.highScore = score;
			_game.gdxEventListener.scoreUpdated(_game.highScore);
			highscore = _game.score;
		}
		// Checks the hundreds: 1050 gives 1050 / 100 = 10 and so level 2. Any score outside the
		// four bands gives 0.
		int newLevel = score / 100 == 10 ? 2 : score / 100 == 20 ? 3 : score / 100 == 30 ? 4 : score / 100 == 50 ? 5 : 0;
		// The level is only raised here, so a higher level chosen on the menu stays.
		if (_game.level < newLevel) {
			_game.level = newLevel;
			_game.levelStr = "0" + newLevel;
		}
		// The high score is right-aligned the same way, after it may have changed above.
		highscoreStringX = highscoreStringOriginX - bitmapDigitFont.getBounds(highscore).width;
	}

	@Override
	public void startGame() {
		// The host's start goes straight to startNewGame, without the playsMode check used by
		// startPressed.
		startNewGame();
	}

	/** Starts a game here: the score is cleared and the start music plays. */
	protected void beginGame() {
		// The level is left as chosen on the menu; only the score is cleared and its position
		// recomputed.
		_game.score = "0";
		updateScore();
		vibrateDevice(500);
		status = GameStatus.GAME_PLAYING;
		if (_game.isMusicEnabled) {
			gameStartMusic.play(0.5f);
		}
	}

	@Override
	public void update(float delta) {
		// The whole frame is cleared and redrawn every time.
		Gdx.gl.glClearColor(255, 255, 255, 0);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		_game.camera.update();
		_game.spriteBatch.setProjectionMatrix(_game.camera.combined);
		_game.spriteCache.setProjectionMatrix(_game.camera.combined);
		// The cache is drawn first, so everything else lies over the background and board.
		_game.spriteCache.begin();
		_game.spriteCache.draw(cacheId);
		_game.spriteCache.end();
		_game.spriteBatch.begin();
		_game.spriteBatch.draw(soundSymbol.skin, soundSymbol.x, soundSymbol.y, soundSymbol.width, soundSymbol.height);
		if (status == GameStatus.PAUSE)
			_game.spriteBatch.draw(coffeeCup.skin, coffeeCup.x, coffeeCup.y, coffeeCup.width, coffeeCup.height);
		if (status == GameStatus.GAME_PLAYING) {
			bitmapDigitFont.draw(_game.spriteBatch, _game.levelStr, levelStringX, levelStringY);
			if (rotateString != null)
				bitmapDigitFont.draw(_game.spriteBatch, rotateString, rotateButton.x + rotateButton.width / 2 - 20,
						rotateButton.y + rotateButton.height + 12);
		}
		// While playing, the start button's label reads pause.
		bitmapFont.draw(_game.spriteBatch, status == GameStatus.GAME_PLAYING ? "pause" : "start", startButton.x + 5,
				startButton.y + 15 + startButton.height);
		bitmapFont.draw(_game.spriteBatch, "mode", modeButton.x + 5, modeButton.y + 15 + modeButton.height);
		bitmapFont.draw(_game.spriteBatch, "level", levelButton.x + 5, levelButton.y + 15 + levelButton.height);
		bitmapFont.draw(_game.spriteBatch, "music", musicButton.x + 5, musicButton.y + 15 + musicButton.height);
		bitmapDigitFont.draw(_game.spriteBatch, _game.score, scoreStringX, scoreStringY);
		bitmapDigitFont.draw(_game.spriteBatch, highscore, highscoreStringX, highscoreStringY);
		_game.spriteBatch.end();
		// Nothing moves while paused or under the exit dialog.
		if (status != GameStatus.PAUSE && status != GameStatus.EXIT_OPTION_DISPLAYING)
			stage.act(delta);
		// The stage is still drawn while paused or under the dialog, so the board stays visible,
		// frozen.
		stage.draw();
		// The dialog is drawn after the stage so it covers it.
		if (status == GameStatus.EXIT_OPTION_DISPLAYING) {
			_game.spriteBatch.begin();
			_game.spriteBatch.draw(exitOption.skin, exitOption.x, exitOption.y, exitOption.width, exitOption.height);
			_game.spriteBatch.end();
		}
	}

	/** Ends a game: the menu comes back at level 1 once the game-over animation has played. */
	public void boardAnimationCompleted() {
		// Any other status is left alone; a subclass handles OPTION_OVER before calling this.
		if (status == GameStatus.GAME_OVER) {
			status = GameStatus.MENU_DISPLAYING;
			_game.level = 1;
			_game.levelStr = "01";
		}
	}

	public void playGameOverSound() {
		if (_game.isMusicEnabled) {
			gameOverSound.play(0.5f);
		}
		vibrateDevice(500);
	}

	public void playProgressSound() {
		if (_game.isMusicEnabled) {
			progressSound.play(0.5f);
		}
		vibrateDevice(100);
	}

	public void playSound(Sound sound) {
		if (_game.isMusicEnabled) {
			// Sounds played here are at full volume; the start music, game-over and progress
			// sounds play at half.
			sound.play(1.0f);
		}
	}

	@Override
	public void changeLayout(GameLayout newLayout) {
		// Any layout that is not yellow, blue or pink takes the White board.
		String colour = newLayout == GameLayout.LAYOUT_YELLOW ? "Yellow" : newLayout == GameLayout.LAYOUT_BLUE ? "Blue"
				: newLayout == GameLayout.LAYOUT_PINK ? "Pink" : "White";
		// The black layout draws the white board over a grey background.
		gameBackground.setTexture(newLayout == GameLayout.LAYOUT_BLACK ? "bgGrey" : "bg" + colour);
		board.setTexture("board" + colour + TIER_NAMES[tier]);
		// The cache is rebuilt from scratch each time: the background stretched to the whole
		// screen, then the board at its place, with endCache returning the id update draws.
		_game.spriteCache.clear();
		_game.spriteCache.beginCache();
		_game.spriteCache.add(gameBackground.skin, 0, 0, _game.screenWidth, _game.screenHeight);
		_game.spriteCache.add(board.skin, board.x, board.y, board.width, board.height);
		cacheId = _game.spriteCache.endCache();
	}

	@Override
	public void handleExitEvent() {
		// The first exit opens the dialog and remembers the state to return to; a second exit
		// while it is open leaves the app.
		if (status != GameStatus.EXIT_OPTION_DISPLAYING) {
			prevGameState = status;
			status = GameStatus.EXIT_OPTION_DISPLAYING;
		} else {
			_game.gdxEventListener.exitPressed();
		}
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		// Converts the touch from screen coordinates, with y downward, to stage coordinates, with
		// y upward, before hit-testing.
		stage.toStageCoordinates(Gdx.input.getX(), Gdx.input.getY(), point);
		Actor actor = stage.hit(point.x, point.y);
		// The music button works in every status, even while paused or under the exit dialog.
		if (actor == musicButton) {
			_game.isMusicEnabled = !_game.isMusicEnabled;
			_game.gdxEventListener.musicModeChanged(_game.isMusicEnabled);
			// A new sprite with the other texture replaces the old one at the same spot.
			GameSprite symbol = new GameSprite(_game.isMusicEnabled ? "soundon" : "soundoff", 0, 0);
			symbol.x = soundSymbol.x;
			symbol.y = soundSymbol.y;
			soundSymbol = symbol;
		} else if (status == GameStatus.GAME_PLAYING && actor instanceof TetrisButton) {
			TetrisButton pressedButton = (TetrisButton) actor;
			// Start while playing pauses; every other control button goes to the subclass.
			pressedButton.pressButton();
			if (pressedButton == startButton)
				status = GameStatus.PAUSE;
			else
				buttonPressed(pressedButton);
		} else if (status == GameStatus.MENU_DISPLAYING && isBoardWaiting()) {
			if (actor == levelButton) {
				// The level runs round 1 to 5: 3 becomes 4, and 5 becomes 5 % 5 + 1 = 1.
				_game.level = _game.level % 5 + 1;
				_game.levelStr = "0" + _game.level;
				showPicture("MENU_LEVEL_" + _game.levelStr);
				playProgressSound();
			} else if (actor == modeButton) {
				// Finds the current mode in the cycle and takes the next one, wrapping from the
				// last to the first; a mode not in the cycle stays as it is.
				for (int i = 0; i < MODE_CYCLE.length; i++)
					if (MODE_CYCLE[i] == _game.screenMode) {
						_game.screenMode = MODE_CYCLE[(i + 1) % MODE_CYCLE.length];
						break;
					}
				// The picture state comes from the enum name minus its prefix: GAME_SCREEN_RACING
				// gives MODE_RACING.
				showPicture("MODE_" + _game.screenMode.name().substring("GAME_SCREEN_".length()));
				playProgressSound();
			} else if (actor == startButton) {
				startPressed();
			}
		} else if (status == GameStatus.PAUSE && actor == startButton) {
			status = GameStatus.GAME_PLAYING;
		}
		// Returns true, so every touch down counts as handled.
		return true;
	}

	/** Start on the menu: this screen's own mode begins here, any other on the screen that plays it. */
	protected void startPressed() {
		// Otherwise changeScreen destroys this screen, and startGame goes to the new current
		// screen; nothing of this one is used after the switch.
		if (playsMode(_game.screenMode)) {
			startNewGame();
		} else {
			((TetrisGame) _game).changeScreen(_game.screenMode);
			((TetrisGame) _game).startGame();
		}
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		stage.toStageCoordinates(Gdx.input.getX(), Gdx.input.getY(), point);
		// Touches outside the dialog do nothing while it is open.
		if (status == GameStatus.EXIT_OPTION_DISPLAYING) {
			if (point.y > exitOption.y && point.y < exitOption.y + exitOption.height
					&& point.x > exitOption.x && point.x < exitOption.x + exitOption.width) {
				// The top quarter holds exit (left half) and back (right half); the rest is the
				// other app.
				if (point.y > exitOption.y + 3 * exitOption.height / 4) {
					if (point.x > exitOption.x && point.x < exitOption.x + exitOption.width) {
						if (point.x < exitOption.x + exitOption.width / 2)
							_game.gdxEventListener.exitPressed();
						else
							status = prevGameState;
					}
				} else {
					_game.gdxEventListener.appPressed();
				}
			}
		} else if (status == GameStatus.GAME_PLAYING) {
			// Any touch up while playing releases all five control buttons at once, whichever
			// finger lifted.
			for (TetrisButton b : new TetrisButton[] { leftButton, rightButton, upButton, downButton, rotateButton })
				b.releaseButton();
			buttonsReleased();
		}
		return false;
	}

	public String getCellType() {
		// Uses the same thresholds as the tier choice in createScreen, so the cell size matches
		// the board.
		return _game.screenWidth <= 240 ? "squareVS" : (_game.screenWidth <= 360 ? "squareS"
				: (_game.screenWidth <= 480 ? "squareM" : (_game.screenHeight <= 1024 ? "squareL" : "squareVL")));
	}

	@Override
	public void destroy() {
		// Only this screen's own resources are freed; the shared textures stay with ImageData.
		bitmapFont.dispose();
		bitmapDigitFont.dispose();
		stage.dispose();
		progressSound.dispose();
		moveSound.dispose();
		lineMatchSound.dispose();
		gameOverSound.dispose();
		gameStartMusic.dispose();
	}

	@Override
	public void optionsSet() {
		// Lays out the control pad again, for example after isButtonsLayoutOnRightMode has
		// changed.
		setNavigationButtons();
	}
}
