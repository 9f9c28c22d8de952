/*
 * Runs one falling-stack shooting game as a libGDX screen and also serves as the menu that can
 * switch to the other game screens. createScreen must run first: it sizes everything by
 * screen-size tier, builds the sprites, buttons and sounds, adds the actors to a Stage and builds
 * the background cache. Each frame, update draws the cached background and board, the text and the
 * stage; only in GAME_PLAYING does it move the bullet and step the stack down. touchDown, touchUp
 * and touchDragged switch on FillerState to press and release buttons, pause, cycle level and
 * mode, and work the exit dialog. The score lives as a decimal string in _game.score, and
 * updateScore derives the high score, the level and the text positions from it.
 */
package com.garrerex.paper.brick.main.screens;

import com.garrerex.paper.brick.main.Game;
import com.garrerex.paper.brick.main.Game.GameScreen;
import com.garrerex.paper.brick.main.TetrisGame;
import com.garrerex.paper.brick.main.apps.AppConstants;
import com.garrerex.paper.brick.main.data.ImageData;
import com.garrerex.paper.brick.main.sprites.Bullet;
import com.garrerex.paper.brick.main.sprites.Bullet.BulletDirection;
import com.garrerex.paper.brick.main.sprites.FillerHandle;
import com.garrerex.paper.brick.main.sprites.FillerHandle.FillerHandleState;
import com.garrerex.paper.brick.main.sprites.FillerOption;
import com.garrerex.paper.brick.main.sprites.FillerStack;
import com.garrerex.paper.brick.main.sprites.FillerStack.FillerStackState;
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

public class FillerScreen extends Screen {

	/**
	 * Drives both update and the touch handlers. boardAnimationCompleted turns GAME_OVER back into
	 * MENU_DISPLAYING, and turns OPTION_OVER or STACK_OVER back into GAME_PLAYING.
	 */
	public enum FillerState {
		GAME_OVER , GAME_PLAYING , MENU_DISPLAYING , PAUSE , EXIT_OPTION_DISPLAYING , OPTION_OVER , STACK_OVER;

	};

	public Game _game;
	/**
	 * Scratch vector reused by every touch handler to hold the pointer in stage coordinates; each
	 * call overwrites it.
	 */
	private Vector2 point = new Vector2();

	private GameSprite gameBackground;

	private GameSprite board;
	public FillerState status;
	/**
	 * Saved by handleExitEvent when the exit dialog opens, so that touchUp can restore it when the
	 * player cancels.
	 */
	public FillerState prevStatus;

	private FillerStack fillerStack;
	private FillerHandle fillerHandle;
	private FillerOption fillerOption;

	private GameSprite exitOption;

	private GameSprite coffeeCup;

	private GameSprite soundSymbol;

	private Bullet fillerBullet;

	private TetrisButton startButton;
	private TetrisButton levelButton;
	private TetrisButton musicButton;
	private TetrisButton modeButton;

	public TetrisButton leftButton;
	public TetrisButton rightButton;
	private TetrisButton upButton;
	private TetrisButton downButton;
	public TetrisButton shooterButton;
	private Actor actor;

	private BitmapFont bitmapFont;
	private BitmapFont bitmapDigitFont;

	public String score = "0";
	public String highscore = "0";
	/**
	 * Seconds gathered since the stack last stepped; moveFillerStackDown compares it with the
	 * level's interval and then resets it.
	 */
	private float lastDeltaSum;

	private Stage stage;

	/**
	 * Space kept free below the on-screen controls. createScreen overwrites it by tier: 50 for
	 * widths up to 360 and 75 otherwise.
	 */
	private float adBannerHeightAtBottom;

	/**
	 * Only stores the game here; all drawing resources wait for createScreen, so no other method
	 * may be called before it.
	 */
	public FillerScreen(Game game) {
		super(game);
		_game = game;
		adBannerHeightAtBottom = 75;
	}

	@Override
	public void createScreen() {

		// The stage shares the game camera, so its hit tests and drawing use the same coordinates
		// as spriteBatch and the exit-dialog bounds.
		stage = new Stage(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(),
				true);
		stage.setCamera(_game.camera);

		bitmapFont = new BitmapFont();
		bitmapDigitFont = new BitmapFont();
		bitmapDigitFont.setColor(Color.BLACK);

		gameBackground = new GameSprite("bgYellow", 0, 0);

		exitOption = new GameSprite("exitOption", 0, 0);
		// The dialog is twice its texture width, capped at 90% of the screen. For a 300-wide
		// region on a 480 screen that is min(600, 432) = 432. The height scales by the same ratio,
		// and the dialog is then centered.
		exitOption.width = Math.min(exitOption.skin.getRegionWidth() * 2,
				_game.screenWidth * 9 / 10);
		exitOption.height = exitOption.width / exitOption.skin.getRegionWidth()
				* exitOption.skin.getRegionHeight();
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

		float boardCellsOriginX;
		float boardCellsOriginY;
		float adBannerHeightAtTop;

		// The offsets in each tier are measured down from the top edge. With no top banner,
		// adBannerHeightAtTop stays 0 and subtracts nothing.
		adBannerHeightAtTop = 0;
		adBannerHeightAtBottom = 75;
		// Tiers are picked by width at 240, 360 and 480, then by height at 1024. Each tier pairs a
		// board texture with its cell gap and the pixel offsets of the stack, preview, level,
		// score and high-score text, so these values must change together.
		if (_game.screenWidth <= 240) {
			adBannerHeightAtBottom = 50;
			board = new GameSprite("boardYellowVS", 0, 0);
			cellGap = 0.9f;

			boardCellsOriginX = 15;
			boardCellsOriginY = _game.screenHeight - 18 - adBannerHeightAtTop;

			nextCellsOriginX = 110;
			nextCellsOriginY = _game.screenHeight - 96 - adBannerHeightAtTop;

			levelStringX = 130;
			levelStringY = (_game.screenHeight - 110 - adBannerHeightAtTop);

			scoreStringOriginX = 140;
			scoreStringY = (_game.screenHeight - 22 - adBannerHeightAtTop);

			highscoreStringOriginX = 140;

			highscoreStringY = (_game.screenHeight - 42 - adBannerHeightAtTop);

			// A button gets at most 50 px, or whatever is left beside the board and a 15 px
			// margin. With a 100-wide board on a 240 screen that is min(50, 125) = 50.
			startButton.width = Math.min(50, _game.screenWidth
					- (board.width + 15));
			// levelButton uses the same texture and has not been resized yet, so its width is the
			// old width. The ratio new/old then scales startButton's height and keeps its aspect.
			// This is why levelButton's width is copied only afterwards.
			startButton.height = startButton.width / levelButton.width
					* startButton.height;
			levelButton.width = startButton.width;
			levelButton.height = startButton.height;
			musicButton.width = startButton.width;
			musicButton.height = startButton.height;
			modeButton.width = startButton.width;
			modeButton.height = startButton.height;

		} else if (_game.screenWidth <= 360) {
			adBannerHeightAtBottom = 50;
			board = new GameSprite("boardYellowS", 0, 0);
			cellGap = 1.200f;

			boardCellsOriginX = 21.5f;
			boardCellsOriginY = _game.screenHeight - 25 - adBannerHeightAtTop;

			nextCellsOriginX = 170;
			nextCellsOriginY = _game.screenHeight - 153 - adBannerHeightAtTop;

			levelStringX = 210;
			levelStringY = (_game.screenHeight - 175 - adBannerHeightAtTop);

			scoreStringOriginX = 225;
			scoreStringY = (_game.screenHeight - 36 - adBannerHeightAtTop);

			highscoreStringOriginX = 225;

			highscoreStringY = (_game.screenHeight - 67 - adBannerHeightAtTop);

			startButton.width = Math.min(50, _game.screenWidth
					- (board.width + 15));
			startButton.height = startButton.width / levelButton.width
					* startButton.height;
			levelButton.width = startButton.width;
			levelButton.height = startButton.height;
			musicButton.width = startButton.width;
			musicButton.height = startButton.height;
			modeButton.width = startButton.width;
			modeButton.height = startButton.height;

		} else if (_game.screenWidth <= 480) {
			adBannerHeightAtBottom = 75;

			board = new GameSprite("boardYellowM", 0, 0);
			cellGap = 2.150f;

			boardCellsOriginX = 32;
			boardCellsOriginY = _game.screenHeight - 37 - adBannerHeightAtTop;

			nextCellsOriginX = 274;
			nextCellsOriginY = _game.screenHeight - 245 - adBannerHeightAtTop;

			levelStringX = 335;
			levelStringY = (_game.screenHeight - 280 - adBannerHeightAtTop);

			scoreStringOriginX = 363;
			scoreStringY = (_game.screenHeight - 55 - adBannerHeightAtTop);

			highscoreStringOriginX = 363;

			highscoreStringY = (_game.screenHeight - 108 - adBannerHeightAtTop);

			startButton.width = Math.min(50, _game.screenWidth
					- (board.width + 15));
			startButton.height = startButton.width / levelButton.width
					* startButton.height;
			levelButton.width = startButton.width;
			levelButton.height = startButton.height;
			musicButton.width = startButton.width;
			musicButton.height = startButton.height;
			modeButton.width = startButton.width;
			modeButton.height = startButton.height;

		} else if (_game.screenHeight <= 1024) {
			adBannerHeightAtBottom = 75;

			board = new GameSprite("boardYellowL", 0, 0);
			cellGap = 1.5f;

			boardCellsOriginX = 38.5f;
			boardCellsOriginY = _game.screenHeight - 44 - adBannerHeightAtTop;

			nextCellsOriginX = 335.5f;
			nextCellsOriginY = _game.screenHeight - 300 - adBannerHeightAtTop;

			levelStringX = 420;
			levelStringY = (_game.screenHeight - 345 - adBannerHeightAtTop);

			scoreStringOriginX = 435;
			scoreStringY = (_game.screenHeight - 70 - adBannerHeightAtTop);

			highscoreStringOriginX = 435;

			highscoreStringY = (_game.screenHeight - 135 - adBannerHeightAtTop);

			startButton.width = Math.min(50, _game.screenWidth
					- (board.width + 15));
			startButton.height = startButton.width / levelButton.width
					* startButton.height;
			levelButton.width = startButton.width;
			levelButton.height = startButton.height;
			musicButton.width = startButton.width;
			musicButton.height = startButton.height;
			modeButton.width = startButton.width;
			modeButton.height = startButton.height;

		} else {
			adBannerHeightAtBottom = 75;

			board = new GameSprite("boardYellowVL", 0, 0);
			cellGap = 1.500f;

			boardCellsOriginX = 48;
			boardCellsOriginY = _game.screenHeight - 56 - adBannerHeightAtTop;

			nextCellsOriginX = 439;
			nextCellsOriginY = _game.screenHeight - 393 - adBannerHeightAtTop;

			levelStringX = 540;
			levelStringY = (_game.screenHeight - 455 - adBannerHeightAtTop);

			scoreStringOriginX = 570;
			scoreStringY = (_game.screenHeight - 85 - adBannerHeightAtTop);

			highscoreStringOriginX = 570;

			highscoreStringY = (_game.screenHeight - 170 - adBannerHeightAtTop);

			// Only the tallest tier doubles both fonts and draws bitmapFont in black. Its menu
			// buttons are also 1.5 times larger.
			bitmapFont.setColor(Color.BLACK);
			bitmapFont.setScale(2);
			bitmapDigitFont.setScale(2);

			startButton.width = 1.5f * Math.min(50, _game.screenWidth
					- (board.width + 15));
			startButton.height = startButton.width / levelButton.width
					* startButton.height;
			levelButton.width = startButton.width;
			levelButton.height = startButton.height;
			musicButton.width = startButton.width;
			musicButton.height = startButton.height;
			modeButton.width = startButton.width;
			modeButton.height = startButton.height;

		}

		// Narrow screens stack start, mode, level and music downward with 10 px gaps and shrink
		// both fonts. A width of exactly 360 takes the 40 px branch and keeps the font scales set
		// above.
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

		// The board sits 5 px from the left and top edges. setNavigationButtons and changeLayout
		// both read board.x and board.y, so these must be set before either is called.
		board.x = 5;
		board.y = _game.screenHeight - (board.height + 5) - adBannerHeightAtTop;

		// The coffee cup and the sound icon share the column at three quarters of the board width,
		// with their heights given as fractions of the board height below the top.
		coffeeCup.x = 3 * board.width / 4;
		coffeeCup.y = _game.screenHeight - 6 * board.height / 7
				- adBannerHeightAtTop;

		soundSymbol.x = 3 * board.width / 4;
		soundSymbol.y = _game.screenHeight - 19 * board.height / 20
				- adBannerHeightAtTop;

		// The cell texture comes from the same size tiers as the board, so cells match the board
		// art and its gap.
		TextureRegion square = ImageData.getSquare(getCellType());

		fillerHandle = new FillerHandle(cellGap);
		fillerHandle.initialize(square);
		fillerHandle.x = boardCellsOriginX;
		// Places the handle 20 cell heights, 19 gaps and half a gap below the stack origin, using
		// the square's width as its height. With a 10 px square and a 0.9 gap the handle sits 200
		// + 17.1 + 0.45 = 217.55 px below boardCellsOriginY.
		fillerHandle.y = boardCellsOriginY - square.getRegionWidth()
				* 20 - (19 * cellGap) - (cellGap / 2);

		// The bullet starts at cell index (0,0) and is not yet fired. It takes the handle's
		// position as its grid origin.
		fillerBullet = new Bullet(square, (short) 0, (short) 0, cellGap,
				fillerHandle.x, fillerHandle.y);

		fillerStack = new FillerStack(square, cellGap, this);
		fillerOption = new FillerOption();
		fillerOption.initialize(square, cellGap);
		fillerOption.x = nextCellsOriginX;
		fillerOption.y = nextCellsOriginY;

		// The stack uses the handle's origin, so the bullet's cell indices and the stack's cell
		// indices address the same grid.
		fillerStack.x = fillerHandle.x;
		fillerStack.y = fillerHandle.y;

		// stepDownSound is reused: at half volume for menu steps and at full volume for bullet
		// launches. rotateSound plays on bullet hits.
		rotateSound = Gdx.audio.newSound(Gdx.files
				.internal("data/tetrisrotate.wav"));
		stepDownSound = Gdx.audio.newSound(Gdx.files
				.internal("data/tetrismove.wav"));
		lineMatchSound = Gdx.audio.newSound(Gdx.files
				.internal("data/tetrismatch.wav"));
		gameOverSound = Gdx.audio.newSound(Gdx.files
				.internal("data/gameover.wav"));

		gameStartMusic = Gdx.audio.newSound(Gdx.files
				.internal("data/tetrisplay.wav"));

		leftButton = new TetrisButton(
				ImageData.getTexture("arrowBtnNormal"),
				ImageData.getTexture("arrowBtnPressed"));

		rightButton = new TetrisButton(
				ImageData.getTexture("arrowBtnNormal"),
				ImageData.getTexture("arrowBtnPressed"));

		upButton = new TetrisButton(ImageData.getTexture("arrowBtnNormal"),
				ImageData.getTexture("arrowBtnPressed"));
		downButton = new TetrisButton(ImageData.getTexture("arrowBtnNormal"),
				ImageData.getTexture("arrowBtnPressed"));

		shooterButton = new TetrisButton(
				ImageData.getTexture("rotateBtnNormal"),
				ImageData.getTexture("rotateBtnPressed"));

		// Must follow the board placement, because the button layout is derived from the space
		// under board.y.
		setNavigationButtons();

		// The stage draws actors in the order they are added and hit-tests the last-added first,
		// so later actors cover earlier ones.
		stage.addActor(leftButton);
		stage.addActor(rightButton);
		stage.addActor(upButton);
		stage.addActor(downButton);
		stage.addActor(shooterButton);

		stage.addActor(fillerHandle);

		stage.addActor(fillerStack);

		stage.addActor(fillerBullet);

		stage.addActor(fillerOption);

		stage.addActor(startButton);
		stage.addActor(modeButton);
		stage.addActor(levelButton);
		stage.addActor(musicButton);

		// The screen opens in the menu at level 1, with the stack in its matching level-01 menu
		// state.
		status = FillerState.MENU_DISPLAYING;

		fillerStack.status = FillerStackState.MENU_LEVEL_01;

		_game.level = 1;
		_game.levelStr = "01";

		// updateScore positions the score text, so it must run after the tier origins are set.
		// changeLayout runs last, because it reads the placed board and sets the cacheId that
		// update draws.
		highscore = String.valueOf(_game.highScore);

		updateScore();
		changeLayout(_game.gameLayout);

	}

	/**
	 * Lays out the five controls in units of onePart. The row spans 86 units, exactly the screen
	 * width when width is the limit. With board.y 300, a 75 px banner and a 480 screen, onePart is
	 * min(225/36, 480/86) ≈ 5.58. The shooter is 24 units square and each arrow is 17.
	 */
	public void setNavigationButtons() {
		// layout unit derived from the space below the board and the screen width
		float onePart = Math.min((board.y - adBannerHeightAtBottom) / 36,
				_game.screenWidth / 86.0f);
		shooterButton.width = onePart * 24;
		shooterButton.height = onePart * 24;

		upButton.width = onePart * 17;
		upButton.height = onePart * 17;

		leftButton.width = onePart * 17;
		leftButton.height = onePart * 17;

		rightButton.width = onePart * 17;
		rightButton.height = onePart * 17;

		downButton.width = onePart * 17;
		downButton.height = onePart * 17;

		// In this mode the shooter sits at the left (2 to 26 units) and the arrows follow it,
		// ending with the right arrow at 86. The other mode mirrors this: arrows from 2 and the
		// shooter from 60 to 84.
		if (_game.isButtonsLayoutOnRightMode) {
			shooterButton.x = onePart * 2;
			leftButton.x = shooterButton.x + shooterButton.width + onePart * 10
					+ onePart * 2;
			rightButton.x = shooterButton.x + shooterButton.width + onePart
					* 10 + onePart * 33;

			downButton.x = shooterButton.x + shooterButton.width + onePart * 10
					+ onePart * 17.5f;
			upButton.x = downButton.x;

		} else {
			shooterButton.x = onePart * 60;
			leftButton.x = onePart * 2;
			rightButton.x = onePart * 33;

			downButton.x = onePart * 17.5f;
			upButton.x = downButton.x;

		}

		// The midpoint between the top of the banner and the bottom of the board. The shooter is
		// centered on it; up and down sit 2 units above and below it.
		float centerY = (board.y - adBannerHeightAtBottom) / 2
				+ adBannerHeightAtBottom;
		shooterButton.y = centerY - 12 * onePart;
		leftButton.y = centerY - onePart * 7.5f;
		rightButton.y = leftButton.y;
		downButton.y = centerY - 2 * onePart - downButton.height;
		upButton.y = centerY + 2 * onePart;
	}

	/**
	 * Vibrates for the given number of milliseconds, but only when the game's vibrate setting is
	 * on.
	 */
	public void vibrateDevice(int time) {
		if (_game.isVibrateEnabled) {
			Gdx.input.vibrate(time);
		}
	}

	/**
	 * Labels that update draws beside the menu buttons and the shooter.
	 */
	final String levelString = "level";
	final String pauseString = "pause";
	final String startString = "start";
	final String modeString = "mode";
	final String musicString = "music";
	final String speedString = "speed";

	public float levelStringX;
	public float levelStringY;

	public float highscoreStringOriginX;

	/**
	 * The score and high-score strings are right-aligned: their X is the origin minus the rendered
	 * width, recomputed whenever the text changes.
	 */
	public float highscoreStringX;
	public float highscoreStringY;

	public float scoreStringOriginX;
	public float scoreStringX;
	public float scoreStringY;

	/**
	 * Right-aligns the score, raises the high score when the score beats it and reports that to
	 * the listener, then may raise the level. Integer.parseInt throws if _game.score is not a
	 * decimal number.
	 */
	public void updateScore() {
		scoreStringX = scoreStringOriginX
				- bitmapDigitFont.getBounds(_game.score).width;
		if (Integer.parseInt(_game.score) > _game.highScore) {
			_game.highScore = Integer.parseInt(_game.score);
			_game.gdxEventListener.scoreUpdated(_game.highScore);
			highscore = _game.score;

		}
		// level rises when the score reaches certain thousands
		switch ((short) (Integer.parseInt(_game.score) / 1000)) {

		case 2:
			if (_game.level < 2) {
				_game.level = 2;
				_game.levelStr = "02";
			}
			break;
		case 5:
			if (_game.level < 3) {
				_game.level = 3;
				_game.levelStr = "03";
			}
			break;
		case 10:
			if (_game.level < 4) {
				_game.level = 4;
				_game.levelStr = "04";
			}
			break;
		case 25:
			if (_game.level < 5) {
				_game.level = 5;
				_game.levelStr = "05";
			}
			break;
		}

		// Re-aligned after the update above, because highscore may have just changed to the
		// current score.
		highscoreStringX = highscoreStringOriginX
				- bitmapDigitFont.getBounds(highscore).width;

	}

	/**
	 * The bullet advances two steps per frame and checks for a hit after each step while it still
	 * flies. The stack cell passed over between frames is still tested that way. Each addStackCell
	 * that reports a completed line is worth 100 points.
	 */
	private void throttleBullets(float delta) {

		if (fillerBullet.hasGotFired) {
			fillerBullet.throttle();

			// Setting hasGotFired to false on a hit makes the guard on the second step skip its
			// test. So at most one cell is added per bullet.
			if (fillerStack.checkStackCell(fillerBullet.cellXIndex,
					fillerBullet.cellYIndex)) {
				playBulletHitSound();

				fillerBullet.hasGotFired = false;
				if (fillerStack.addStackCell(fillerBullet.cellXIndex,
						fillerBullet.cellYIndex)) {
					playLineClearedSound();
					// Both the score string and its position are rebuilt; updateScore also handles
					// the high score and the level rise.
					_game.score = String.valueOf(Integer.parseInt(_game.score) + 100);
					updateScore();

				}
			}
			fillerBullet.throttle();

			if (fillerBullet.hasGotFired && fillerStack.checkStackCell(fillerBullet.cellXIndex,
					fillerBullet.cellYIndex)) {
				playBulletHitSound();

				fillerBullet.hasGotFired = false;
				if (fillerStack.addStackCell(fillerBullet.cellXIndex,
						fillerBullet.cellYIndex)) {
					playLineClearedSound();
					_game.score = String.valueOf(Integer.parseInt(_game.score) + 100);
					updateScore();

				}
			}

		}

	}

	/**
	 * Only one bullet flies at a time; a shot while one is in flight is ignored. The indices are
	 * copied from the handle's nozzle before setCellCoordinates is called, so the bullet starts at
	 * the nozzle cell.
	 */
	private void fireFillerBullet() {
		if (!fillerBullet.hasGotFired) {
			playBulletLaunchSound();
			fillerBullet.cellXIndex = fillerHandle.nozzleXIndex;
			fillerBullet.cellYIndex = fillerHandle.nozzleYIndex;
			fillerBullet.setCellCoordinates();
			fillerBullet.hasGotFired = true;
			fillerBullet.direction = BulletDirection.DIR_UP;
		}

	}

	/**
	 * The stack steps every (6 - level) × 0.6 s: 3.0 s at level 1 and 0.6 s at level 5.
	 */
	private void moveFillerStackDown(float delta) {

		lastDeltaSum += delta;

		if (lastDeltaSum >= (6 - _game.level) * 0.6f) {
			// When the stack cannot come down, a spare option is used first if removeOption
			// returns true, leading to OPTION_OVER and a restart. Otherwise the game ends. In both
			// cases the handle exits and any bullet in flight is dropped.
			if (!fillerStack.bringStackDown(fillerHandle.nozzleXIndex)) {

				if (fillerOption.removeOption()) {
					status = FillerState.OPTION_OVER;
					fillerStack.stackOver();
					playGameOverSound();
				} else {
					status = FillerState.GAME_OVER;
					fillerStack.status = FillerStackState.OVER;
					playGameOverSound();
				}

				fillerHandle.status = FillerHandleState.EXIT;
				fillerBullet.hasGotFired = false;
			} else {
				fillerStack.addRow();

			}
			// Reset after either branch; time beyond the interval is dropped rather than carried
			// over.
			lastDeltaSum = 0.0f;
		}

	}

	/**
	 * Resets the score without calling updateScore, so the high score and the level chosen in the
	 * menu are kept. fillerOption is given a fresh set, and the start sound plays at half volume
	 * when music is on.
	 */
	public void startNewGame() {

		score = "0";
		_game.score = "0";
		scoreStringX = scoreStringOriginX - bitmapDigitFont.getBounds(_game.score).width;
		vibrateDevice(500);
		status = FillerState.GAME_PLAYING;

		fillerStack.status = FillerStackState.PLAYING;
		fillerStack.loadStack();

		fillerHandle.status = FillerHandleState.PLAYING_NO_PRESS;

		fillerOption.initialize(ImageData.getSquare(getCellType()), cellGap);
		if (_game.isMusicEnabled) {
			gameStartMusic.play(0.5f);
		}
	}

	/**
	 * After GAME_OVER it returns to the menu at level 1. After OPTION_OVER or STACK_OVER it resets
	 * the handle and reloads the stack to resume play. Every button is released in all cases, so
	 * none stays pressed across the change.
	 */
	public void boardAnimationCompleted() {

		if (status == FillerState.GAME_OVER) {
			status = FillerState.MENU_DISPLAYING;
			fillerHandle.status = FillerHandleState.EXIT;

			_game.level = 1;
			_game.levelStr = "01";
		} else if (status == FillerState.OPTION_OVER
				|| status == FillerState.STACK_OVER) {
			status = FillerState.GAME_PLAYING;
			fillerHandle.status = FillerHandleState.PLAYING_NO_PRESS;
			fillerHandle.resetHandle();
			fillerStack.status = FillerStackState.PLAYING;
			fillerStack.loadStack();
		}

		upButton.releaseButton();
		downButton.releaseButton();
		leftButton.releaseButton();
		rightButton.releaseButton();
		shooterButton.releaseButton();
	}

	@Override
	public void startGame() {
		startNewGame();
	}

	/**
	 * Order per frame: clear, cached background and board, sound icon and text, then the stage.
	 * The stage acts before the bullet and stack logic runs, and the exit dialog is drawn last so
	 * it covers everything else.
	 */
	@Override
	public void update(float delta) {

		Gdx.gl.glClearColor(255, 255, 255, 0);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		_game.camera.update();

		_game.spriteBatch.setProjectionMatrix(_game.camera.combined);
		_game.spriteCache.setProjectionMatrix(_game.camera.combined);

		_game.spriteCache.begin();
		_game.spriteCache.draw(cacheId);

		_game.spriteCache.end();

		_game.spriteBatch.begin();

		_game.spriteBatch.draw(soundSymbol.skin, soundSymbol.x, soundSymbol.y,
				soundSymbol.width, soundSymbol.height);

		// The start button's label reads "pause" while playing and "start" otherwise. The coffee
		// cup appears only while paused.
		switch (status) {

		case GAME_PLAYING:

			bitmapFont.draw(_game.spriteBatch, pauseString, startButton.x + 5,
					startButton.y + 15 + startButton.height);

			bitmapDigitFont.draw(_game.spriteBatch, _game.levelStr,
					levelStringX, levelStringY);

			bitmapDigitFont.draw(_game.spriteBatch, speedString,
					shooterButton.x + shooterButton.width / 2 - 20,
					shooterButton.y + shooterButton.height + 12);

			break;

		case PAUSE:

			_game.spriteBatch.draw(coffeeCup.skin, coffeeCup.x, coffeeCup.y,
					coffeeCup.width, coffeeCup.height);

			bitmapFont.draw(_game.spriteBatch, startString, startButton.x + 5,
					startButton.y + 15 + startButton.height);

			break;

		default:

			bitmapFont.draw(_game.spriteBatch, startString, startButton.x + 5,
					startButton.y + 15 + startButton.height);

			break;
		}

		bitmapDigitFont.draw(_game.spriteBatch, _game.score, scoreStringX,
				scoreStringY);

		bitmapDigitFont.draw(_game.spriteBatch, highscore,
				highscoreStringX, highscoreStringY);

		bitmapFont.draw(_game.spriteBatch, modeString, modeButton.x + 5,
				modeButton.y + 15 + modeButton.height);
		bitmapFont.draw(_game.spriteBatch, levelString, levelButton.x + 5,
				levelButton.y + 15 + levelButton.height);
		bitmapFont.draw(_game.spriteBatch, musicString, musicButton.x + 5,
				musicButton.y + 15 + musicButton.height);

		_game.spriteBatch.end();

		// Pause skips stage.act, which freezes every actor, but stage.draw below still renders
		// them.
		switch (status) {

		case GAME_PLAYING:

			stage.act(delta);

			throttleBullets(delta);
			moveFillerStackDown(delta);

			break;

		case PAUSE:
			break;

		default:
			stage.act(delta);
			break;
		}

		stage.draw();

		_game.spriteBatch.begin();
		if (status == FillerState.EXIT_OPTION_DISPLAYING) {
			_game.spriteBatch.draw(exitOption.skin, exitOption.x,
					exitOption.y, exitOption.width, exitOption.height);

		}

		_game.spriteBatch.end();

	}

	/**
	 * Id returned by spriteCache.endCache in changeLayout; update draws this cache each frame.
	 */
	public int cacheId;

	private Sound rotateSound;
	private Sound stepDownSound;
	public Sound lineMatchSound;
	private Sound gameOverSound;

	public Sound gameStartMusic;

	/**
	 * Pixel spacing between cells, set by tier and passed to the handle, bullet, stack and option.
	 */
	float cellGap;

	public float nextCellsOriginX;
	public float nextCellsOriginY;

	/**
	 * Picks the background and board textures by color and by the same size tiers as createScreen;
	 * LAYOUT_BLACK pairs a grey background with the white boards. It then rebuilds the game's
	 * shared SpriteCache. clear() discards every cache in it, so cacheId must be replaced here.
	 */
	@Override
	public void changeLayout(GameLayout gameLayout) {

		switch (gameLayout) {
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
	 * The first exit event opens the dialog and saves the current state. A second one while the
	 * dialog is showing exits through the listener.
	 */
	@Override
	public void handleExitEvent() {
		if (status != FillerState.EXIT_OPTION_DISPLAYING) {
			prevStatus = status;
			status = FillerState.EXIT_OPTION_DISPLAYING;
		} else {
			_game.gdxEventListener.exitPressed();
		}
	}

	/**
	 * Reads the live pointer position from Gdx.input rather than the x and y arguments. The music
	 * button toggles in every state; the new icon sprite takes over the old position. Every touch
	 * is reported as handled.
	 */
	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {

		stage.toStageCoordinates(Gdx.input.getX(), Gdx.input.getY(), point);
		actor = stage.hit(point.x, point.y);
		if (actor == musicButton) {
			_game.isMusicEnabled = !_game.isMusicEnabled;
			_game.gdxEventListener.musicModeChanged(_game.isMusicEnabled);
			float prevSoundX = soundSymbol.x;
			float prevSoundY = soundSymbol.y;
			if (_game.isMusicEnabled) {
				soundSymbol = new GameSprite("soundon", 0, 0);
			} else {
				soundSymbol = new GameSprite("soundoff", 0, 0);
			}
			soundSymbol.x = prevSoundX;
			soundSymbol.y = prevSoundY;
		} else {
			switch (status) {
			case GAME_PLAYING:

				// Left and right only set the handle's press state; movement continues until a
				// release sets PLAYING_NO_PRESS. The start button pauses the game.
				if (actor instanceof TetrisButton) {
					TetrisButton tButton = (TetrisButton) actor;
					tButton.pressButton();
					if (tButton == leftButton) {
						fillerHandle.status = FillerHandleState.PLAYING_LEFT_PRESS;
					} else if (tButton == rightButton) {
						fillerHandle.status = FillerHandleState.PLAYING_RIGHT_PRESS;
					} else if (tButton == upButton || tButton == downButton) {
						// up and down have no action in this game
					} else if (tButton == startButton) {
						status = FillerState.PAUSE;
					} else if (tButton == shooterButton) {
						fireFillerBullet();

					}
				}
				break;

			case MENU_DISPLAYING:
				// Menu taps are ignored unless the stack reports WAITING.
				if (fillerStack.status == FillerStackState.WAITING) {
					if (actor == levelButton) {
						// Levels cycle 1→2→3→4→5→1, with the stack switched to the matching menu
						// state. Any other level value is left as it is, but the progress sound
						// still plays.
						switch (_game.level) {
						case 1:
							fillerStack.status = FillerStackState.MENU_LEVEL_02;
							_game.level = 2;
							_game.levelStr = "02";
							break;
						case 2:
							fillerStack.status = FillerStackState.MENU_LEVEL_03;
							_game.level = 3;
							_game.levelStr = "03";
							break;
						case 3:
							fillerStack.status = FillerStackState.MENU_LEVEL_04;
							_game.level = 4;
							_game.levelStr = "04";
							break;
						case 4:
							fillerStack.status = FillerStackState.MENU_LEVEL_05;
							_game.level = 5;
							_game.levelStr = "05";
							break;
						case 5:
							fillerStack.status = FillerStackState.MENU_LEVEL_01;
							_game.level = 1;
							_game.levelStr = "01";
							break;
						}
						playProgressSound();

					} else if (actor == modeButton) {
						// Modes cycle through twelve values:
						// BRICKS→ARCANOID→RACING→BATTLE→SLIDER→SHOOTER→FILLER→LINOID→TENNIS→RALLEY→SNAKES_B→SNAKES→BRICKS.
						// Each step sets the matching stack state.
						switch (_game.screenMode) {
						case GAME_SCREEN_BRICKS:
							_game.screenMode = GameScreen.GAME_SCREEN_ARCANOID;
							fillerStack.status = FillerStackState.MODE_ARCANOID;
							break;
						case GAME_SCREEN_SNAKES:
							_game.screenMode = GameScreen.GAME_SCREEN_BRICKS;
							fillerStack.status = FillerStackState.MODE_BRICKS;
							break;

						case GAME_SCREEN_ARCANOID:
							_game.screenMode = GameScreen.GAME_SCREEN_RACING;
							fillerStack.status = FillerStackState.MODE_RACING;
							break;
						case GAME_SCREEN_RACING:
							_game.screenMode = GameScreen.GAME_SCREEN_BATTLE;
							fillerStack.status = FillerStackState.MODE_BATTLE;
							break;
						case GAME_SCREEN_BATTLE:
							_game.screenMode = GameScreen.GAME_SCREEN_SLIDER;
							fillerStack.status = FillerStackState.MODE_SLIDER;
							break;
						case GAME_SCREEN_SLIDER:
							_game.screenMode = GameScreen.GAME_SCREEN_SHOOTER;
							fillerStack.status = FillerStackState.MODE_SHOOTER;
							break;
						case GAME_SCREEN_SHOOTER:
							_game.screenMode = GameScreen.GAME_SCREEN_FILLER;
							fillerStack.status = FillerStackState.MODE_FILLER;
							break;
						case GAME_SCREEN_FILLER:
							_game.screenMode = GameScreen.GAME_SCREEN_LINOID;
							fillerStack.status = FillerStackState.MODE_LINOID;
							break;
						case GAME_SCREEN_LINOID:
							_game.screenMode = GameScreen.GAME_SCREEN_TENNIS;
							fillerStack.status = FillerStackState.MODE_TENNIS;
							break;
						case GAME_SCREEN_TENNIS:
							_game.screenMode = GameScreen.GAME_SCREEN_RALLEY;
							fillerStack.status = FillerStackState.MODE_RALLEY;
							break;
						case GAME_SCREEN_RALLEY:
							_game.screenMode = GameScreen.GAME_SCREEN_SNAKES_B;
							fillerStack.status = FillerStackState.MODE_SNAKES_B;
							break;
						case GAME_SCREEN_SNAKES_B:
							_game.screenMode = GameScreen.GAME_SCREEN_SNAKES;
							fillerStack.status = FillerStackState.MODE_SNAKES;
							break;
						}
						playProgressSound();

					}

					else if (actor == startButton) {

						// FILLER starts on this screen. Other modes switch screens and start the
						// new one through a cast to TetrisGame, which throws if the game is of
						// another class. Any mode not listed, BRICKS among them, goes to
						// SCREEN_MAIN.
						if (_game.screenMode == GameScreen.GAME_SCREEN_FILLER) {
							startNewGame();
						} else if (_game.screenMode == GameScreen.GAME_SCREEN_BATTLE) {
							_game.setScreen(AppConstants.SCREEN_BATTLE);
							((TetrisGame) _game).startGame();
						} else if (_game.screenMode == GameScreen.GAME_SCREEN_SNAKES) {
							_game.setScreen(AppConstants.SCREEN_SNAKES);
							((TetrisGame) _game).startGame();
						} else if (_game.screenMode == GameScreen.GAME_SCREEN_ARCANOID) {
							_game.setScreen(AppConstants.SCREEN_ARCANOID);
							((TetrisGame) _game).startGame();
						} else if (_game.screenMode == GameScreen.GAME_SCREEN_RACING) {
							_game.setScreen(AppConstants.SCREEN_RACING);
							((TetrisGame) _game).startGame();
						} else if (_game.screenMode == GameScreen.GAME_SCREEN_SLIDER) {
							_game.setScreen(AppConstants.SCREEN_SLIDER);
							((TetrisGame) _game).startGame();
						} else if (_game.screenMode == GameScreen.GAME_SCREEN_SHOOTER) {
							_game.setScreen(AppConstants.SCREEN_SHOOTER);
							((TetrisGame) _game).startGame();
						} else if (_game.screenMode == GameScreen.GAME_SCREEN_LINOID) {
							_game.setScreen(AppConstants.SCREEN_LINOID);
							((TetrisGame) _game).startGame();
						} else if (_game.screenMode == GameScreen.GAME_SCREEN_TENNIS) {
							_game.setScreen(AppConstants.SCREEN_TENNIS);
							((TetrisGame) _game).startGame();
						} else if (_game.screenMode == GameScreen.GAME_SCREEN_RALLEY) {
							_game.setScreen(AppConstants.SCREEN_RALLEY);
							((TetrisGame) _game).startGame();
						} else if (_game.screenMode == GameScreen.GAME_SCREEN_SNAKES_B) {
							_game.setScreen(AppConstants.SCREEN_SNAKES_B);
							((TetrisGame) _game).startGame();
						} else {
							_game.setScreen(AppConstants.SCREEN_MAIN);
							((TetrisGame) _game).startGame();
						}

					}
				}
				break;
			case PAUSE:
				if (actor == startButton) {
					status = FillerState.GAME_PLAYING;
				}
				break;

			default:
				break;
			}
		}

		return true;
	}

	/**
	 * A release over any button goes to handleButtonRelease. Otherwise, while the exit dialog is
	 * showing, a tap beyond three quarters of its height from exitOption.y exits (left half) or
	 * restores prevStatus (right half). Any other tap inside the dialog calls appPressed.
	 */
	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {

		stage.toStageCoordinates(Gdx.input.getX(), Gdx.input.getY(), point);

		Actor actor = stage.hit(point.x, point.y);
		if (actor instanceof TetrisButton) {
			handleButtonRelease(x, y);
		} else if (status == FillerState.EXIT_OPTION_DISPLAYING) {
			if (point.y > exitOption.y && point.y < exitOption.y + exitOption.height
					&& point.x > exitOption.x && point.x < exitOption.x + exitOption.width) {
				// bottom quarter holds the exit / cancel choices, the rest opens the app link
				if (point.y > exitOption.y + 3 * exitOption.height / 4) {
					if (point.x > exitOption.x && point.x < exitOption.x + exitOption.width) {
						if (point.x < exitOption.x + exitOption.width / 2) {
							_game.gdxEventListener.exitPressed();
						} else {
							status = prevStatus;
						}
					}
				} else {
					_game.gdxEventListener.appPressed();
				}
			}
		}

		return false;
	}

	/**
	 * A drag is handled as a release of whatever button is now under the pointer.
	 */
	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		stage.toStageCoordinates(Gdx.input.getX(), Gdx.input.getY(), point);
		handleButtonRelease(x, y);

		return false;

	}

	/**
	 * Ignores its x and y arguments and hit-tests the live pointer position instead. It acts only
	 * in GAME_PLAYING: it releases the button and stops the handle if that button is left or
	 * right.
	 */
	private void handleButtonRelease(int x, int y) {
		stage.toStageCoordinates(Gdx.input.getX(), Gdx.input.getY(), point);
		Actor actor = stage.hit(point.x, point.y);
		switch (status) {
		case GAME_PLAYING:
			if (actor instanceof TetrisButton) {
				TetrisButton tButton = (TetrisButton) actor;
				tButton.releaseButton();
				if (tButton == leftButton) {
					fillerHandle.status = FillerHandleState.PLAYING_NO_PRESS;
				} else if (tButton == rightButton) {
					fillerHandle.status = FillerHandleState.PLAYING_NO_PRESS;
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Each sound plays only when music is enabled.
	 */
	public void playLineClearedSound() {
		if (_game.isMusicEnabled) {
			lineMatchSound.play(1.0f);
		}

	}

	public void playProgressSound() {
		if (_game.isMusicEnabled) {
			stepDownSound.play(0.5f);
		}

	}

	public void playGameOverSound() {
		if (_game.isMusicEnabled) {
			gameOverSound.play(1.0f);
		}
		// Vibration is gated only by its own setting, not by the music setting.
		vibrateDevice(500);

	}

	public void playBulletHitSound() {
		if (_game.isMusicEnabled) {
			rotateSound.play(1.0f);
		}
	}

	public void playBulletLaunchSound() {
		if (_game.isMusicEnabled) {
			stepDownSound.play(1.0f);
		}
	}

	/**
	 * Cell size tiers. The S tier ends at width 360, as the board layout tiers do.
	 */
	public String getCellType() {
		// For example, a 320-wide screen gives "squareS", and a 600-wide screen that is 1280 tall
		// gives "squareVL".
		return _game.screenWidth <= 240 ? "squareVS"
				: _game.screenWidth <= 360 ? "squareS"
						: _game.screenWidth <= 480 ? "squareM"
								: _game.screenHeight <= 1024 ? "squareL"
										: "squareVL";
	}

	/**
	 * Releases the fonts, the stage and the five sounds created in createScreen; the screen cannot
	 * be drawn after this.
	 */
	@Override
	public void destroy() {
		bitmapFont.dispose();
		bitmapDigitFont.dispose();
		stage.dispose();
		rotateSound.dispose();
		stepDownSound.dispose();
		lineMatchSound.dispose();
		gameOverSound.dispose();
		gameStartMusic.dispose();
	}

	/**
	 * Recomputes the controls from the current board position, the banner height and
	 * isButtonsLayoutOnRightMode.
	 */
	@Override
	public void optionsSet() {
		setNavigationButtons();
	}

}
