/*
 * Runs a shooter game screen and the shared menu that chooses level, mode and music and launches
 * the other game screens. createScreen picks one of five screen-size tiers, then uses it to size
 * and place the board, the buttons and the text. It builds the handle, stack, bullets and option
 * sprites on a scene2d Stage, and changeLayout caches the background and board in the game's
 * SpriteCache. Each frame, update draws the cache, the labels and the stage; while GAME_PLAYING it
 * also moves the player's bullet, lowers the stack and fires stack bullets on timers that depend
 * on the level. The touch callbacks turn button hits into handle moves, firing, pausing, menu
 * cycling and exit-dialog choices, and the ShooterState held in status decides which of these act.
 */
package com.garrerex.paper.brick.main.screens;

import com.garrerex.paper.brick.main.Game;
import com.garrerex.paper.brick.main.Game.GameScreen;
import com.garrerex.paper.brick.main.TetrisGame;
import com.garrerex.paper.brick.main.apps.AppConstants;
import com.garrerex.paper.brick.main.data.ImageData;
import com.garrerex.paper.brick.main.sprites.Bullet;
import com.garrerex.paper.brick.main.sprites.Bullet.BulletDirection;
import com.garrerex.paper.brick.main.sprites.GameSprite;
import com.garrerex.paper.brick.main.sprites.ShooterHandle;
import com.garrerex.paper.brick.main.sprites.ShooterHandle.ShooterHandleStates;
import com.garrerex.paper.brick.main.sprites.ShooterOption;
import com.garrerex.paper.brick.main.sprites.ShooterStack;
import com.garrerex.paper.brick.main.sprites.ShooterStack.ShooterStackStates;
import com.garrerex.paper.brick.main.sprites.ShooterStackBullet;
import com.garrerex.paper.brick.main.sprites.StackCell;
import com.garrerex.paper.brick.main.sprites.TetrisButton;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class ShooterScreen extends Screen {

	private GameSprite gameBackground;
	private GameSprite board;
	private GameSprite coffeeCup;
	private GameSprite soundSymbol;
	private GameSprite exitOption;
	private ShooterStack shooterStack;
	private ShooterOption shooterOption;
	private ShooterHandle shooterHandle;
	private Stage stage;
	public TetrisButton shooterButton, leftButton, rightButton;
	private TetrisButton upButton, downButton, levelButton, modeButton, musicButton, startButton;
	public String score = "0";
	public String highscore = "0";

	public float scoreStringX, scoreStringY, scoreStringOriginX;
	public float highscoreStringX, highscoreStringOriginX, highscoreStringY;
	public float levelStringX, levelStringY;
	private Bullet shooterBullet;
	private ShooterStackBullet stackBullet;
	private BitmapFont bitmapFont, bitmapDigitFont;
	public Sound lineMatchSound, gameStartMusic;
	private Sound rotateSound, stepDownSound, gameOverSound;
	public int cacheId;
	private Actor actor;

	/**
	 * status drives drawing, stage updates and touch handling; prevStatus keeps the status that
	 * was active when the exit dialog opened, so that cancelling the dialog can restore it.
	 */
	public ShooterState status, prevStatus;
	/**
	 * Gap between grid cells in pixels. It is set per screen tier in createScreen and passed to
	 * every cell-based sprite, so all of them share one grid spacing.
	 */
	float cellGap;

	/**
	 * Set by touchDown on the shooter button and cleared by handleButtonRelease. While it stays
	 * true, update fires a new bullet as soon as the previous one is gone.
	 */
	private boolean isShooterButtonPressed;
	/**
	 * Reused by every touch callback to hold stage coordinates, so no Vector2 is allocated per
	 * event.
	 */
	private Vector2 point = new Vector2();
	/**
	 * Time accumulated since the last stack step (lastDeltaSum) and since the last stack-bullet
	 * step. Each is reset to zero only once its threshold is reached.
	 */
	private float lastDeltaSum, lastDeltaSumShooterStackBullet;
	public float nextCellsOriginX, nextCellsOriginY;
	public Game _game;
	
	/**
	 * GAME_OVER returns to the menu once boardAnimationCompleted runs. OPTION_OVER and STACK_OVER
	 * end only the current round, and boardAnimationCompleted starts the next round.
	 */
	static public enum ShooterState {
		GAME_OVER, GAME_PLAYING, MENU_DISPLAYING, PAUSE, EXIT_OPTION_DISPLAYING, OPTION_OVER, STACK_OVER;
	}

	final String startString = "start";
	final String pauseString = "pause";
	final String levelString = "level";
	final String modeString = "mode";
	final String musicString = "music";
	final String speedString = "speed";
	/**
	 * The default of 75 is replaced by the tier value in createScreen, before setNavigationButtons
	 * reads it.
	 */
	private float adBannerHeightAtBottom = 75;
	
	/**
	 * Keeps the game reference in _game. Everything else is built later in createScreen.
	 */
	public ShooterScreen(Game game) {
		super(game);
		_game = game;
	}

	@Override
	public void createScreen() {

		// The tier chosen below depends on width up to 480 and on height after that. For example,
		// a 600x1280 screen fails the three width tests and the height test, so it uses the VL
		// assets and a font scaled by 2.
		stage = new Stage(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(),
				true);
		stage.setCamera(_game.camera);
		bitmapFont = new BitmapFont();
		bitmapDigitFont = new BitmapFont();
		bitmapDigitFont.setColor(Color.BLACK);
		gameBackground = new GameSprite("bgYellow", 0, 0);
		
		exitOption = new GameSprite("exitOption", 0, 0);
		// The dialog is drawn at twice the texture width, capped at 90% of the screen width, and
		// the height is scaled by the same ratio. For example, a 200x100 region on a 300-wide
		// screen gives a width of min(400, 270) = 270 and a height of 135.
		exitOption.width = Math.min(exitOption.skin.getRegionWidth() * 2, 9
				* _game.screenWidth / 10);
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

		float adBannerHeightAtTop;
		float boardCellsOriginX;
		float boardCellsOriginY;
		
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
			// The button is at most 50 wide and never wider than the space left beside the board,
			// with 15 pixels kept free.
			startButton.width = Math.min(50, (_game.screenWidth
					- (board.width + 15)));
			// levelButton, built from the same texture and not yet resized, supplies the unscaled
			// width here, so the height shrinks by the same factor as the width. levelButton is
			// resized only after this line.
			startButton.height = startButton.width / levelButton.width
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

			startButton.width = Math.min(50, (_game.screenWidth
					- (board.width + 15)));
			startButton.height = startButton.width / levelButton.width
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

			startButton.width = Math.min(50, (_game.screenWidth
					- (board.width + 15)));
			startButton.height = startButton.width / levelButton.width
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

			startButton.width = Math.min(50, (_game.screenWidth
					- (board.width + 15)));
			startButton.height = startButton.width / levelButton.width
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

			bitmapFont.setColor(Color.BLACK);
			bitmapFont.setScale(2);
			bitmapDigitFont.setScale(2);
			// Only the largest tier scales the width by 1.5 after the cap, so its buttons can
			// reach 75 pixels.
			startButton.width = 1.5f * Math.min(50, (_game.screenWidth
					- (board.width + 15)));
			startButton.height = startButton.width / levelButton.width
					* startButton.height;
			levelButton.width = startButton.width;
			levelButton.height = startButton.height;
			musicButton.width = startButton.width;
			musicButton.height = startButton.height;
			modeButton.width = startButton.width;
			modeButton.height = startButton.height;
		}

		// This test uses < 360, while the tiers above use <= 360. A screen exactly 360 wide
		// therefore gets the S board but the wider 40-pixel spacing of the else branch.
		if (_game.screenWidth < 360) {
			// The four option buttons stack down the right of the board in the order start, mode,
			// level, music, each placed below the one before it.
			startButton.x = board.width + 10;
			startButton.y = _game.screenHeight - 20 - startButton.height
					- adBannerHeightAtTop;
			modeButton.x = startButton.x;
			modeButton.y = startButton.y - 10 - modeButton.height;
			levelButton.x = modeButton.x;
			levelButton.y = modeButton.y - 10 - levelButton.height;
			musicButton.x = levelButton.x;
			musicButton.y = levelButton.y - 10 - musicButton.height;
			// Small screens shrink both fonts. This runs after the tier branch, so it applies to
			// every width under 360.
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

		// board.y must be set before setNavigationButtons runs, because that method sizes the
		// controls from the space between the ad banner and the bottom of the board.
		board.x = 5;
		board.y = _game.screenHeight - (5 + board.height)
				- adBannerHeightAtTop;
		coffeeCup.x = 3 * board.width / 4;
		coffeeCup.y = _game.screenHeight - 6 * board.height / 7
				- adBannerHeightAtTop;
		soundSymbol.x = 3 * board.width / 4;
		soundSymbol.y = _game.screenHeight - 19 * board.height / 20
				- adBannerHeightAtTop;

		TextureRegion region = ImageData.getSquare(getCellType());
		shooterHandle = new ShooterHandle(cellGap);
		shooterHandle.initialize(region);
		// the handle sits at the bottom row of the 20-row board grid
		shooterHandle.x = boardCellsOriginX;
		// The offset spans 20 cells of region width, the 19 gaps between them and half a gap. For
		// example, 10-pixel cells with a 1.2 gap place the handle 200 + 22.8 + 0.6 = 223.4 pixels
		// below boardCellsOriginY.
		shooterHandle.y = boardCellsOriginY - region.getRegionWidth() * 20
				- 19 * cellGap - cellGap / 2;
		// Both bullets start at the handle position with indices 0,0. Their real cell indices are
		// set each time they are fired.
		shooterBullet = new Bullet(region, (short) 0, (short) 0, cellGap,
				shooterHandle.x, shooterHandle.y);
		stackBullet = new ShooterStackBullet(region, (short) 0, (short) 0,
				cellGap, shooterHandle.x, shooterHandle.y);
		// The stack receives this screen, so it can reach the screen's public members.
		shooterStack = new ShooterStack(region, cellGap, this);
		shooterOption = new ShooterOption();
		shooterOption.initialize(region, cellGap);
		shooterOption.x = nextCellsOriginX;
		shooterOption.y = nextCellsOriginY;
		shooterStack.x = shooterHandle.x;
		shooterStack.y = shooterHandle.y;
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
		rightButton = new TetrisButton(ImageData.getTexture("arrowBtnNormal"),
				ImageData.getTexture("arrowBtnPressed"));
		upButton = new TetrisButton(ImageData.getTexture("arrowBtnNormal"),
				ImageData.getTexture("arrowBtnPressed"));
		downButton = new TetrisButton(ImageData.getTexture("arrowBtnNormal"),
				ImageData.getTexture("arrowBtnPressed"));
		shooterButton = new TetrisButton(ImageData.getTexture("rotateBtnNormal"),
				ImageData.getTexture("rotateBtnPressed"));

		// Must run after the five control buttons exist and after board.y is set, because it
		// writes their sizes and positions.
		setNavigationButtons();
		// The actors are added in this order, so later ones such as the option buttons are drawn
		// over earlier ones during stage.draw.
		stage.addActor(leftButton);
		stage.addActor(rightButton);
		stage.addActor(upButton);
		stage.addActor(downButton);
		stage.addActor(shooterButton);
		stage.addActor(shooterHandle);
		stage.addActor(shooterStack);
		stage.addActor(shooterBullet);
		stage.addActor(stackBullet);
		stage.addActor(shooterOption);
		stage.addActor(startButton);
		stage.addActor(modeButton);
		stage.addActor(levelButton);
		stage.addActor(musicButton);

		// The screen opens on the menu at level 1, with the stack showing the level-1 menu
		// animation state.
		status = ShooterState.MENU_DISPLAYING;
		shooterStack.status = ShooterStackStates.MENU_LEVEL_01;
		_game.level = 1;
		_game.levelStr = "01";
		highscore = _game.highScore + "";
		// Right-aligns the score and high-score strings before the first draw.
		updateScore();
		// Builds the sprite cache that update draws through cacheId. Without this call, cacheId
		// would still be 0 at the first frame.
		changeLayout(_game.gameLayout);

	}

	public void setNavigationButtons(){
		// One unit is the smaller of 1/36 of the height between the banner and the board and 1/86
		// of the screen width. For example, board.y 400, banner 50 and width 480 give min(9.72,
		// 5.58) = 5.58.
		float unitX = Math.min((board.y - adBannerHeightAtBottom) / 36,
				_game.screenWidth / 86f);
		// The shooter button is 24 units square and each arrow is 17 units square.
		shooterButton.width = shooterButton.height = 24 * unitX;
		upButton.height = upButton.width = downButton.height =
				downButton.width = rightButton.height = rightButton.width
				= leftButton.height = leftButton.width
				= 17 * unitX;
		if (_game.isButtonsLayoutOnRightMode) {
			// In right mode the shooter button sits at the left edge, and the arrow cluster is
			// shifted right by the shooter width plus 10 units.
			shooterButton.x = 2 * unitX;
			leftButton.x = shooterButton.x + shooterButton.width + 10 * unitX
					+ 2 * unitX;
			rightButton.x = shooterButton.x + shooterButton.width + 10 * unitX
					+ 33f * unitX;
			downButton.x = shooterButton.x + shooterButton.width + 10 * unitX
					+ 17.5f * unitX;
			upButton.x = downButton.x;
		} else {
			// In the other mode the arrows start at the left edge, and the shooter sits at 60
			// units, so its right edge falls at 84 of the 86 width units.
			shooterButton.x = 60f * unitX;
			leftButton.x = 2 * unitX;
			rightButton.x = 33f * unitX;
			downButton.x = 17.5f * unitX;
			upButton.x = downButton.x;
		}

		// Vertical midpoint of the strip between the top of the banner and the bottom of the
		// board. All the controls are placed relative to it.
		float centerY = (board.y - adBannerHeightAtBottom) / 2
				+ adBannerHeightAtBottom;
		// The shooter is 24 units tall, so subtracting 12 centres it on centerY. The down button's
		// top edge sits 2 units below centre, and the up button's bottom edge 2 units above it.
		shooterButton.y = centerY - 12 * unitX;
		leftButton.y = centerY - 7.5f * unitX;
		rightButton.y = leftButton.y;
		downButton.y = centerY - 2 * unitX - downButton.height;
		upButton.y = 2 * unitX + centerY;
	}

	public void vibrateDevice(int milliseconds) {
		if (_game.isVibrateEnabled) {
			Gdx.input.vibrate(milliseconds);
		}
	}

	public void updateScore() {
		// Right-aligns the score by subtracting its rendered width from a fixed right edge.
		// _game.score must hold a decimal integer, because it is parsed with Integer.parseInt.
		scoreStringX = scoreStringOriginX
				- bitmapDigitFont.getBounds(_game.score).width;
		// A new best score is written to the game and reported through scoreUpdated on the same
		// call, so the listener sees each increase.
		if (Integer.parseInt(_game.score) > _game.highScore) {
			_game.highScore = Integer.parseInt(_game.score);
			_game.gdxEventListener.scoreUpdated(_game.highScore);
			highscore = _game.score;
		}

		// Only exact thousands buckets raise the level: 2000-2999 gives 2, 5000-5999 gives 3,
		// 10000-10999 gives 4 and 25000-25999 gives 5. A score of 3000 changes nothing. Points
		// come in steps of 10 or 20, so a rising score enters each bucket. The checks never lower
		// the level.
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
		default:
			break;
		}

		highscoreStringX = highscoreStringOriginX
				- bitmapDigitFont.getBounds(highscore).width;

	}

	private void throttleShooterStackBullet(float delta) {

		lastDeltaSumShooterStackBullet = lastDeltaSumShooterStackBullet + delta;
		// The step interval is (6 - level) x 0.1 seconds, which is 0.5 s at level 1 and 0.1 s at
		// level 5. Time beyond the threshold is dropped when the sum resets.
		if (lastDeltaSumShooterStackBullet >= (6 - _game.level) * 0.1f) {
			if (stackBullet.hasGotFired) {
				stackBullet.throttle();
				// A stack bullet that reaches row 0 or 1 in a column the handle occupies ends the
				// round. If removeOption succeeds, only the round ends (OPTION_OVER); otherwise
				// the game is over.
				if (stackBullet.cellYIndex <= 1
						&& shooterHandle
								.isShooterHandleCollided(stackBullet.cellIndex)) {
					if (shooterOption.removeOption()) {
						status = ShooterState.OPTION_OVER;
						shooterStack.stackOver();
						playGameOverSound();
					} else {
						status = ShooterState.GAME_OVER;
						shooterStack.status = ShooterStackStates.OVER;
						playGameOverSound();
					}
					// Both bullets are cleared and the handle set to EXIT. update skips firing
					// while the handle is in EXIT, so no new shot starts during the end animation.
					stackBullet.hasGotFired = false;
					shooterBullet.hasGotFired = false;
					shooterHandle.status = ShooterHandleStates.EXIT;
				}
			} else {
				// With no bullet in flight, the stack supplies the cell to fire from. A null
				// result ends the round as STACK_OVER.
				StackCell stackCell = shooterStack.releaseBullet();
				if (stackCell == null) {
					status = ShooterState.STACK_OVER;
					shooterHandle.status = ShooterHandleStates.EXIT;
					shooterStack.stackOver();
					stackBullet.hasGotFired = false;
					shooterBullet.hasGotFired = false;
				} else {
					stackBullet.cellXIndex = stackCell.cellXIndex;
					stackBullet.cellYIndex = stackCell.cellYIndex;
					stackBullet.setCellCoordinates();
					// MathUtils.random(int, int) includes both ends, so left and right are each
					// chosen about half the time.
					stackBullet.direction = (MathUtils.random(3, 4) == 3
							? BulletDirection.DIR_RIGHT
							: BulletDirection.DIR_LEFT);
					stackBullet.hasGotFired = true;
				}
			}
			lastDeltaSumShooterStackBullet = 0f;
		}
	}

	/**
	 * No timer gates this method; the player's bullet advances once per frame during play, so it
	 * moves faster than the stack bullet.
	 */
	private void throttleBullets(float delta) {
		if (shooterBullet.hasGotFired) {
			shooterBullet.throttle();
			// Hitting a stack cell scores 10. If that empties the stack, the round ends as
			// STACK_OVER.
			if (shooterStack.burstStackCell(shooterBullet.cellIndex)) {
				playBulletHitSound();
				shooterBullet.hasGotFired = false;
				_game.score = String.valueOf(Integer.parseInt(_game.score) + 10);
				updateScore();
				if (shooterStack.isStackEmpty()) {
					status = ShooterState.STACK_OVER;
					shooterHandle.status = ShooterHandleStates.EXIT;
					shooterStack.stackOver();
					stackBullet.hasGotFired = false;
				}

			} else if (stackBullet.hasGotFired && shooterBullet.cellIndex == stackBullet.cellIndex) {
				playBulletHitSound();
				stackBullet.hasGotFired = false;
				shooterBullet.hasGotFired = false;
				_game.score = String.valueOf(Integer.parseInt(_game.score) + 20);
				updateScore();
				if (shooterStack.isStackEmpty()) {
					status = ShooterState.STACK_OVER;
					shooterHandle.status = ShooterHandleStates.EXIT;
					shooterStack.stackOver();
				}
			}
		}
	}

	private void fireShooterBullet() {
		// Only one player bullet exists, so a new shot starts only after the previous one has been
		// cleared. It launches upward from the handle's nozzle cell.
		if (!shooterBullet.hasGotFired) {
			playBulletLaunchSound();
			shooterBullet.cellXIndex = shooterHandle.nozzleXIndex;
			shooterBullet.cellYIndex = shooterHandle.nozzleYIndex;
			shooterBullet.setCellCoordinates();
			shooterBullet.hasGotFired = true;
			shooterBullet.direction = BulletDirection.DIR_UP;
		}
	}

	private void moveShooterStackDown(float delta) {
		lastDeltaSum = lastDeltaSum + delta;
		// The stack steps down every (6 - level) x 0.5 seconds, which is 2.5 s at level 1 and 0.5
		// s at level 5. When bringStackDown returns false, the round or game ends the same way as
		// a handle hit.
		if (lastDeltaSum >= (6 - _game.level) * 0.5f) {
			if (!shooterStack.bringStackDown(shooterHandle.nozzleXIndex)) {
				if (shooterOption.removeOption()) {
					status = ShooterState.OPTION_OVER;
					shooterStack.stackOver();
					playGameOverSound();
				} else {
					status = ShooterState.GAME_OVER;
					shooterStack.status = ShooterStackStates.OVER;
					playGameOverSound();
				}
				shooterHandle.status = ShooterHandleStates.EXIT;
				stackBullet.hasGotFired = false;
				shooterBullet.hasGotFired = false;
			}
			lastDeltaSum = 0;
		}

	}

	public void startNewGame() {
		// The score restarts from "0", but the level chosen in the menu is kept. The options
		// sprite is rebuilt with the tier's cell texture, which resets it for the new game.
		score = "0";
		_game.score = "0";
		scoreStringX = scoreStringOriginX - bitmapDigitFont.getBounds(_game.score).width;
		vibrateDevice(500);
		status = ShooterState.GAME_PLAYING;
		shooterStack.status = ShooterStackStates.PLAYING;
		shooterStack.loadStack();
		shooterHandle.status = ShooterHandleStates.PLAYING_NO_PRESS;
		shooterOption.initialize(ImageData.getSquare(getCellType()), cellGap);
		if (_game.isMusicEnabled) {
			gameStartMusic.play(.5f);
		}
	}

	public void boardAnimationCompleted() {
		// After the end animation, GAME_OVER returns to the menu at level 1. OPTION_OVER and
		// STACK_OVER reload the stack and resume play, keeping the score and level.
		if (status == ShooterState.GAME_OVER) {
			status = ShooterState.MENU_DISPLAYING;
			shooterHandle.status = ShooterHandleStates.EXIT;
			_game.level = 1;
			_game.levelStr = "01";
		} else if (status == ShooterState.OPTION_OVER
				|| status == ShooterState.STACK_OVER) {
			status = ShooterState.GAME_PLAYING;
			shooterHandle.status = ShooterHandleStates.PLAYING_NO_PRESS;
			shooterHandle.resetHandle();
			shooterStack.status = ShooterStackStates.PLAYING;
			shooterStack.loadStack();
		}
		// Every control button is released visually, so none stays drawn as pressed into the next
		// state.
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

	@Override
	public void update(float dt) {
		// Each frame draws in this order: the cached background and board, the sound icon and
		// labels, then the stage, then the exit dialog on top.
		Gdx.gl.glClearColor(255, 255, 255, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		_game.camera.update();
		_game.spriteBatch.setProjectionMatrix(_game.camera.combined);
		_game.spriteCache.setProjectionMatrix(_game.camera.combined);
		_game.spriteCache.begin();
		_game.spriteCache.draw(cacheId);
		_game.spriteCache.end();
		_game.spriteBatch.begin();
		_game.spriteBatch.draw(soundSymbol.skin, soundSymbol.x, soundSymbol.y,
				soundSymbol.width, soundSymbol.height);

		// The start button's label reads "pause" during play and "start" in every other status.
		// The coffee cup appears only while paused.
		switch (status) {
		case GAME_PLAYING:
			bitmapFont.draw(_game.spriteBatch, pauseString, startButton.x + 5f,
					startButton.y + 15 + startButton.height);
			bitmapDigitFont.draw(_game.spriteBatch, _game.levelStr, levelStringX,
					levelStringY);
			bitmapDigitFont.draw(_game.spriteBatch, speedString, shooterButton.x
					+ shooterButton.width / 2 - 20, shooterButton.y
					+ shooterButton.height + 12);
			break;
		case PAUSE:
			_game.spriteBatch.draw(coffeeCup.skin, coffeeCup.x, coffeeCup.y,
					coffeeCup.width, coffeeCup.height);
			bitmapFont.draw(_game.spriteBatch, startString, startButton.x + 5f,
					startButton.y + 15 + startButton.height);
			break;
		default:
			bitmapFont.draw(_game.spriteBatch, startString, startButton.x + 5f,
					startButton.y + 15 + startButton.height);

			break;
		}
		bitmapDigitFont.draw(_game.spriteBatch, _game.score, scoreStringX, scoreStringY);
		bitmapDigitFont.draw(_game.spriteBatch, highscore, highscoreStringX,
				highscoreStringY);
		bitmapFont.draw(_game.spriteBatch, modeString, modeButton.x + 5f,
				modeButton.y + 15 + modeButton.height);
		bitmapFont.draw(_game.spriteBatch, levelString, levelButton.x + 5f,
				levelButton.y + 15 + levelButton.height);
		bitmapFont.draw(_game.spriteBatch, musicString, musicButton.x + 5f,
				musicButton.y + 15 + musicButton.height);

		_game.spriteBatch.end();

		// Actors are updated in every status except PAUSE, which freezes them while still drawing
		// them. The bullet and stack timers run only in GAME_PLAYING.
		switch (status) {
		case GAME_PLAYING:
			stage.act(dt);
			throttleBullets(dt);
			moveShooterStackDown(dt);
			throttleShooterStackBullet(dt);
			break;
		case MENU_DISPLAYING:
			stage.act(dt);
			break;
		case PAUSE:
			break;
		default:
			stage.act(dt);
			break;
		}
		stage.draw();

		_game.spriteBatch.begin();
		if (status == ShooterState.EXIT_OPTION_DISPLAYING) {
			_game.spriteBatch.draw(exitOption.skin, exitOption.x, exitOption.y
					, exitOption.width, exitOption.height);
		}
		_game.spriteBatch.end();

		// Firing is checked after drawing, so a held shooter button fires again on the first frame
		// the previous bullet is gone.
		if (isShooterButtonPressed
				&& shooterHandle.status != ShooterHandleStates.EXIT) {
			fireShooterBullet();
		}

	}

	@Override
	public void changeLayout(GameLayout layout) {
		// The board texture uses the same screen tiers as createScreen, so a texture change keeps
		// the board's size tier. LAYOUT_BLACK pairs a grey background with the white boards.
		switch (layout) {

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
		default:
			break;
		}
		// The cache is cleared and rebuilt even for an unmatched layout. The new id replaces
		// cacheId, which update draws every frame.
		_game.spriteCache.clear();
		_game.spriteCache.beginCache();
		_game.spriteCache.add(gameBackground.skin, 0, 0,
				_game.screenWidth, _game.screenHeight);
		_game.spriteCache.add(board.skin, board.x, board.y, board.width,
				board.height);
		cacheId = _game.spriteCache.endCache();

	}

	@Override
	public void handleExitEvent() {
		// The first exit event opens the dialog and remembers the current status. A second exit
		// event while the dialog is shown exits through the listener.
		if (status != ShooterState.EXIT_OPTION_DISPLAYING) {
			prevStatus = status;
			status = ShooterState.EXIT_OPTION_DISPLAYING;
		} else {
			_game.gdxEventListener.exitPressed();

		}
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {

		// Coordinates come from Gdx.input rather than the x and y parameters, then are converted
		// to stage space for hit testing.
		stage.toStageCoordinates(Gdx.input.getX(), Gdx.input.getY(), point);

		actor = stage.hit(point.x, point.y);

		// The music toggle works in every status. The icon sprite is replaced, and its old
		// position is copied onto the new sprite.
		if (actor == musicButton) {
			_game.isMusicEnabled = !_game.isMusicEnabled;
			_game.gdxEventListener.musicModeChanged(_game.isMusicEnabled);
			float soundX = soundSymbol.x;
			float soundY = soundSymbol.y;
			if (_game.isMusicEnabled) {
				soundSymbol = new GameSprite("soundon", 0, 0);
			} else {
				soundSymbol = new GameSprite("soundoff", 0, 0);
			}
			soundSymbol.x = soundX;
			soundSymbol.y = soundY;
		} else {
			switch (status) {

			case GAME_PLAYING:
				// The button is drawn pressed before its action runs. Left and right set the
				// handle's moving state until handleButtonRelease returns it to PLAYING_NO_PRESS.
				if (actor instanceof TetrisButton) {
					TetrisButton pressedButton = (TetrisButton) actor;
					pressedButton.pressButton();
					if (pressedButton == leftButton) {
						shooterHandle.status = ShooterHandleStates.PLAYING_LEFT_PRESS;
					} else if (pressedButton == rightButton) {
						shooterHandle.status = ShooterHandleStates.PLAYING_RIGHT_PRESS;
					} else if (pressedButton == upButton || pressedButton == downButton) {
						// up and down have no action in this game
					} else if (pressedButton == startButton) {
						status = ShooterState.PAUSE;
					} else if (pressedButton == shooterButton) {
						isShooterButtonPressed = true;
					}
				}
				break;

			case MENU_DISPLAYING:
				// Menu buttons respond only while the stack is WAITING, so taps during a menu
				// animation are ignored.
				if (shooterStack.status == ShooterStackStates.WAITING) {
					if (actor == levelButton) {
						// The level cycles 1, 2, 3, 4, 5 and back to 1, and each step also sets
						// the matching menu animation state on the stack.
						switch (_game.level) {
						case 1:
							shooterStack.status = ShooterStackStates.MENU_LEVEL_02;
							_game.level = 2;
							_game.levelStr = "02";
							break;
						case 2:
							shooterStack.status = ShooterStackStates.MENU_LEVEL_03;
							_game.level = 3;
							_game.levelStr = "03";
							break;
						case 3:
							shooterStack.status = ShooterStackStates.MENU_LEVEL_04;
							_game.level = 4;
							_game.levelStr = "04";
							break;
						case 4:
							shooterStack.status = ShooterStackStates.MENU_LEVEL_05;
							_game.level = 5;
							_game.levelStr = "05";
							break;
						case 5:
							shooterStack.status = ShooterStackStates.MENU_LEVEL_01;
							_game.level = 1;
							_game.levelStr = "01";
							break;
						default:
							break;
						}
						playProgressSound();
					} else if (actor == modeButton) {
						// The mode cycles bricks, arcanoid, racing, battle, slider, shooter,
						// filler, linoid, tennis, ralley, snakes_b, snakes and back to bricks.
						switch (_game.screenMode) {
						
						case GAME_SCREEN_BRICKS:
							_game.screenMode = Game.GameScreen.GAME_SCREEN_ARCANOID;
							shooterStack.status = ShooterStackStates.MODE_ARCANOID;
							break;
						case GAME_SCREEN_SNAKES:
							_game.screenMode = Game.GameScreen.GAME_SCREEN_BRICKS;
							shooterStack.status = ShooterStackStates.MODE_BRICKS;
							break;
						case GAME_SCREEN_ARCANOID:
							_game.screenMode = Game.GameScreen.GAME_SCREEN_RACING;
							shooterStack.status = ShooterStackStates.MODE_RACING;
							break;
						case GAME_SCREEN_RACING:
							_game.screenMode = Game.GameScreen.GAME_SCREEN_BATTLE;
							shooterStack.status = ShooterStackStates.MODE_BATTLE;
							break;
						case GAME_SCREEN_BATTLE:
							_game.screenMode = Game.GameScreen.GAME_SCREEN_SLIDER;
							shooterStack.status = ShooterStackStates.MODE_SLIDER;
							break;
						case GAME_SCREEN_SLIDER:
							_game.screenMode = Game.GameScreen.GAME_SCREEN_SHOOTER;
							shooterStack.status = ShooterStackStates.MODE_SHOOTER;
							break;
						case GAME_SCREEN_SHOOTER:
							_game.screenMode = Game.GameScreen.GAME_SCREEN_FILLER;
							shooterStack.status = ShooterStackStates.MODE_FILLER;
							break;
						case GAME_SCREEN_FILLER:
							_game.screenMode = Game.GameScreen.GAME_SCREEN_LINOID;
							shooterStack.status = ShooterStackStates.MODE_LINOID;
							break;
						case GAME_SCREEN_LINOID:
							_game.screenMode = Game.GameScreen.GAME_SCREEN_TENNIS;
							shooterStack.status = ShooterStackStates.MODE_TENNIS;
							break;
						case GAME_SCREEN_TENNIS:
							_game.screenMode = Game.GameScreen.GAME_SCREEN_RALLEY;
							shooterStack.status = ShooterStackStates.MODE_RALLEY;
							break;
						case GAME_SCREEN_RALLEY:
							_game.screenMode = Game.GameScreen.GAME_SCREEN_SNAKES_B;
							shooterStack.status = ShooterStackStates.MODE_SNAKES_B;
							break;
						case GAME_SCREEN_SNAKES_B:
							_game.screenMode = Game.GameScreen.GAME_SCREEN_SNAKES;
							shooterStack.status = ShooterStackStates.MODE_SNAKES;
							break;
						default:
							break;

						}
						playProgressSound();
					} else if (actor == startButton) {
						// Shooter mode starts on this screen. Every other mode switches screens
						// through _game and starts that game, which needs _game to be a TetrisGame
						// or the cast throws ClassCastException. Bricks and any unmatched mode go
						// to SCREEN_MAIN.
						if (_game.screenMode == GameScreen.GAME_SCREEN_SHOOTER) {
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
						} else if (_game.screenMode == GameScreen.GAME_SCREEN_FILLER) {
							_game.setScreen(AppConstants.SCREEN_FILLER);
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
				// While paused, only the start button does anything, and it resumes play.
				if (actor == startButton) {
					status = ShooterState.GAME_PLAYING;
				}
				break;
			default:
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
		// Lifting over any button runs the button release. Otherwise the exit dialog, if shown,
		// reads the lift position.
		if (actor instanceof TetrisButton) {
			handleButtonRelease(x, y);
		} else if (status == ShooterState.EXIT_OPTION_DISPLAYING) {
			if (point.y > exitOption.y
					&& point.y < exitOption.y + exitOption.height
					&& point.x > exitOption.x && point.x < exitOption.x + exitOption.width) {
				// Inside the dialog, the top quarter is split into a left half that exits and a
				// right half that restores the previous status. The lower three quarters call
				// appPressed.
				if (point.y > exitOption.y + 3 * exitOption.height / 4) {
					if (point.x > exitOption.x
							&& point.x < exitOption.x + exitOption.width) {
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

	@Override
	public boolean touchDragged(int x, int y, int pointer) {

		stage.toStageCoordinates(Gdx.input.getX(), Gdx.input.getY(), point);
		// Each drag runs the release logic for whatever button is now under the pointer, including
		// the one being held.
		handleButtonRelease(x, y);

		return false;
	}

	/**
	 * The x and y parameters are not read; the pointer is taken from Gdx.input. Releases act only
	 * during play, where up, down and start just lose their pressed look.
	 */
	private void handleButtonRelease(int x, int y) {

		stage.toStageCoordinates(Gdx.input.getX(), Gdx.input.getY(), point);
		Actor actor = stage.hit(point.x, point.y);
		switch (status) {

		case GAME_PLAYING:
			if (actor instanceof TetrisButton) {
				((TetrisButton) actor).releaseButton();
				if (actor == leftButton) {
					shooterHandle.status = ShooterHandleStates.PLAYING_NO_PRESS;
				} else if (actor == rightButton) {
					shooterHandle.status = ShooterHandleStates.PLAYING_NO_PRESS;
				} else if (actor == shooterButton) {
					isShooterButtonPressed = false;
				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Shares lineMatchSound with playBulletHitSound.
	 */
	public void playBallAddedSound() {
		if (_game.isMusicEnabled) {
			lineMatchSound.play(1.0f);
		}
	}

	public void playProgressSound() {
		if (_game.isMusicEnabled) {
			stepDownSound.play(.5f);
		}

	}

	public void playGameOverSound() {

		if (_game.isMusicEnabled) {
			gameOverSound.play(1f);
		}
		// Vibration does not depend on the music setting; vibrateDevice checks only the vibrate
		// flag.
		vibrateDevice(500);

	}

	public void playBulletHitSound() {

		if (_game.isMusicEnabled) {
			lineMatchSound.play(1f);
		}
	}

	public void playBulletLaunchSound() {

		if (_game.isMusicEnabled) {
			rotateSound.play(1f);
		}

	}

	/**
	 * Cell size tiers are 240, 360 and 480 on width, then 1024 on height.
	 */
	public String getCellType() {
		// Uses the same thresholds as createScreen and changeLayout, so the cell texture always
		// matches the tier of the board texture.
		return (_game.screenWidth <= 240) ? "squareVS"
				: (_game.screenWidth <= 360) ? "squareS"
						: (_game.screenWidth <= 480) ? "squareM"
								: _game.screenHeight <= 1024 ? "squareL"
										: "squareVL";
	}

	@Override
	public void destroy() {
		// Frees the fonts, the stage and the five sounds created in createScreen. None of them can
		// be used after this call.
		bitmapFont.dispose();
		bitmapDigitFont.dispose();
		stage.dispose();
		rotateSound.dispose();
		stepDownSound.dispose();
		lineMatchSound.dispose();
		gameOverSound.dispose();
		gameStartMusic.dispose();
	}

	@Override
	public void optionsSet() {
		// Repositions the controls, which picks up a change to isButtonsLayoutOnRightMode.
		setNavigationButtons();
	}
}
