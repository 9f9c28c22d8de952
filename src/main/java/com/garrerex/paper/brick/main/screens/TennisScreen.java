/*
 * Runs a paddle-and-ball game on a libgdx board, and a menu that cycles the level and the game
 * mode and hands off to other screens. createScreen picks pixel offsets for one of five
 * screen-size classes, then builds the sprites, the buttons, the two handles, the stack actor and
 * the option display. changeLayout bakes the background and board into the game's sprite cache,
 * whose id update draws every frame. Touch input is routed by status, and public callbacks such as
 * optionOver, updateScore and boardAnimationCompleted move the game through its states.
 * createScreen must run before update, the touch handlers or destroy, because until then every
 * sprite, sound and actor field is null.
 */
package com.garrerex.paper.brick.main.screens;

import com.garrerex.paper.brick.main.Game;
import com.garrerex.paper.brick.main.TetrisGame;
import com.garrerex.paper.brick.main.apps.AppConstants;
import com.garrerex.paper.brick.main.data.ImageData;
import com.garrerex.paper.brick.main.sprites.GameSprite;
import com.garrerex.paper.brick.main.sprites.TennisHandle;
import com.garrerex.paper.brick.main.sprites.TennisOption;
import com.garrerex.paper.brick.main.sprites.TennisStack;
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

public class TennisScreen extends Screen {

	/**
	 * Start, level, mode and music share the "optionBtnb" texture and form the right-hand column;
	 * the arrow and rotate buttons are sized by setNavigationButtons.
	 */
	private TetrisButton leftButton;
	private TetrisButton rightButton;
	private TetrisButton upButton;
	private TetrisButton downButton;
	private TetrisButton rotateButton;
	private TetrisButton startButton;
	private TetrisButton levelButton;
	private TetrisButton modeButton;
	private TetrisButton musicButton;

	private GameSprite board;
	private GameSprite gameBackground;
	private GameSprite exitOption;
	private GameSprite coffeeCup;
	private GameSprite soundSymbol;

	private BitmapFont bitmapFont;
	private BitmapFont bitmapDigitFont;
	private Vector2 point = new Vector2();
	private Stage stage;
	private Actor actor;

	/**
	 * Loaded in createScreen and released in destroy; the two public sounds are also reachable
	 * from other classes.
	 */
	private Sound progressSound;
	public Sound optionsLostSound;
	private Sound gameOverSound;
	public Sound gameStartMusic;
	private TennisStack stack;
	private TennisOption tennisOption;

	/**
	 * Handle returned by the sprite cache in changeLayout and drawn first in each update; it is
	 * stale until changeLayout has run.
	 */
	public int cacheId;

	public float levelStringX;
	public float levelStringY;

	public TennisHandle playerHandle;
	public TennisHandle androidHandle;

	/**
	 * Kept as decimal strings and read back with Integer.parseInt in updateScore, so any other
	 * text makes that method throw NumberFormatException.
	 */
	public String score = "0";
	public String highscore = "0";
	public float scoreStringX;
	public float scoreStringY;
	public float highscoreStringX;
	public float highscoreStringY;
	/**
	 * Right edges for the score texts; updateScore subtracts the text width from these so the
	 * digits grow leftward.
	 */
	public float scoreStringOriginX;
	public float highscoreStringOriginX;

	public float nextCellsOriginX;
	public float nextCellsOriginY;

	/**
	 * Spacing between board cells, chosen per screen class and passed to the handles, the stack
	 * and the option display.
	 */
	float cellGap;

	final String startString = "start";
	final String pauseString = "pause";
	final String levelString = "level";
	final String modeString = "mode";
	final String musicString = "music";
	final String speedString = "speed";

	/**
	 * Screen-level state; stack.status is a separate state kept in step by the methods below.
	 * prevGameState holds the state to return to when the exit dialog is dismissed.
	 */
	public TennisGameStatus status;
	public TennisGameStatus prevGameState;

	/**
	 * GAME_PLAYING lets the actors act and takes paddle input. PAUSE freezes actors.
	 * MENU_DISPLAYING takes level, mode and start taps. EXIT_OPTION_DISPLAYING shows the exit
	 * dialog. OPTION_OVER and GAME_OVER wait for boardAnimationCompleted.
	 */
	public static enum TennisGameStatus {
		GAME_OVER, GAME_PLAYING, MENU_DISPLAYING, PAUSE, EXIT_OPTION_DISPLAYING, OPTION_OVER, STACK_OVER
	}

	/**
	 * Stores the game so the screen can reach its camera, batches, settings and event listener.
	 */
	public TennisScreen(Game game) {
		super(game);
		_game = game;
	}

	public Game _game;
	/**
	 * Space kept clear below the navigation buttons. createScreen overwrites the default of 75
	 * with 50 or 75 depending on the screen class, before setNavigationButtons reads it.
	 */
	private float adBannerHeightAtBottom = 75;

	@Override
	public void createScreen() {

		// The Stage is given the game's camera so that hit tests in touchDown and touchUp use the
		// same projection the sprite batch draws with.
		stage = new Stage(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(),
				true);
		stage.setCamera(_game.camera);

		bitmapFont = new BitmapFont();
		bitmapDigitFont = new BitmapFont();
		bitmapDigitFont.setColor(Color.BLACK);

		gameBackground = new GameSprite("bgYellow", 0, 0);

		exitOption = new GameSprite("exitOption", 0, 0);
		// The dialog width is the smaller of twice the texture width and nine tenths of the screen
		// width. The height is scaled by the same factor, so the texture keeps its aspect ratio.
		exitOption.width = Math.min(2 * exitOption.skin.getRegionWidth(),
				9 * _game.screenWidth / 10);
		exitOption.height = (exitOption.width / exitOption.skin
				.getRegionWidth()) * exitOption.skin.getRegionHeight();
		// Centres the dialog; touchUp tests taps against this same rectangle.
		exitOption.x = (_game.screenWidth - exitOption.width) / 2;
		exitOption.y = (_game.screenHeight - exitOption.height) / 2;

		startButton = new TetrisButton(ImageData.getTexture("optionBtnb"),
				ImageData.getTexture("optionBtnb"));
		levelButton = new TetrisButton(ImageData.getTexture("optionBtnb"),
				ImageData.getTexture("optionBtnb"));
		musicButton = new TetrisButton(ImageData.getTexture("optionBtnb"),
				ImageData.getTexture("optionBtnb"));
		modeButton = new TetrisButton(ImageData.getTexture("optionBtnb"),
				ImageData.getTexture("optionBtnb"));

		// Zero in every branch, but still subtracted from every y value below.
		float adBannerHeightAtTop;

		float boardCellsOriginX;
		float boardCellsOriginY;

		// Five size classes. Widths up to 240, 360 and 480 select VS, S and M; wider screens are
		// split by height at 1024 into L and VL. getCellType and changeLayout repeat these
		// thresholds, so all three must change together.
		if (_game.screenWidth <= 240) {

			adBannerHeightAtTop = 0;
			adBannerHeightAtBottom = 50;

			board = new GameSprite("boardYellowVS", 0, 0);

			cellGap = 0.9f;
			boardCellsOriginX = 15;
			boardCellsOriginY = _game.screenHeight - 18 - adBannerHeightAtTop;

			nextCellsOriginX = 110;
			nextCellsOriginY = _game.screenHeight - 96 - adBannerHeightAtTop;

			levelStringX = 130;
			levelStringY = _game.screenHeight - 110 - adBannerHeightAtTop;

			scoreStringOriginX = 140;
			scoreStringY = _game.screenHeight - 22 - adBannerHeightAtTop;

			highscoreStringOriginX = 140;
			highscoreStringY = _game.screenHeight - 42 - adBannerHeightAtTop;

			// Caps the option buttons at 50 pixels wide, or at the space right of the board less
			// 15.
			startButton.width = Math.min(50, _game.screenWidth
					- (board.width + 15));
			// levelButton has the same texture and has not been resized yet, so this quotient is
			// startButton's scale factor and the height grows by the same amount. Resizing
			// levelButton first would make the quotient 1 and leave the height unscaled.
			startButton.height = (startButton.width / levelButton.width)
					* startButton.height;

			levelButton.width = startButton.width;
			levelButton.height = startButton.height;
			musicButton.width = startButton.width;
			musicButton.height = startButton.height;
			modeButton.width = startButton.width;
			modeButton.height = startButton.height;

		} else if (_game.screenWidth <= 360) {

			adBannerHeightAtTop = 0;
			adBannerHeightAtBottom = 50;

			board = new GameSprite("boardYellowS", 0, 0);

			cellGap = 1.2f;
			boardCellsOriginX = 21.5f;
			boardCellsOriginY = _game.screenHeight - 25 - adBannerHeightAtTop;

			nextCellsOriginX = 170;
			nextCellsOriginY = _game.screenHeight - 153 - adBannerHeightAtTop;

			levelStringX = 210;
			levelStringY = _game.screenHeight - 175 - adBannerHeightAtTop;

			scoreStringOriginX = 225;
			scoreStringY = _game.screenHeight - 36 - adBannerHeightAtTop;

			highscoreStringOriginX = 225;
			highscoreStringY = _game.screenHeight - 67 - adBannerHeightAtTop;

			startButton.width = Math.min(50, _game.screenWidth
					- (board.width + 15));
			startButton.height = (startButton.width / levelButton.width)
					* startButton.height;

			levelButton.width = startButton.width;
			levelButton.height = startButton.height;
			musicButton.width = startButton.width;
			musicButton.height = startButton.height;
			modeButton.width = startButton.width;
			modeButton.height = startButton.height;

		} else if (_game.screenWidth <= 480) {

			adBannerHeightAtTop = 0;
			adBannerHeightAtBottom = 75;

			board = new GameSprite("boardYellowM", 0, 0);

			cellGap = 2.15f;
			boardCellsOriginX = 32;
			boardCellsOriginY = _game.screenHeight - 37 - adBannerHeightAtTop;

			nextCellsOriginX = 274;
			nextCellsOriginY = _game.screenHeight - 245 - adBannerHeightAtTop;

			levelStringX = 335;
			levelStringY = _game.screenHeight - 280 - adBannerHeightAtTop;

			scoreStringOriginX = 363;
			scoreStringY = _game.screenHeight - 55 - adBannerHeightAtTop;

			highscoreStringOriginX = 363;
			highscoreStringY = _game.screenHeight - 108 - adBannerHeightAtTop;

			startButton.width = Math.min(50, _game.screenWidth
					- (board.width + 15));
			startButton.height = (startButton.width / levelButton.width)
					* startButton.height;

			levelButton.width = startButton.width;
			levelButton.height = startButton.height;
			musicButton.width = startButton.width;
			musicButton.height = startButton.height;
			modeButton.width = startButton.width;
			modeButton.height = startButton.height;

		} else if (_game.screenHeight <= 1024) {

			adBannerHeightAtTop = 0;
			adBannerHeightAtBottom = 75;

			board = new GameSprite("boardYellowL", 0, 0);

			cellGap = 1.5f;
			boardCellsOriginX = 38.5f;
			boardCellsOriginY = _game.screenHeight - 44 - adBannerHeightAtTop;

			nextCellsOriginX = 335.5f;
			nextCellsOriginY = _game.screenHeight - 300 - adBannerHeightAtTop;

			levelStringX = 420;
			levelStringY = _game.screenHeight - 345 - adBannerHeightAtTop;

			scoreStringOriginX = 435;
			scoreStringY = _game.screenHeight - 70 - adBannerHeightAtTop;

			highscoreStringOriginX = 435;
			highscoreStringY = _game.screenHeight - 135 - adBannerHeightAtTop;

			startButton.width = Math.min(50, _game.screenWidth
					- (board.width + 15));
			startButton.height = (startButton.width / levelButton.width)
					* startButton.height;

			levelButton.width = startButton.width;
			levelButton.height = startButton.height;
			musicButton.width = startButton.width;
			musicButton.height = startButton.height;
			modeButton.width = startButton.width;
			modeButton.height = startButton.height;

		} else {

			adBannerHeightAtTop = 0;
			adBannerHeightAtBottom = 75;

			board = new GameSprite("boardYellowVL", 0, 0);

			cellGap = 1.5f;
			boardCellsOriginX = 48;
			boardCellsOriginY = _game.screenHeight - 56 - adBannerHeightAtTop;

			nextCellsOriginX = 439;
			nextCellsOriginY = _game.screenHeight - 393 - adBannerHeightAtTop;

			levelStringX = 540;
			levelStringY = _game.screenHeight - 455 - adBannerHeightAtTop;

			scoreStringOriginX = 570;
			scoreStringY = _game.screenHeight - 85 - adBannerHeightAtTop;

			highscoreStringOriginX = 570;
			highscoreStringY = _game.screenHeight - 170 - adBannerHeightAtTop;

			// Only the largest class doubles both fonts and makes the label font black.
			bitmapFont.setColor(Color.BLACK);
			bitmapFont.setScale(2.0f);
			bitmapDigitFont.setScale(2.0f);

			// Same cap as the other classes, enlarged by half for the largest screens.
			startButton.width = Math.min(50, _game.screenWidth
					- (board.width + 15))
					* 1.5f;
			startButton.height = (startButton.width / levelButton.width)
					* startButton.height;

			levelButton.width = startButton.width;
			levelButton.height = startButton.height;
			musicButton.width = startButton.width;
			musicButton.height = startButton.height;
			modeButton.width = startButton.width;
			modeButton.height = startButton.height;

		}

		// The test is strictly below 360, so a screen exactly 360 wide uses the wide spacing and
		// the default font scale. The column is stacked downward: start, mode, level, music. For
		// example, a screen height of 320 and a button height of 20 give y values of 280, 250, 220
		// and 190 with 10-pixel gaps.
		if (_game.screenWidth < 360) {

			startButton.x = board.width + 10;
			startButton.y = _game.screenHeight - 20 - startButton.height
					- adBannerHeightAtTop;
			modeButton.x = startButton.x;
			modeButton.y = startButton.y - 10 - modeButton.height;
			levelButton.x = modeButton.x;
			levelButton.y = modeButton.y - 10 - levelButton.height;
			musicButton.x = levelButton.x;
			musicButton.y = levelButton.y - 10 - musicButton.height;

			bitmapFont.setScale(0.9f);
			bitmapDigitFont.setScale(0.75f);
		} else {
			startButton.x = board.width + 10;
			startButton.y = _game.screenHeight - 40 - startButton.height
					- adBannerHeightAtTop;
			modeButton.x = startButton.x;
			modeButton.y = startButton.y - 40 - modeButton.height;
			levelButton.x = modeButton.x;
			levelButton.y = modeButton.y - 40 - levelButton.height;
			musicButton.x = levelButton.x;
			musicButton.y = levelButton.y - 40 - musicButton.height;
		}

		coffeeCup = new GameSprite("cofeecup", 0, 0);

		if (_game.isMusicEnabled) {
			soundSymbol = new GameSprite("soundon", 0, 0);
		} else {
			soundSymbol = new GameSprite("soundoff", 0, 0);
		}

		// Places the board 5 pixels from the left and top edges. setNavigationButtons and
		// changeLayout read board.y and board.x, so this must come before both.
		board.x = 5;
		board.y = _game.screenHeight - (5 + board.height) - adBannerHeightAtTop;

		// Both icons sit at three quarters of the board width, with heights measured down from the
		// screen top as fractions of the board height.
		coffeeCup.x = 3 * board.width / 4;
		coffeeCup.y = _game.screenHeight - 6 * board.height / 7
				- adBannerHeightAtTop;

		soundSymbol.x = 3 * board.width / 4;
		soundSymbol.y = _game.screenHeight - 19 * board.height / 20
				- adBannerHeightAtTop;

		// One cell texture, named by getCellType to match the board class, is shared by both
		// handles and the option display.
		TextureRegion texture = ImageData.getSquare(getCellType());
		playerHandle = new TennisHandle(cellGap);
		playerHandle.initialize(texture, true);

		androidHandle = new TennisHandle(cellGap);
		androidHandle.initialize(texture, false);

		stack = new TennisStack(getCellType(), cellGap, this);

		// The chained assignments give the stack and both handles the same origin. y moves down
		// from the top cell origin by 20 cells, 19 gaps and half a gap. For example, origin 300,
		// cell width 10 and gap 1 give 300 - 200 - 19 - 0.5 = 80.5.
		stack.x = playerHandle.x = androidHandle.x = boardCellsOriginX;
		stack.y = playerHandle.y = androidHandle.y = boardCellsOriginY
				- 20
				* stack.getCellWidth()
				- 19 * cellGap - cellGap / 2;

		tennisOption = new TennisOption();
		tennisOption.initialize(texture, cellGap);
		tennisOption.x = nextCellsOriginX;
		tennisOption.y = nextCellsOriginY;

		progressSound = Gdx.audio
				.newSound(Gdx.files.internal("data/tetrisrotate.wav"));
		optionsLostSound = Gdx.audio
				.newSound(Gdx.files.internal("data/tetrismatch.wav"));
		gameOverSound = Gdx.audio.newSound(Gdx.files
				.internal("data/gameover.wav"));
		gameStartMusic = Gdx.audio.newSound(Gdx.files
				.internal("data/tetrisplay.wav"));

		leftButton = new TetrisButton(ImageData.getTexture("arrowBtnNormal"),
				ImageData.getTexture("arrowBtnPressed"));
		rightButton = new TetrisButton(ImageData.getTexture("arrowBtnNormal"),
				ImageData.getTexture("arrowBtnPressed"));
		upButton = new TetrisButton(ImageData.getTexture("arrowBtnNormal"),
				ImageData.getTexture("arrowBtnPressed"));
		downButton = new TetrisButton(ImageData.getTexture("arrowBtnNormal"),
				ImageData.getTexture("arrowBtnPressed"));
		rotateButton = new TetrisButton(
				ImageData.getTexture("rotateBtnNormal"),
				ImageData.getTexture("rotateBtnPressed"));

		// Must follow the board placement, because the arrow and rotate sizes depend on the space
		// under board.y.
		setNavigationButtons();

		// The stage draws its actors in the order they are added, so the board actors are painted
		// over the buttons.
		stage.addActor(rotateButton);
		stage.addActor(leftButton);
		stage.addActor(rightButton);
		stage.addActor(upButton);
		stage.addActor(downButton);
		stage.addActor(startButton);
		stage.addActor(modeButton);
		stage.addActor(levelButton);
		stage.addActor(musicButton);
		stage.addActor(stack);
		stage.addActor(playerHandle);
		stage.addActor(androidHandle);
		stage.addActor(tennisOption);

		// Opens on the menu at level 1, with the stack showing its level-one menu state.
		status = TennisGameStatus.MENU_DISPLAYING;
		stack.status = TennisStack.TennisStackStates.MENU_LEVEL_01;

		_game.level = 1;
		_game.levelStr = "01";
		highscore = _game.highScore + "";

		// Sets the score text positions, and through stack.speedLimit needs the stack already
		// built. changeLayout then fills the cache so that cacheId is valid before the first
		// update.
		updateScore();
		changeLayout(_game.gameLayout);
	}

	public void setNavigationButtons() {
		// The scale unit is the smaller of the free height between the bottom space and the board,
		// divided by 36, and the screen width divided by 86. For example, board.y 200, bottom
		// space 50 and width 320 give min(150/36 ≈ 4.17, 3.72) = 3.72.
		float sizeRatio = Math.min((board.y - adBannerHeightAtBottom) / 36,
				_game.screenWidth / 86.0f);

		rotateButton.width = rotateButton.height = 24 * sizeRatio;
		upButton.height = upButton.width = downButton.height = downButton.width = rightButton.height = rightButton.width = leftButton.height = leftButton.width = 17 * sizeRatio;

		// Either layout spans 86 units. In the first, rotate sits at 2 to 26, and the arrows are
		// offset by 36, so the right arrow ends at 36 + 33 + 17 = 86. In the second, the arrows
		// span 2 to 50 and rotate spans 60 to 84.
		if (_game.isButtonsLayoutOnRightMode) {
			rotateButton.x = 2 * sizeRatio;
			leftButton.x = rotateButton.x + rotateButton.width + 10 * sizeRatio
					+ 2 * sizeRatio;
			rightButton.x = rotateButton.x + rotateButton.width + 10 * sizeRatio
					+ 33 * sizeRatio;
			downButton.x = rotateButton.x + rotateButton.width + 10 * sizeRatio
					+ 17.5f * sizeRatio;
			upButton.x = downButton.x;
		} else {
			rotateButton.x = 60 * sizeRatio;
			leftButton.x = 2 * sizeRatio;
			rightButton.x = 33 * sizeRatio;
			downButton.x = 17.5f * sizeRatio;
			upButton.x = downButton.x;
		}

		// Vertical centre of the strip between the bottom space and the board's lower edge. Rotate
		// is centred on it, the up button sits 2 units above it and the down button 2 units below.
		float middlePoint = ((board.y - adBannerHeightAtBottom) / 2)
				+ adBannerHeightAtBottom;

		rotateButton.y = middlePoint - 12 * sizeRatio;
		leftButton.y = middlePoint - 7.5f * sizeRatio;
		rightButton.y = leftButton.y;
		downButton.y = middlePoint - 2 * sizeRatio - downButton.height;
		upButton.y = middlePoint + 2 * sizeRatio;

	}

	/**
	 * Vibrates only when the game's vibrate setting is on.
	 */
	public void vibrateDevice(int milliseconds) {
		if (_game.isVibrateEnabled) {
			Gdx.input.vibrate(milliseconds);
		}
	}

	public void updateScore() {

		// Right-aligns the score. For example, an origin of 363 and a text width of 30 put the
		// text at 333.
		scoreStringX = scoreStringOriginX
				- bitmapDigitFont.getBounds(score).width;

		// Raises the stored high score, reports it through the listener and shows the current
		// score as the high score.
		if (Integer.parseInt(score) > _game.highScore) {
			_game.highScore = Integer.parseInt(score);
			_game.gdxEventListener.scoreUpdated(_game.highScore);
			highscore = score;
		}

		// Integer division by 100 means only scores 1000–1099, 2000–2099, 3000–3099 and 5000–5099
		// match a case. For example, 2050 gives 20, which sets level 3 and speedLimit 0.15. The
		// level-less-than guards stop a match from repeating or from lowering a higher level.
		switch ((short) (Integer.parseInt(score) / 100)) {
		case 10: {
			if (_game.level < 2) {
				_game.level = 2;
				_game.levelStr = "02";
				stack.speedLimit = 0.2f;
			}
		}
			break;
		case 20: {
			if (_game.level < 3) {
				_game.level = 3;
				_game.levelStr = "03";
				stack.speedLimit = 0.15f;
			}
		}
			break;
		case 30: {
			if (_game.level < 4) {
				_game.level = 4;
				_game.levelStr = "04";
				stack.speedLimit = 0.10f;
			}
		}
			break;
		case 50: {
			if (_game.level < 5) {
				_game.level = 5;
				_game.levelStr = "05";
				stack.speedLimit = 0.05f;
			}
		}
			break;
		}
		// Computed after any high-score change so the right alignment uses the current text.
		highscoreStringX = highscoreStringOriginX
				- bitmapDigitFont.getBounds(highscore).width;
	}

	/**
	 * Resets only the score. The level chosen in the menu stays, and the stack and both handles
	 * are switched to their playing states before the optional start music plays.
	 */
	public void startNewGame() {
		score = "0";
		scoreStringX = scoreStringOriginX - bitmapDigitFont.getBounds(score).width;
		vibrateDevice(500);
		// Rebuilds the option display from the cell texture for this screen class.
		tennisOption.initialize(ImageData.getSquare(getCellType()), cellGap);
		status = TennisGameStatus.GAME_PLAYING;

		stack.status = TennisStack.TennisStackStates.PLAYING;
		stack.loadStack();

		playerHandle.status = TennisHandle.TennisHandleStates.PLAYING_NO_PRESS;
		androidHandle.status = TennisHandle.TennisHandleStates.PLAYING_NO_PRESS;

		if (_game.isMusicEnabled) {
			gameStartMusic.play(0.5f);
		}
	}

	@Override
	public void startGame() {
		startNewGame();
	}

	@Override
	public void update(float delta) {
		// OpenGL clamps clear values to 0..1, so these arguments clear to white.
		Gdx.gl.glClearColor(255,255,255,0);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		_game.camera.update();
		_game.spriteBatch.setProjectionMatrix(_game.camera.combined);
		_game.spriteCache.setProjectionMatrix(_game.camera.combined);
		// The cached background and board are drawn first so that everything after appears on top
		// of them.
		_game.spriteCache.begin();
		_game.spriteCache.draw(cacheId);
		_game.spriteCache.end();
		_game.spriteBatch.begin();
		_game.spriteBatch.draw(soundSymbol.skin, soundSymbol.x, soundSymbol.y,
				soundSymbol.width, soundSymbol.height);
		// While playing, the start button is labelled "pause", since tapping it pauses. The level
		// digits and a "speed" label above rotate are shown only then. Every other status labels
		// the button "start", and PAUSE also shows the coffee cup.
		switch (status) {
		case GAME_PLAYING: {
			bitmapFont.draw(_game.spriteBatch,
					pauseString,
					startButton.x + 5,
					startButton.y + 15
							+ startButton.height);
			bitmapDigitFont.draw(_game.spriteBatch,
					_game.levelStr, levelStringX, levelStringY);
			bitmapDigitFont.draw(_game.spriteBatch,
					speedString, rotateButton.x + rotateButton.width / 2
							- 20, rotateButton.y + rotateButton.height + 12);
		}
			break;
		case PAUSE: {
			_game.spriteBatch.draw(coffeeCup.skin, coffeeCup.x, coffeeCup.y,
					coffeeCup.width, coffeeCup.height);
			bitmapFont.draw(_game.spriteBatch,
					startString,
					startButton.x + 5,
					startButton.y + 15
							+ startButton.height);
		}
			break;
		default:
			bitmapFont.draw(_game.spriteBatch,
					startString,
					startButton.x + 5,
					startButton.y + 15
							+ startButton.height);
		}
		// The score texts and the mode, level and music labels are drawn in every status, each
		// label 15 pixels above its button.
		bitmapDigitFont.draw(_game.spriteBatch, score, scoreStringX,
				scoreStringY);
		bitmapDigitFont.draw(_game.spriteBatch, highscore, highscoreStringX,
				highscoreStringY);
		bitmapFont.draw(_game.spriteBatch,
				modeString,
				modeButton.x + 5,
				modeButton.y + 15
						+ modeButton.height);
		bitmapFont.draw(_game.spriteBatch,
				levelString,
				levelButton.x + 5,
				levelButton.y + 15
						+ levelButton.height);
		bitmapFont.draw(_game.spriteBatch,
				musicString,
				musicButton.x + 5,
				musicButton.y + 15
						+ musicButton.height);
		// Ended before stage.draw so that only one batch is drawing at a time.
		_game.spriteBatch.end();
		// actors are frozen while paused
		switch (status) {
		case PAUSE:
			break;
		default:
			stage.act(delta);
			break;
		}
		stage.draw();
		// A second pass after the stage, so the exit dialog covers the buttons and board actors.
		_game.spriteBatch.begin();

		if (status == TennisGameStatus.EXIT_OPTION_DISPLAYING) {
			_game.spriteBatch.draw(exitOption.skin, exitOption.x, exitOption.y,
					exitOption.width, exitOption.height);
		}

		_game.spriteBatch.end();
	}

	/**
	 * Ignored in any status other than GAME_OVER and OPTION_OVER. After a game over it returns to
	 * the menu at level 1. After a lost option it resumes play with a reloaded stack.
	 */
	public void boardAnimationCompleted() {
		if (status == TennisGameStatus.GAME_OVER) {
			status = TennisGameStatus.MENU_DISPLAYING;
			_game.level = 1;
			_game.levelStr = "01";
			playerHandle.resetHandle();
			androidHandle.resetHandle();
		} else if (status == TennisGameStatus.OPTION_OVER) {
			status = TennisGameStatus.GAME_PLAYING;
			stack.status = TennisStack.TennisStackStates.PLAYING;
			playerHandle.resetHandle();
			androidHandle.resetHandle();

			stack.loadStack();
		}
	}

	@Override
	public void changeLayout(GameLayout newLayout) {
		switch (newLayout) {
		case LAYOUT_YELLOW:
			gameBackground.setTexture("bgYellow");

			if (_game.screenWidth <= 240) {
				board.setTexture("boardYellowVS");
			} else if (_game.screenWidth <= 360) {
				board.setTexture("boardYellowS");
			} else if (_game.screenWidth <= 480) {
				board.setTexture("boardYellowM");
			} else if (_game.screenHeight <= 1024) {
				board.setTexture("boardYellowL");
			} else {
				board.setTexture("boardYellowVL");
			}
			break;
		case LAYOUT_WHITE:
			gameBackground.setTexture("bgWhite");

			if (_game.screenWidth <= 240) {
				board.setTexture("boardWhiteVS");
			} else if (_game.screenWidth <= 360) {
				board.setTexture("boardWhiteS");
			} else if (_game.screenWidth <= 480) {
				board.setTexture("boardWhiteM");
			} else if (_game.screenHeight <= 1024) {
				board.setTexture("boardWhiteL");
			} else {
				board.setTexture("boardWhiteVL");
			}
			break;
		case LAYOUT_BLACK:
			gameBackground.setTexture("bgGrey");

			if (_game.screenWidth <= 240) {
				board.setTexture("boardWhiteVS");
			} else if (_game.screenWidth <= 360) {
				board.setTexture("boardWhiteS");
			} else if (_game.screenWidth <= 480) {
				board.setTexture("boardWhiteM");
			} else if (_game.screenHeight <= 1024) {
				board.setTexture("boardWhiteL");
			} else {
				board.setTexture("boardWhiteVL");
			}
			break;
		case LAYOUT_BLUE:
			gameBackground.setTexture("bgBlue");

			if (_game.screenWidth <= 240) {
				board.setTexture("boardBlueVS");
			} else if (_game.screenWidth <= 360) {
				board.setTexture("boardBlueS");
			} else if (_game.screenWidth <= 480) {
				board.setTexture("boardBlueM");
			} else if (_game.screenHeight <= 1024) {
				board.setTexture("boardBlueL");
			} else {
				board.setTexture("boardBlueVL");
			}
			break;
		case LAYOUT_PINK:
			gameBackground.setTexture("bgPink");

			if (_game.screenWidth <= 240) {
				board.setTexture("boardPinkVS");
			} else if (_game.screenWidth <= 360) {
				board.setTexture("boardPinkS");
			} else if (_game.screenWidth <= 480) {
				board.setTexture("boardPinkM");
			} else if (_game.screenHeight <= 1024) {
				board.setTexture("boardPinkL");
			} else {
				board.setTexture("boardPinkVL");
			}
			break;
		}

		_game.spriteCache.clear();
		_game.spriteCache.beginCache();
		_game.spriteCache.add(gameBackground.skin, 0, 0, _game.screenWidth,
				_game.screenHeight);
		_game.spriteCache.add(board.skin, board.x, board.y, board.width,
				board.height);
		cacheId = _game.spriteCache.endCache();

	}

	/**
	 * When removeOption reports true, play pauses in OPTION_OVER until boardAnimationCompleted
	 * restarts it. Otherwise the game ends and both handles are set to EXIT. Both paths play the
	 * game-over sound and vibrate.
	 */
	public void optionOver() {
		if (tennisOption.removeOption()) {
			status = TennisGameStatus.OPTION_OVER;
			stack.status = TennisStack.TennisStackStates.OPTION_OVER;
			playGameOverSound();
		} else {
			status = TennisGameStatus.GAME_OVER;
			stack.status = TennisStack.TennisStackStates.OVER;
			playerHandle.status = TennisHandle.TennisHandleStates.EXIT;
			androidHandle.status = TennisHandle.TennisHandleStates.EXIT;
			playGameOverSound();
		}
	}

	@Override
	public void handleExitEvent() {
		if (status != TennisGameStatus.EXIT_OPTION_DISPLAYING) {
			prevGameState = status;
			status = TennisGameStatus.EXIT_OPTION_DISPLAYING;
		} else {
			_game.gdxEventListener.exitPressed();
		}
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		// The position comes from Gdx.input.getX and getY, which report the first pointer, not
		// from the x and y arguments.
		stage.toStageCoordinates(Gdx.input.getX(), Gdx.input.getY(), point);
		actor = stage.hit(point.x, point.y);

		// Global Buttons
		if (actor == musicButton) {
			_game.isMusicEnabled = !_game.isMusicEnabled;
			_game.gdxEventListener.musicModeChanged(_game.isMusicEnabled);

			float xLocation = soundSymbol.x;
			float yLocation = soundSymbol.y;
			if (_game.isMusicEnabled) {
				soundSymbol = new GameSprite("soundon", 0, 0);
			} else {
				soundSymbol = new GameSprite("soundoff", 0, 0);
			}
			soundSymbol.x = xLocation;
			soundSymbol.y = yLocation;
		} else {
			switch (status) {
			case GAME_PLAYING:
				// Any button tapped during play shows as pressed. Left and right steer the player
				// handle until touchUp releases them, start pauses, rotate speeds up the ball, and
				// up and down change nothing else.
				if (actor instanceof TetrisButton) {
					TetrisButton pressedButton = (TetrisButton) actor;
					pressedButton.pressButton();
					if (pressedButton == leftButton) {
						playerHandle.status = TennisHandle.TennisHandleStates.PLAYING_LEFT_PRESS;
					} else if (pressedButton == rightButton) {
						playerHandle.status = TennisHandle.TennisHandleStates.PLAYING_RIGHT_PRESS;
					}
					else if (pressedButton == startButton)
					{
						status = TennisGameStatus.PAUSE;
					}
					else if(pressedButton == rotateButton )
					{
						stack.accelerateTennisBall();
					}
				}

				break;
			case MENU_DISPLAYING:
				// Menu taps count only once the stack reports WAITING.
				if (stack.status == TennisStack.TennisStackStates.WAITING) {
					if (actor == levelButton) {
						// Cycles levels 1 to 5 and back to 1. A level outside 1–5 is left as it
						// is, but the progress sound still plays.
						switch (_game.level) {
						case 1:
							stack.status = TennisStack.TennisStackStates.MENU_LEVEL_02;
							_game.level = 2;
							_game.levelStr = "02";
							break;
						case 2:
							stack.status = TennisStack.TennisStackStates.MENU_LEVEL_03;
							_game.level = 3;
							_game.levelStr = "03";
							break;
						case 3:
							stack.status = TennisStack.TennisStackStates.MENU_LEVEL_04;
							_game.level = 4;
							_game.levelStr = "04";
							break;
						case 4:
							stack.status = TennisStack.TennisStackStates.MENU_LEVEL_05;
							_game.level = 5;
							_game.levelStr = "05";
							break;
						case 5:
							stack.status = TennisStack.TennisStackStates.MENU_LEVEL_01;
							_game.level = 1;
							_game.levelStr = "01";
							break;
						}
						playProgressSound();
					} else if (actor == modeButton) {
						// Advances the mode along a fixed ring from SNAKES through BRICKS,
						// ARCANOID, RACING, BATTLE, SLIDER, SHOOTER, FILLER, LINOID, TENNIS,
						// RALLEY and SNAKES_B, back to SNAKES. The stack shows the matching mode
						// state.
						switch (_game.screenMode) {
						case GAME_SCREEN_BRICKS:
							_game.screenMode = Game.GameScreen.GAME_SCREEN_ARCANOID;
							stack.status = TennisStack.TennisStackStates.MODE_ARCANOID;
							break;
						case GAME_SCREEN_SNAKES:
							_game.screenMode = Game.GameScreen.GAME_SCREEN_BRICKS;
							stack.status = TennisStack.TennisStackStates.MODE_BRICKS;
							break;
						case GAME_SCREEN_ARCANOID:
							_game.screenMode = Game.GameScreen.GAME_SCREEN_RACING;
							stack.status = TennisStack.TennisStackStates.MODE_RACING;
							break;
						case GAME_SCREEN_RACING:
							_game.screenMode = Game.GameScreen.GAME_SCREEN_BATTLE;
							stack.status = TennisStack.TennisStackStates.MODE_BATTLE;
							break;
						case GAME_SCREEN_BATTLE:
							_game.screenMode = Game.GameScreen.GAME_SCREEN_SLIDER;
							stack.status = TennisStack.TennisStackStates.MODE_SLIDER;
							break;
						case GAME_SCREEN_SLIDER:
							_game.screenMode = Game.GameScreen.GAME_SCREEN_SHOOTER;
							stack.status = TennisStack.TennisStackStates.MODE_SHOOTER;
							break;
						case GAME_SCREEN_SHOOTER:
							_game.screenMode = Game.GameScreen.GAME_SCREEN_FILLER;
							stack.status = TennisStack.TennisStackStates.MODE_FILLER;
							break;
						case GAME_SCREEN_FILLER:
							_game.screenMode = Game.GameScreen.GAME_SCREEN_LINOID;
							stack.status = TennisStack.TennisStackStates.MODE_LINOID;
							break;
						case GAME_SCREEN_LINOID:
							_game.screenMode = Game.GameScreen.GAME_SCREEN_TENNIS;
							stack.status = TennisStack.TennisStackStates.MODE_TENNIS;
							break;
						case GAME_SCREEN_TENNIS:
							_game.screenMode = Game.GameScreen.GAME_SCREEN_RALLEY;
							stack.status = TennisStack.TennisStackStates.MODE_RALLEY;
							break;
						case GAME_SCREEN_RALLEY:
							_game.screenMode = Game.GameScreen.GAME_SCREEN_SNAKES_B;
							stack.status = TennisStack.TennisStackStates.MODE_SNAKES_B;
							break;
						case GAME_SCREEN_SNAKES_B:
							_game.screenMode = Game.GameScreen.GAME_SCREEN_SNAKES;
							stack.status = TennisStack.TennisStackStates.MODE_SNAKES;
							break;
						}

						playProgressSound();
					} else if (actor == startButton) {
						// The tennis mode starts here. Every other mode switches screens and then
						// calls startGame, which casts the game to TetrisGame and so needs it to
						// be one. BRICKS and any unlisted mode go to SCREEN_MAIN.
						if (_game.screenMode == Game.GameScreen.GAME_SCREEN_TENNIS) {
							startNewGame();
						} else if (_game.screenMode == Game.GameScreen.GAME_SCREEN_SNAKES) {
							_game.setScreen(AppConstants.SCREEN_SNAKES);
							 ((TetrisGame) _game).startGame();
						} else if (_game.screenMode == Game.GameScreen.GAME_SCREEN_RACING) {
							_game
									.setScreen(AppConstants.SCREEN_RACING);
							 ((TetrisGame) _game).startGame();
						} else if (_game.screenMode == Game.GameScreen.GAME_SCREEN_BATTLE) {
							_game
									.setScreen(AppConstants.SCREEN_BATTLE);
							 ((TetrisGame) _game).startGame();
						} else if (_game.screenMode == Game.GameScreen.GAME_SCREEN_SLIDER) {
							_game
									.setScreen(AppConstants.SCREEN_SLIDER);
							 ((TetrisGame) _game).startGame();
						} else if (_game.screenMode == Game.GameScreen.GAME_SCREEN_SHOOTER) {
							_game
									.setScreen(AppConstants.SCREEN_SHOOTER);
							 ((TetrisGame) _game).startGame();
						} else if (_game.screenMode == Game.GameScreen.GAME_SCREEN_FILLER) {
							_game
									.setScreen(AppConstants.SCREEN_FILLER);
							 ((TetrisGame) _game).startGame();
						} else if (_game.screenMode == Game.GameScreen.GAME_SCREEN_LINOID) {
							_game
									.setScreen(AppConstants.SCREEN_LINOID);
							 ((TetrisGame) _game).startGame();
						} else if (_game.screenMode == Game.GameScreen.GAME_SCREEN_ARCANOID) {
							_game
									.setScreen(AppConstants.SCREEN_ARCANOID);
							 ((TetrisGame) _game).startGame();
						} else if (_game.screenMode == Game.GameScreen.GAME_SCREEN_RALLEY) {
							_game
									.setScreen(AppConstants.SCREEN_RALLEY);
							 ((TetrisGame) _game).startGame();
						} else if (_game.screenMode == Game.GameScreen.GAME_SCREEN_SNAKES_B) {
							_game
									.setScreen(AppConstants.SCREEN_SNAKES_B);
							 ((TetrisGame) _game).startGame();
						} else {
							_game.setScreen(AppConstants.SCREEN_MAIN);
							 ((TetrisGame) _game).startGame();
						}
					}
				}

				break;
			case PAUSE:
				// Only the start button ends a pause.
				if (actor == startButton) {
					status = TennisGameStatus.GAME_PLAYING;
				}
				break;
			}
		}

		// Always reports the touch as handled.
		return true;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		stage.toStageCoordinates(Gdx.input.getX(), Gdx.input.getY(), point);
		Actor actor = stage.hit(point.x, point.y);

		// Releasing over any button clears the held direction. That takes effect only during play,
		// because releaseButtons acts only in GAME_PLAYING.
		if (actor instanceof TetrisButton) {
			releaseButtons();
		} else if ((status == TennisGameStatus.EXIT_OPTION_DISPLAYING)
				&& point.y > exitOption.y
				&& point.y < (exitOption.y + exitOption.height)
				&& point.x > exitOption.x && point.x < exitOption.x + exitOption.width) {
			// The quarter of the dialog with the largest y values is split in two: the left half
			// exits and the right half restores the status saved by handleExitEvent. A tap
			// elsewhere inside the dialog calls appPressed.
			if (point.y > (exitOption.y + 3 * exitOption.height / 4)) {
				if (point.x > exitOption.x
						&& point.x < exitOption.x + exitOption.width) {
					if (point.x < exitOption.x + (exitOption.width / 2)) {
						_game.gdxEventListener.exitPressed();
					} else {
						status = prevGameState;
					}
				}
			} else {
				_game.gdxEventListener.appPressed();
			}
		}

		// Always reports the release as unhandled.
		return false;
	}

	/**
	 * Resets the arrow and rotate buttons and stops the player handle. The start, mode, level and
	 * music buttons are not released here.
	 */
	private void releaseButtons() {
		switch (status) {
		case GAME_PLAYING:
			leftButton.releaseButton();
			rightButton.releaseButton();
			upButton.releaseButton();
			downButton.releaseButton();
			rotateButton.releaseButton();
			playerHandle.status = TennisHandle.TennisHandleStates.PLAYING_NO_PRESS;
			break;
		}
	}

	/**
	 * Sound depends on the music setting and vibration on the vibrate setting, so either can
	 * happen without the other.
	 */
	public void playProgressSound() {
		if (_game.isMusicEnabled) {
			progressSound.play(0.5f);
		}

		vibrateDevice(100);
	}

	public void playGameOverSound() {
		if (_game.isMusicEnabled) {
			gameOverSound.play(0.5f);
		}
		vibrateDevice(500);
	}

	public void playOptionLostSound() {
		if (_game.isMusicEnabled) {
			optionsLostSound.play(0.5f);
		}
		vibrateDevice(100);
	}

	/**
	 * Uses the same size thresholds as createScreen and changeLayout, so cells match the board
	 * graphic.
	 */
	public String getCellType() {
		return _game.screenWidth <= 240 ? "squareVS"
				: (_game.screenWidth <= 360 ? "squareS" : (_game.screenWidth <= 480 ? "squareM"
						: (_game.screenHeight <= 1024 ? "squareL" : "squareVL")));
	}

	@Override
	public void destroy() {
		bitmapFont.dispose();
		bitmapDigitFont.dispose();
		stage.dispose();
		progressSound.dispose();
		optionsLostSound.dispose();
		gameOverSound.dispose();
		gameStartMusic.dispose();
	}

	@Override
	public void optionsSet() {
		setNavigationButtons();
	}

}
