/*
 * Runs a libGDX screen that hosts the slider mini-game and the menu that picks among the game
 * modes. createScreen sizes everything from one of five screen-size buckets, then builds the
 * board, the buttons, the sounds and a Stage that holds the track, the ball and the options
 * display. Every frame, update draws the cached background and board, then the labels, then the
 * stage, and finally the exit dialog on top. The status field drives both drawing and touch
 * handling. The public callbacks boardAnimationCompleted, crashTrackCompleted, lineCompleted and
 * blocksMoved move status, the track state and the ball state forward together. createScreen must
 * run before any other method, since it creates every object the others use.
 */
package com.garrerex.paper.brick.main.screens;

import com.garrerex.paper.brick.main.Game;
import com.garrerex.paper.brick.main.TetrisGame;
import com.garrerex.paper.brick.main.apps.AppConstants;
import com.garrerex.paper.brick.main.data.ImageData;
import com.garrerex.paper.brick.main.sprites.GameSprite;
import com.garrerex.paper.brick.main.sprites.SliderBall;
import com.garrerex.paper.brick.main.sprites.SliderOption;
import com.garrerex.paper.brick.main.sprites.SliderTrack;
import com.garrerex.paper.brick.main.sprites.TetrisButton;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class SliderScreen extends Screen {

	private SliderOption sliderOption;
	/**
	 * Bottom margin kept free below the button pad by setNavigationButtons. createScreen
	 * overwrites it with 50 for widths up to 360 and 75 above that.
	 */
	private float adBannerHeightAtBottom = 75;

	private TetrisButton levelButton;
	private TetrisButton modeButton;

	private GameSprite soundSymbol;

	private SliderBall sliderBall;
	private SliderTrack sliderTrack;

	/**
	 * Same object handed to super. It is cast to TetrisGame when the menu starts one of the other
	 * modes.
	 */
	public Game _game;

	private BitmapFont bitmapFont;
	private BitmapFont bitmapDigitFont;

	public float levelStringX;
	public float levelStringY;
	/**
	 * The score and high-score origins are right edges: each drawn X is the origin minus the text
	 * width, so the digits stay right-aligned as they grow.
	 */
	public float scoreStringOriginX;
	public float scoreStringY;
	public float highscoreStringOriginX;
	public float highscoreStringY;
	public float highscoreStringX;
	public float scoreStringX;

	/** Slider Screen Status **/
	public SliderState status;

	/** Slider Screen Previous Status **/
	public SliderState prevStatus;

	private TetrisButton startButton;
	private TetrisButton musicButton;
	private GameSprite gameBackground;

	private GameSprite exitOption;

	private GameSprite board;
	private GameSprite coffeeCup;
	/** Navigation Buttons **/
	public TetrisButton leftButton;
	public TetrisButton rightButton;
	private TetrisButton upButton;
	private TetrisButton downButton;
	public TetrisButton rotateButton;

	/**
	 * Where the sliderOption display is placed; the values are offsets inside the board texture
	 * for the chosen size bucket.
	 */
	public float nextCellsOriginX;
	public float nextCellsOriginY;
	public String score = "0";
	/**
	 * High-score text. createScreen copies it from _game.highScore, and updateScore replaces it
	 * whenever the current score beats that value.
	 */
	public String highscore = "0";

	/** Gap between the grid cells **/
	float cellGap;

	/** Display Stage **/
	private Stage stage;

	/** Status **/
	public enum SliderState {
		/**
		 * GAME_OVER and OPTION_OVER are interim states: crashSliderBall or lineCompleted enters
		 * them, and boardAnimationCompleted and crashTrackCompleted leave them.
		 */
		GAME_OVER, GAME_PLAYING, MENU_DISPLAYING, PAUSE, EXIT_OPTION_DISPLAYING, OPTION_OVER
	}

	/** Sounds **/
	private Sound gameOverSound;
	private Sound stepDownSound;
	public Sound lineMatchSound;
	public Sound gameStartMusic;

	/**
	 * Id returned by spriteCache.endCache in changeLayout and drawn every frame by update. It has
	 * to be replaced whenever the cache is cleared and rebuilt.
	 */
	public int cacheId;

	/**
	 * Reused by touchDown and touchUp to hold stage coordinates without allocating a new vector on
	 * every touch.
	 */
	private Vector2 point = new Vector2();
	private Actor actor;

	/**
	 * Labels drawn above the menu buttons and the rotate button. The start button shows
	 * pauseString while playing and startString otherwise.
	 */
	final String startString = "start";
	final String pauseString = "pause";
	final String levelString = "level";
	final String modeString = "mode";
	final String musicString = "music";
	final String speedString = "speed";

	public SliderScreen(Game game) {
		super(game);
		_game = game;
	}

	@Override
	public void createScreen() {

		// The stage spans the screen in pixels and then takes the game's camera, so actors and the
		// sprite batch share one projection and coordinate space.
		stage = new Stage(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(),
				true);
		stage.setCamera(_game.camera);

		bitmapFont = new BitmapFont();
		// The second font draws digits (score, high score, level) and the speed label; only it is
		// set to black in every bucket.
		bitmapDigitFont = new BitmapFont();
		
		bitmapDigitFont.setColor(Color.BLACK);

		gameBackground = new GameSprite("bgYellow", 0, 0);

		exitOption = new GameSprite("exitOption", 0, 0);
		// Dialog width is the smaller of twice the texture width and nine tenths of the screen;
		// height keeps the texture's aspect ratio. Example: a 200×100 texture on a 320-wide screen
		// gives min(400, 288) = 288 wide and 144 high, then the dialog is centered on both axes.
		exitOption.width = Math.min(exitOption.skin.getRegionWidth() * 2,
				_game.screenWidth * 9 / 10);
		exitOption.height = (exitOption.width / exitOption.skin
				.getRegionWidth()) * exitOption.skin.getRegionHeight();
		exitOption.x = (_game.screenWidth - exitOption.width) / 2;
		exitOption.y = (_game.screenHeight - exitOption.height) / 2;

		// The four menu buttons use the same texture for their normal and pressed looks.
		startButton = new TetrisButton(
				ImageData.getTexture("optionBtnb"),
				ImageData.getTexture("optionBtnb"));
		levelButton = new TetrisButton(
				ImageData.getTexture("optionBtnb"),
				ImageData.getTexture("optionBtnb"));
		musicButton = new TetrisButton(
				ImageData.getTexture("optionBtnb"),
				ImageData.getTexture("optionBtnb"));
		modeButton = new TetrisButton(
				ImageData.getTexture("optionBtnb"),
				ImageData.getTexture("optionBtnb"));

		float adBannerHeightAtTop;
		float boardCellsOriginX;
		float boardCellsOriginY;

		// Size buckets: width ≤240, ≤360, ≤480, then height ≤1024, else the largest. changeLayout
		// and getCellType repeat this exact chain, so board texture, cell square and the
		// hard-coded pixel offsets below stay matched; changing one chain alone misaligns the
		// grid.
		if (_game.screenWidth <= 240) {

			adBannerHeightAtTop = 0;
			adBannerHeightAtBottom = 50;

			board = new GameSprite("boardYellowVS", 0, 0);
			cellGap = 0.9f;

			boardCellsOriginX = 15;
			// Cell, next-option and text positions are measured down from the top of the screen,
			// since the board is pinned to the top-left corner.
			boardCellsOriginY = _game.screenHeight - 18 - adBannerHeightAtTop;

			nextCellsOriginX = 110;
			nextCellsOriginY = _game.screenHeight - 96 - adBannerHeightAtTop;

			levelStringX = 130;
			levelStringY = _game.screenHeight - 110 - adBannerHeightAtTop;

			scoreStringOriginX = 140;
			scoreStringY = _game.screenHeight - 22 - adBannerHeightAtTop;

			highscoreStringOriginX = 140;
			highscoreStringY = _game.screenHeight - 42 - adBannerHeightAtTop;

			// Button width is the free space right of the board minus a 15-pixel margin, capped at
			// 50. Example: screen 240, board 120 wide gives min(50, 105) = 50.
			startButton.width = Math.min(50, _game.screenWidth
					- (board.width + 15));
			// levelButton still has its untouched width here, so it serves as the reference for
			// scaling the height by the same factor as the width. Example: reference 100×40
			// resized to 50 wide gives 20 high. levelButton must be resized only after this line,
			// or the ratio becomes 1.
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

			boardCellsOriginX = 32f;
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

			// Largest bucket only: the label font turns black, both fonts double, and buttons are
			// 1.5 times the capped width.
			bitmapFont.setColor(Color.BLACK);
			bitmapFont.setScale(2.0f);
			bitmapDigitFont.setScale(2.0f);

			startButton.width = 1.5f * Math.min(50, _game.screenWidth
					- (board.width + 15));
			startButton.height = (startButton.width / levelButton.width)
					* startButton.height;
			levelButton.width = startButton.width;
			levelButton.height = startButton.height;
			musicButton.width = startButton.width;
			musicButton.height = startButton.height;
			modeButton.width = startButton.width;
			modeButton.height = startButton.height;

		}

		// Below 360 wide the menu buttons stack with 10-pixel gaps and smaller fonts; from 360 up
		// they use 40-pixel gaps. A width of exactly 360 therefore uses the small board but the
		// wide spacing.
		if (_game.screenWidth < 360) {
			// Start sits at the top right of the board, then mode, level and music each below the
			// previous one by the gap plus its own height.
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

		// The speaker symbol mirrors the music flag; touchDown swaps the sprite when the music
		// button toggles it.
		if(_game.isMusicEnabled)
			soundSymbol = new GameSprite("soundon", 0, 0);
		else
			soundSymbol = new GameSprite("soundoff", 0, 0);
		
		board.x = 5;
		// Board is pinned 5 pixels from the left and top edges; adBannerHeightAtTop is 0 in every
		// bucket.
		board.y = _game.screenHeight - (5 + board.height) - adBannerHeightAtTop;

		// Both icons sit at three quarters of the board width. The coffee cup is drawn only while
		// paused; the speaker is drawn every frame.
		coffeeCup.x = 3 * board.width / 4;
		coffeeCup.y = _game.screenHeight - 6 * board.height / 7
				- adBannerHeightAtTop;

		soundSymbol.x = 3 * board.width / 4;
		soundSymbol.y = _game.screenHeight - 19 * board.height / 20
				- adBannerHeightAtTop;

		// One cell texture, chosen with the same size key as getCellType, is shared by the track,
		// the ball and the options display.
		TextureRegion region = ImageData.getSquare(getCellType());

		sliderTrack = new SliderTrack(getCellType(), cellGap, this, region);
		// The ball's base point is the bottom of a 20-cell column: 20 cell widths, 19 gaps and
		// half a gap below the top origin. Example: origin Y 455, cell 10, gap 1.2 gives 455 − 200
		// − 22.8 − 0.6 = 231.6. The track at 413 uses the same formula, so both must change
		// together.
		sliderBall = new SliderBall(region, (short) 5, (short) 0, cellGap,
				boardCellsOriginX, boardCellsOriginY - 20
						* sliderTrack.getCellWidth() - 19 * cellGap - cellGap
						/ 2);

		sliderBall.setCellCoordinates();

		sliderOption = new SliderOption();
		// The options display is initialized here for the menu and again in startNewGame for each
		// new game.
		sliderOption.initialize(region, cellGap);
		// position of the remaining options display
		sliderOption.x = nextCellsOriginX;
		sliderOption.y = nextCellsOriginY;

		// The four sounds are loaded from the internal data folder and released in destroy.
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
		upButton = new TetrisButton(
				ImageData.getTexture("arrowBtnNormal"),
				ImageData.getTexture("arrowBtnPressed"));
		downButton = new TetrisButton(
				ImageData.getTexture("arrowBtnNormal"),
				ImageData.getTexture("arrowBtnPressed"));
		rotateButton = new TetrisButton(
				ImageData.getTexture("rotateBtnNormal"),
				ImageData.getTexture("rotateBtnPressed"));

		// Must run after the board is positioned and the bucket has set adBannerHeightAtBottom,
		// because the pad is sized from the space between them.
		setNavigationButtons();

		sliderTrack.x = boardCellsOriginX;
		sliderTrack.y = boardCellsOriginY - 20 * sliderTrack.getCellWidth()
				- 19 * cellGap - cellGap / 2;

		// Stage order is draw order, and Stage.hit checks the last-added actor first. So the ball
		// draws above the track and options, and it wins touches where they overlap.
		stage.addActor(rotateButton);
		stage.addActor(leftButton);
		stage.addActor(rightButton);
		stage.addActor(upButton);
		stage.addActor(downButton);
		stage.addActor(startButton);
		stage.addActor(modeButton);
		stage.addActor(levelButton);
		stage.addActor(musicButton);
		stage.addActor(sliderTrack);
		stage.addActor(sliderOption);
		stage.addActor(sliderBall);

		// Starts on the menu at level 1, with the track in its first menu level and the ball idle.
		status = SliderState.MENU_DISPLAYING;
		sliderTrack.status = SliderTrack.TrackState.MENU_LEVEL_01;
		sliderBall.status = SliderBall.SliderBallStates.GAME_OVER;

		_game.level = 1;
		_game.levelStr = "01";

		// updateScore must run before the first frame so the score and high-score X positions are
		// set.
		this.highscore = _game.highScore + "";
		updateScore();

		// Builds the sprite cache; cacheId is not valid until this call.
		changeLayout(_game.gameLayout);
	}

	/**
	 * Lays out the pad in units of the smaller of (space below the board ÷ 36) and (screen width ÷
	 * 86), so it fits both ways. Example: board.y 300, banner 75, width 480 gives min(6.25, 5.58)
	 * = 5.58. Rotate is then 24 units (about 134 px) and the arrows 17 units (about 95 px).
	 */
	public void setNavigationButtons() {

		float unitX = Math.min((board.y - adBannerHeightAtBottom)
				/ (36f), _game.screenWidth / (86f));

		rotateButton.width = rotateButton.height = 24 * unitX;
		upButton.width = upButton.height = 17 * unitX;
		leftButton.width = leftButton.height = 17 * unitX;
		rightButton.width = rightButton.height = 17 * unitX;
		downButton.width = downButton.height = 17 * unitX;

		// Right mode puts rotate at the left edge and shifts the arrow cross right by rotate's
		// width plus 10 units; otherwise the arrows span 2 to 50 units and rotate spans 60 to 84,
		// inside the 86-unit width.
		if (_game.isButtonsLayoutOnRightMode) {

			rotateButton.x = unitX * 2;
			leftButton.x = rotateButton.x + rotateButton.width + unitX * 10
					+ unitX * 2;
			rightButton.x = rotateButton.x + rotateButton.width + unitX * 10
					+ unitX * 33;
			downButton.x = rotateButton.x + rotateButton.width + unitX * 10
					+ unitX * 17.5f;
			upButton.x = downButton.x;
		} else {
			rotateButton.x = unitX * 60;
			leftButton.x = unitX * 2;
			rightButton.x = unitX * 33;
			downButton.x = unitX * 17.5f;
			upButton.x = downButton.x;
		}

		// Vertical center of the band between the bottom banner and the board. Rotate is centered
		// on it; down sits 2 units below and up 2 units above.
		float centerY = ((board.y - adBannerHeightAtBottom) / 2)
				+ adBannerHeightAtBottom;

		rotateButton.y = centerY - unitX * 12;
		leftButton.y = centerY - unitX * 7.5f;
		rightButton.y = leftButton.y;
		downButton.y = centerY - unitX * 2 - downButton.height;
		upButton.y = centerY + unitX * 2;
	}

	/**
	 * Vibrates for the given milliseconds, but only when the game's vibrate flag is on.
	 */
	public void vibrateDevice(int time) {

		if (_game.isVibrateEnabled) {
			Gdx.input.vibrate(time);
		}
	}

	/** Updates the views for score, high score and level **/
	public void updateScore() {
		
		
		// Computed from the old text width before a possible new high score, since it depends only
		// on the current score. A non-numeric _game.score makes Integer.parseInt throw
		// NumberFormatException.
		scoreStringX = scoreStringOriginX - bitmapDigitFont.getBounds(_game.score).width;

		// A new record is saved to the game, reported to the listener, and copied into the
		// displayed high-score text.
		if (Integer.parseInt(_game.score) > _game.highScore) {
			_game.highScore = Integer.parseInt(_game.score);
			_game.gdxEventListener.scoreUpdated(_game.highScore);
			this.highscore = _game.score;
		}

		// Level rises only while score ÷ 1000 equals exactly 2, 5, 10 or 25, and never goes down
		// here. Example: "2100" gives 2 and level 2; "4000" gives 4, matches no case, and the
		// level stays. Scoring in 100-point steps always passes through each matching band.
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
		
		// Computed after the record check, so it measures any just-updated high-score text.
		highscoreStringX = highscoreStringOriginX - bitmapDigitFont.getBounds(highscore).width;
	}

	/**
	 * Resets the score and its right-aligned position, vibrates, switches status, track and ball
	 * into play, and refills the options display.
	 */
	public void startNewGame() {

		score = "0";
		_game.score = "0";
		scoreStringX = scoreStringOriginX - bitmapDigitFont.getBounds(_game.score).width;
		vibrateDevice(500);

		status = SliderState.GAME_PLAYING;
		sliderTrack.clearTrack();
		sliderTrack.clearLines();
		sliderTrack.status = SliderTrack.TrackState.PLAYING;
		sliderBall.status = SliderBall.SliderBallStates.GAME_ON;
		sliderBall.resetBall();
		sliderTrack.initialize();
		sliderOption.initialize(ImageData.getSquare(getCellType()), cellGap);

		// Start music plays at half volume, and only when music is on.
		if (_game.isMusicEnabled)
			gameStartMusic.play(0.5f);
	}

	/** Called when an animation of the grid-cells is completed **/
	public void boardAnimationCompleted() {

		if (status == SliderState.GAME_OVER) {
			status = SliderState.MENU_DISPLAYING;
			sliderTrack.status = SliderTrack.TrackState.MENU_LEVEL_01;
			sliderTrack.clearTrack();
			sliderBall.status = SliderBall.SliderBallStates.GAME_OVER;
			_game.level = 1;
			_game.levelStr = "01";
		} else if (status == SliderState.OPTION_OVER) {
			status = SliderState.GAME_PLAYING;
			sliderTrack.status = SliderTrack.TrackState.PLAYING;
			sliderTrack.initialize();
			sliderBall.status = SliderBall.SliderBallStates.GAME_ON;
			sliderBall.resetBall();
		}

		upButton.releaseButton();
		downButton.releaseButton();
		leftButton.releaseButton();
		rightButton.releaseButton();
		rotateButton.releaseButton();
	}

	/** Called when the track crash animation is completed **/
	public void crashTrackCompleted() {
		sliderTrack.clearTrack();

		if (status == SliderState.OPTION_OVER) {
			sliderTrack.status = SliderTrack.TrackState.OPTION_OVER;
			sliderBall.status = SliderBall.SliderBallStates.OPTION_OVER;
		} else if (status == SliderState.GAME_OVER) {
			sliderTrack.status = SliderTrack.TrackState.OVER;
			sliderBall.status = SliderBall.SliderBallStates.GAME_OVER;
		}
	}

	/**
	 * Plays the crash feedback and starts the track's crash at the ball's cell. When removeOption
	 * reports true the screen goes to OPTION_OVER, otherwise GAME_OVER.
	 */
	private void crashSliderBall() {
		playGameOverSound();
		sliderTrack.crashTrack(sliderBall.cellIndex);

		if (sliderOption.removeOption())
			status = SliderState.OPTION_OVER;
		else
			status = SliderState.GAME_OVER;
	}

	/**
	 * Enters OPTION_OVER and clears lines; play resumes in boardAnimationCompleted once that state
	 * is seen.
	 */
	public void lineCompleted() {
		status = SliderState.OPTION_OVER;
		sliderTrack.status = SliderTrack.TrackState.OPTION_OVER;
		sliderTrack.clearLines();
	}

	@Override
	public void startGame() {
		startNewGame();
	}

	/**
	 * Draws one frame. Color components above 1 are clamped by OpenGL, so this clears to white.
	 */
	@Override
	public void update(float dt) {

		Gdx.gl.glClearColor(255, 255, 255, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		_game.camera.update();
		
		// Batch and cache take the updated camera matrix before anything is drawn.
		_game.spriteBatch.setProjectionMatrix(_game.camera.combined);
		_game.spriteCache.setProjectionMatrix(_game.camera.combined);

		// The cached background and board are drawn first, so every later draw lies on top of
		// them.
		_game.spriteCache.begin();
		_game.spriteCache.draw(cacheId);
		_game.spriteCache.end();

		_game.spriteBatch.begin();

		_game.spriteBatch.draw(soundSymbol.skin, soundSymbol.x, soundSymbol.y,
				soundSymbol.width, soundSymbol.height);

		// While playing, the start button reads "pause" and the level and speed labels show. While
		// paused, the coffee cup shows and the button reads "start". Any other status only shows
		// "start".
		switch (status) {

		case GAME_PLAYING:

			bitmapFont.draw(_game.spriteBatch, pauseString, startButton.x + 5,
					startButton.y + 15 + startButton.height);
			bitmapDigitFont.draw(_game.spriteBatch, _game.levelStr,
					levelStringX, levelStringY);
			bitmapDigitFont.draw(_game.spriteBatch, speedString, rotateButton.x
					+ rotateButton.width / 2 - 20, rotateButton.y
					+ rotateButton.height + 12);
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

		// The batch is ended before the stage draws and reopened afterwards, so the exit dialog
		// covers the stage's actors.
		_game.spriteBatch.end();

		// Skipping act while paused freezes the actors, but they are still drawn.
		switch (status) {

		case PAUSE:
			break;

		default:
			stage.act(dt);
			break;
		}

		stage.draw();

		_game.spriteBatch.begin();

		if (status == SliderState.EXIT_OPTION_DISPLAYING)
			_game.spriteBatch.draw(exitOption.skin, exitOption.x,
					exitOption.y, exitOption.width, exitOption.height);

		_game.spriteBatch.end();
	}

	/**
	 * Chooses background and board textures for the layout, using the same size buckets as
	 * createScreen; LAYOUT_BLACK pairs the grey background with the white board. A null layout
	 * throws NullPointerException at the switch.
	 */
	@Override
	public void changeLayout(Screen.GameLayout gameLayout) {

		switch (gameLayout) {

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
		}

		// Clearing drops the old cache, so cacheId is replaced below. board.x and board.y must
		// already be set, because the board is baked in at its current position.
		_game.spriteCache.clear();
		_game.spriteCache.beginCache();
		_game.spriteCache.add(gameBackground.skin, 0, 0, _game.screenWidth,
				_game.screenHeight);
		_game.spriteCache.add(board.skin, board.x, board.y, board.width,
				board.height);

		cacheId = _game.spriteCache.endCache();
	}

	/**
	 * The first exit event shows the dialog and remembers the status to return to. A second event
	 * while the dialog shows reports exitPressed.
	 */
	@Override
	public void handleExitEvent() {

		if (status != SliderState.EXIT_OPTION_DISPLAYING) {
			prevStatus = status;
			status = SliderState.EXIT_OPTION_DISPLAYING;
		} else {
			_game.gdxEventListener.exitPressed();
		}
	}

	/**
	 * Reads the pointer from Gdx.input, maps it into stage space, and takes the topmost actor
	 * there (null over empty space). The return value is false only after the ball joins the
	 * track.
	 */
	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {

		boolean keepListening = true;
		stage.toStageCoordinates(Gdx.input.getX(), Gdx.input.getY(), point);

		actor = stage.hit(point.x, point.y);

		// The music toggle works in every status, paused or in the dialog included. The speaker
		// sprite is rebuilt and keeps its old position.
		if (actor == musicButton) {

			_game.isMusicEnabled = !_game.isMusicEnabled;
			_game.gdxEventListener.musicModeChanged(_game.isMusicEnabled);
			float soundX = soundSymbol.x;
			float soundY = soundSymbol.y;
			if(_game.isMusicEnabled)
				soundSymbol = new GameSprite("soundon", 0, 0);
			else
				soundSymbol = new GameSprite("soundoff", 0, 0);
			soundSymbol.x = soundX;
			soundSymbol.y = soundY;

		} else {

			switch (status) {

			case GAME_PLAYING:

				// Any pad or menu button hit while playing is drawn pressed; touchUp or
				// boardAnimationCompleted releases it.
				if (actor instanceof TetrisButton) {

					TetrisButton tetrisButton = (TetrisButton) actor;
					tetrisButton.pressButton();

					if (tetrisButton == leftButton) {

						// A refused move crashes; a collision after the move crashes as well.
						if (!sliderBall.moveBallLeft()) {
							crashSliderBall();
						}
						if (sliderTrack.isSliderBallColliding(sliderBall)) {
							crashSliderBall();
						}
						playProgressSound();

					} else if (tetrisButton == rightButton) {

						if (!sliderBall.moveBallRight()) {
							crashSliderBall();
						}
						if (sliderTrack.isSliderBallColliding(sliderBall)) {
							crashSliderBall();
						}
						playProgressSound();

					} else if (tetrisButton == upButton) {
						
						// Once cellYIndex is above 17 the ball tries to join the track. On success
						// the score gains 100, since the int sum is built before the string:
						// "1900" becomes "2000", which updateScore raises to level 2. The break
						// then leaves the status switch and skips the move below. On failure it
						// crashes, then still moves up.
						if(sliderBall.cellYIndex > 17)
						{
							if (sliderTrack.addBallToTrack(sliderBall.cellIndex)) {
								
								playBallAddedSound();
								_game.score = Integer.parseInt(_game.score) + 100+"";
								updateScore();
								sliderBall.resetBall();
								keepListening = false;
								break;
							}
							else 
							{
								crashSliderBall();
							}
						}
						
						sliderBall.moveBallUp();						
						
						if (sliderTrack.isSliderBallColliding(sliderBall)) {
							crashSliderBall();
						}
						playProgressSound();

					} else if (tetrisButton == downButton) {
						
						sliderBall.moveBallDown();
						if (sliderTrack.isSliderBallColliding(sliderBall)) {
							crashSliderBall();
						}
						playProgressSound();

					} else if (tetrisButton == startButton) {

						// Pausing only changes status; update then stops stage.act and touchDown
						// accepts only the start button.
						status = SliderState.PAUSE;
					}
					
					else if(tetrisButton == rotateButton)
					{
						// Rotate behaves exactly like the up button.
						if(sliderBall.cellYIndex > 17)
						{
							if (sliderTrack.addBallToTrack(sliderBall.cellIndex)) {
								
								playBallAddedSound();
								_game.score = Integer.parseInt(_game.score) + 100+"";
								updateScore();
								sliderBall.resetBall();
								keepListening = false;
								break;
							}
							else 
							{
								crashSliderBall();
							}
						}
						
						sliderBall.moveBallUp();
						if (sliderTrack.isSliderBallColliding(sliderBall)) {
							crashSliderBall();
						}
						playProgressSound();
					}
				}
				break;

			case MENU_DISPLAYING:

				// Menu taps count only while the track reports WAITING; taps in any other track
				// state are ignored.
				if (sliderTrack.status == SliderTrack.TrackState.WAITING) {

					if (actor == levelButton) {

						// Level cycles 1 → 2 → 3 → 4 → 5 → 1, and the track shows the matching
						// menu level. A level outside 1 to 5 changes nothing, and only the sound
						// plays.
						switch (_game.level) {

						case 1:
							sliderTrack.status = SliderTrack.TrackState.MENU_LEVEL_02;
							_game.level = 2;
							_game.levelStr = "02";
							break;
						case 2:
							sliderTrack.status = SliderTrack.TrackState.MENU_LEVEL_03;
							_game.level = 3;
							_game.levelStr = "03";
							break;
						case 3:
							sliderTrack.status = SliderTrack.TrackState.MENU_LEVEL_04;
							_game.level = 4;
							_game.levelStr = "04";
							break;
						case 4:
							sliderTrack.status = SliderTrack.TrackState.MENU_LEVEL_05;
							_game.level = 5;
							_game.levelStr = "05";
							break;
						case 5:
							sliderTrack.status = SliderTrack.TrackState.MENU_LEVEL_01;
							_game.level = 1;
							_game.levelStr = "01";
							break;
						}

						playProgressSound();
					}

					else if (actor == modeButton) {

						// Mode cycles SNAKES → BRICKS → ARCANOID → RACING → BATTLE → SLIDER →
						// SHOOTER → FILLER → LINOID → TENNIS → RALLEY → SNAKES_B → SNAKES, and the
						// track shows each mode. A mode not listed here stays as it is.
						switch (_game.screenMode) {

						case GAME_SCREEN_BRICKS:
							_game.screenMode = Game.GameScreen.GAME_SCREEN_ARCANOID;
							sliderTrack.status = SliderTrack.TrackState.MODE_ARCANOID;
							break;
						case GAME_SCREEN_SNAKES:
							_game.screenMode = Game.GameScreen.GAME_SCREEN_BRICKS;
							sliderTrack.status = SliderTrack.TrackState.MODE_BRICKS;
							break;
						case GAME_SCREEN_ARCANOID:
							_game.screenMode = Game.GameScreen.GAME_SCREEN_RACING;
							sliderTrack.status = SliderTrack.TrackState.MODE_RACING;
							break;
						case GAME_SCREEN_RACING:
							_game.screenMode = Game.GameScreen.GAME_SCREEN_BATTLE;
							sliderTrack.status = SliderTrack.TrackState.MODE_BATTLE;
							break;
						case GAME_SCREEN_BATTLE:
							_game.screenMode = Game.GameScreen.GAME_SCREEN_SLIDER;
							sliderTrack.status = SliderTrack.TrackState.MODE_SLIDER;
							break;
						case GAME_SCREEN_SLIDER:
							_game.screenMode = Game.GameScreen.GAME_SCREEN_SHOOTER;
							sliderTrack.status = SliderTrack.TrackState.MODE_SHOOTER;
							break;
						case GAME_SCREEN_SHOOTER:
							_game.screenMode = Game.GameScreen.GAME_SCREEN_FILLER;
							sliderTrack.status = SliderTrack.TrackState.MODE_FILLER;
							break;
						case GAME_SCREEN_FILLER:
							_game.screenMode = Game.GameScreen.GAME_SCREEN_LINOID;
							sliderTrack.status = SliderTrack.TrackState.MODE_LINOID;
							break;
						case GAME_SCREEN_LINOID:
							_game.screenMode = Game.GameScreen.GAME_SCREEN_TENNIS;
							sliderTrack.status = SliderTrack.TrackState.MODE_TENNIS;
							break;
						case GAME_SCREEN_TENNIS:
							_game.screenMode = Game.GameScreen.GAME_SCREEN_RALLEY;
							sliderTrack.status = SliderTrack.TrackState.MODE_RALLEY;
							break;
						case GAME_SCREEN_RALLEY:
							_game.screenMode = Game.GameScreen.GAME_SCREEN_SNAKES_B;
							sliderTrack.status = SliderTrack.TrackState.MODE_SNAKES_B;
							break;
						case GAME_SCREEN_SNAKES_B:
							_game.screenMode = Game.GameScreen.GAME_SCREEN_SNAKES;
							sliderTrack.status = SliderTrack.TrackState.MODE_SNAKES;
							break;
						}

						playProgressSound();

					}

					else if (actor == startButton) {

						// Slider mode starts here. Every other mode switches screens and starts
						// through the game, cast to TetrisGame; BRICKS and any mode not listed
						// land on SCREEN_MAIN.
						if (_game.screenMode == Game.GameScreen.GAME_SCREEN_SLIDER) {
							startNewGame();
						}
						
						else if (_game.screenMode == Game.GameScreen.GAME_SCREEN_BATTLE) {
							
							_game.setScreen(AppConstants.SCREEN_BATTLE);
							((TetrisGame)_game).startGame();
							
						}	
						
						else if (_game.screenMode == Game.GameScreen.GAME_SCREEN_SNAKES) {
							
							_game.setScreen(AppConstants.SCREEN_SNAKES);
							((TetrisGame)_game).startGame();
							
						}
						
						else if (_game.screenMode == Game.GameScreen.GAME_SCREEN_ARCANOID) {
							
							_game.setScreen(AppConstants.SCREEN_ARCANOID);
							((TetrisGame)_game).startGame();
							
						}
						
						
						else if (_game.screenMode == Game.GameScreen.GAME_SCREEN_RACING) {
							
							_game.setScreen(AppConstants.SCREEN_RACING);
							((TetrisGame)_game).startGame();
							
						}
						
						else if (_game.screenMode == Game.GameScreen.GAME_SCREEN_SHOOTER) {
							
							_game.setScreen(AppConstants.SCREEN_SHOOTER);
							((TetrisGame)_game).startGame();
							
						}
						
						else if (_game.screenMode == Game.GameScreen.GAME_SCREEN_FILLER) {
							
							_game.setScreen(AppConstants.SCREEN_FILLER);
							((TetrisGame)_game).startGame();
							
						}
						
						else if (_game.screenMode == Game.GameScreen.GAME_SCREEN_LINOID) {
							
							_game.setScreen(AppConstants.SCREEN_LINOID);
							((TetrisGame)_game).startGame();
							
						}
						else if (_game.screenMode == Game.GameScreen.GAME_SCREEN_TENNIS) {
							
							_game.setScreen(AppConstants.SCREEN_TENNIS);
							((TetrisGame)_game).startGame();
							
						}
						else if (_game.screenMode == Game.GameScreen.GAME_SCREEN_RALLEY) {
							
							_game.setScreen(AppConstants.SCREEN_RALLEY);
							((TetrisGame)_game).startGame();
							
						}
						else if (_game.screenMode == Game.GameScreen.GAME_SCREEN_SNAKES_B) {
							
							_game.setScreen(AppConstants.SCREEN_SNAKES_B);
							((TetrisGame)_game).startGame();
							
						}						
						
						else
						{
							_game.setScreen(AppConstants.SCREEN_MAIN);
							((TetrisGame)_game).startGame();
						}
					}
				}
				break;

			case PAUSE:

				// Only the start button resumes play from a pause.
				if (actor == startButton) {

					status = SliderState.GAME_PLAYING;
				}
				break;

			case EXIT_OPTION_DISPLAYING:
				// Taps on the exit dialog are handled in touchUp, not here.
				break;

			default:
				break;
			}
		}

		return keepListening;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {

		stage.toStageCoordinates(Gdx.input.getX(), Gdx.input.getY(), point);
		Actor actor = stage.hit(point.x, point.y);

		// A release over any TetrisButton releases the pad, but only in GAME_PLAYING. It also
		// skips the dialog branch, so the dialog only reacts where no button lies under the point.
		if (actor instanceof TetrisButton) {

			releaseButtons();

		}

		else if (status == SliderState.EXIT_OPTION_DISPLAYING
				&& point.y > exitOption.y
				&& point.y < exitOption.y + exitOption.height
				&& point.x > exitOption.x && point.x < exitOption.x + exitOption.width) {

			// Stage Y grows upward, so this is the dialog's top quarter: the left half exits and
			// the right half restores prevStatus. Example: dialog at y 100, height 200 gives a
			// strip from 250 to 300. The lower three quarters report appPressed.
			if (point.y > (exitOption.y + 3 * exitOption.height / 4)) {

				if (point.x > exitOption.x
						&& point.x < exitOption.x + exitOption.width) {

					if (point.x < (exitOption.x + exitOption.width / 2)) {

						_game.gdxEventListener.exitPressed();

					} else {

						status = prevStatus;
					}
				}
			} else {
				_game.gdxEventListener.appPressed();
			}
		}

		// Always false, whichever branch ran.
		return false;
	}

	/**
	 * While the ball's cellYIndex is above 0, each call pushes it one step right, and a refused
	 * move crashes it; at index 0 the ball stays put.
	 */
	public void blocksMoved() {

		if (sliderBall.cellYIndex > 0) {
			if (!sliderBall.moveBallRight()) {
				crashSliderBall();
			}
		}
	}

	private void releaseButtons() {

		// Only in GAME_PLAYING; in every other status the buttons keep their pressed state.
		switch (status) {

		case GAME_PLAYING:
			leftButton.releaseButton();
			rightButton.releaseButton();
			upButton.releaseButton();
			downButton.releaseButton();
			rotateButton.releaseButton();
			break;
		}
	}

	/**
	 * The join sound plays at full volume and the move sound at half, both only with music on.
	 */
	public void playBallAddedSound() {
		if (_game.isMusicEnabled)
			lineMatchSound.play(1.0f);
	}

	public void playProgressSound() {

		if (_game.isMusicEnabled)
			stepDownSound.play(0.5f);
	}

	public void playGameOverSound() {

		if (_game.isMusicEnabled) {
			gameOverSound.play(1.0f);
		}
		// Vibration happens even with music off, because vibrateDevice checks its own flag.
		vibrateDevice(500);
	}

	public String getCellType() {

		// Same size buckets as createScreen. Example: 480×800 gives squareM, 600×1024 gives
		// squareL, and 600×1280 gives squareVL.
		return _game.screenWidth <= 240 ? "squareVS"
				: (_game.screenWidth <= 360 ? "squareS"
						: (_game.screenWidth <= 480 ? "squareM"
								: (_game.screenHeight <= 1024 ? "squareL"
										: "squareVL")));
	}

	@Override
	public void destroy() {
		// Releases the fonts, the stage and the four sounds created in createScreen.
		bitmapFont.dispose();
		bitmapDigitFont.dispose();
		stage.dispose();
		stepDownSound.dispose();
		lineMatchSound.dispose();
		gameOverSound.dispose();
		gameStartMusic.dispose();
	}

	@Override
	public void optionsSet() {

		// Recomputes the pad, so a changed isButtonsLayoutOnRightMode takes effect without
		// rebuilding the screen.
		setNavigationButtons();
	}
}
