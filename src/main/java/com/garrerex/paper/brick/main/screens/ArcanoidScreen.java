/*
 * Runs a brick-breaking game on a grid ten cells wide and twenty tall. A ball steps diagonally one
 * cell at a time and bounces off the walls. It bursts stack cells in the upper rows for 100 points
 * each, and must meet the handle when it reaches row 1 heading down, or one of four spare balls is
 * lost. createScreen sizes everything from the screen's width and height, places the stack, ball,
 * handle and spare-ball display on the ball's grid origin, and puts them on a Stage; changeLayout
 * bakes the background and board into a SpriteCache. update draws the cache, the texts and the
 * stage each frame and, unless paused, steps the ball on a timer that depends on the level.
 * touchDown, touchUp and boardAnimationCompleted drive an ArcanoidGameStatus state machine that
 * also covers the menu, where level and mode are cycled or other screens launched, and an exit
 * overlay.
 */
package com.garrerex.paper.brick.main.screens;

import com.garrerex.paper.brick.main.Game;
import com.garrerex.paper.brick.main.Game.GameScreen;
import com.garrerex.paper.brick.main.TetrisGame;
import com.garrerex.paper.brick.main.apps.AppConstants;
import com.garrerex.paper.brick.main.data.ImageData;
import com.garrerex.paper.brick.main.sprites.ArcanoidHandle;
import com.garrerex.paper.brick.main.sprites.ArcanoidHandle.ArcanoidHandleStates;
import com.garrerex.paper.brick.main.sprites.ArcanoidOption;
import com.garrerex.paper.brick.main.sprites.ArcanoidStack;
import com.garrerex.paper.brick.main.sprites.ArcanoidStack.ArcanoidStates;
import com.garrerex.paper.brick.main.sprites.GameSprite;
import com.garrerex.paper.brick.main.sprites.TetrisButton;
import com.garrerex.paper.brick.main.sprites.TrackBall;
import com.garrerex.paper.brick.main.sprites.TrackBall.TrackBallDisplayType;
import com.garrerex.paper.brick.main.sprites.TrackBall.TrackBallStates;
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
 * createScreen must run before any other method, since all of them read the sprites, fonts, sounds
 * and stage it builds.
 */
public class ArcanoidScreen extends Screen{
	
	/**
	 * These are right edges for the score and highscore texts; updateScore subtracts each text's
	 * drawn width from them to get scoreStringX and highscoreStringX, so the digits stay
	 * right-aligned as the number grows.
	 */
	public float scoreStringOriginX;
	public float scoreStringY;
	
	public float highscoreStringOriginX;
	public float highscoreStringY;
	
	/**
	 * Text and spare-ball positions are chosen per screen tier in createScreen; the spare-ball
	 * display (arcanoidOption) is placed at nextCellsOriginX/Y.
	 */
	public float levelStringX;
	public float levelStringY;
	
	public float nextCellsOriginX;
	public float nextCellsOriginY;
	
	/**
	 * bitmapFont draws the button labels; bitmapDigitFont, set to black, draws score, highscore,
	 * level and the speed label. Both are rescaled per tier in createScreen.
	 */
	private BitmapFont bitmapFont;

	private BitmapFont bitmapDigitFont;
	
	private Sound progressSound;
	
	private Sound gameOverSound;
	
	public Sound optionsLostSound;
	
	public Sound gameStartMusic;
	
	private TetrisButton startButton;
	
	private TetrisButton musicButton;
	
	private TetrisButton modeButton;
	
	private TetrisButton levelButton;
	
	private GameSprite exitOption;
	
	private TetrisButton rightButton;
	
	private TetrisButton leftButton;
	
	private TetrisButton upButton;
	
	private TetrisButton downButton;
	
	private TetrisButton rotateButton;
	
	public float scoreStringX;
	public float highscoreStringX;
	
	private GameSprite board;
	
	
	private GameSprite coffeeCup;
	
	private GameSprite gameBackground;
	
	
	private GameSprite soundSymbol;
	
	
	private Stage stage;
	
	private ArcanoidStack stack;
	
	private TrackBall trackBall;
	
	private ArcanoidHandle handle;
	
	private ArcanoidOption arcanoidOption;
	
	/**
	 * Spare balls left. optionOver decrements it and ends the game at zero, so a game allows four
	 * misses; startNewGame sets it back to 4.
	 */
	private short optionTrackBallsLeft = 4;
	
	/**
	 * Id returned by spriteCache.endCache in changeLayout. update draws this cache every frame, so
	 * it must be rebuilt whenever the board or background texture changes.
	 */
	public int cacheId;
	
	/**
	 * Scores are kept as decimal strings and run through Integer.parseInt on every update, so they
	 * must always hold a valid int.
	 */
	public String score = "0";
	public String highscore = "0";
	
	/**
	 * Seconds gathered since the ball last stepped; moveTrackBall adds to it and pushTrackBall
	 * resets it to zero.
	 */
	private float lastDeltaSum;
	
	/**
	 * Status saved when the exit overlay opens, and restored when the overlay's dismiss area is
	 * tapped in touchUp.
	 */
	public ArcanoidGameStatus prevGameState;
	
	final String startString = "start";
	final String pauseString = "pause";
	final String levelString = "level";
	final String modeString = "mode";
	final String musicString = "music";
	final String speedString = "speed";
	
	private Actor actor;
	
	private Vector2 point = new Vector2();
	
	/**
	 * Pixel gap between grid cells, set per screen tier and passed to the stack, ball, handle and
	 * spare-ball display.
	 */
	float cellGap;
	
	/**
	 * GAME_OVER, OPTION_OVER and STACK_OVER are waiting states: boardAnimationCompleted moves each
	 * one on, either to the menu or back into play.
	 */
	public enum ArcanoidGameStatus{
		GAME_OVER,
		GAME_PLAYING,
		MENU_DISPLAYING,
		PAUSE,
		EXIT_OPTION_DISPLAYING,
		OPTION_OVER,
		STACK_OVER
	}
	
	public ArcanoidGameStatus status;
	
	/**
	 * Height kept clear at the bottom: 75 unless a narrow tier sets 50. setNavigationButtons fits
	 * the control pad into the band between this height and the board's bottom edge.
	 */
	private float adBannerHeightAtBottom = 75;
	
	/**
	 * Holds the Game passed to the constructor; screen size, level, high score, music and vibrate
	 * flags, camera, sprite batch and sprite cache are all read from it.
	 */
	public Game _game;
	
	public ArcanoidScreen(Game game) {
		super(game);
		
		_game = game;
	}
	
	
	@Override
	public void createScreen() {
		// The Stage shares the game's camera, so hit tests in touchDown and touchUp map through
		// the same projection the batch draws with.
		stage = new Stage(Gdx.graphics.getWidth(),
				  					Gdx.graphics.getHeight(),
				  					true);
		stage.setCamera(_game.camera);
		
		bitmapFont = new BitmapFont();
		bitmapDigitFont = new BitmapFont();
		bitmapDigitFont.setColor(Color.BLACK);
		
		gameBackground = new GameSprite("bgYellow", 0, 0);
		
		exitOption = new GameSprite("exitOption", 0, 0);
		// The overlay is twice its texture width but at most nine tenths of the screen, and its
		// height keeps the texture's aspect. For example, on a 320-wide screen with a 200-wide
		// texture, width is min(400, 288) = 288 and height is 1.44 times the texture height. It is
		// then centred.
		exitOption.width = Math.min(exitOption.skin.getRegionWidth() * 2, _game.screenWidth * 9 / 10);
		exitOption.height = (exitOption.width/ exitOption.skin.getRegionWidth()) * exitOption.skin.getRegionHeight();
		exitOption.x = (_game.screenWidth  - exitOption.width) / 2;
		exitOption.y = (_game.screenHeight - exitOption.height) / 2;
		
		// adBannerHeightAtTop is 0 in every tier below but is still subtracted from each y, so a
		// non-zero value would shift the whole layout down together.
		float adBannerHeightAtTop;
		float boardCellsOriginX;
		float boardCellsOriginY;
		
		// All four menu buttons use one texture for both the normal and the pressed state.
		startButton = new TetrisButton(ImageData.getTexture("optionBtnb"),
				   						ImageData.getTexture("optionBtnb"));
		
		levelButton = new TetrisButton(ImageData.getTexture("optionBtnb"),
				   						ImageData.getTexture("optionBtnb"));
		
		musicButton = new TetrisButton(ImageData.getTexture("optionBtnb"),
										ImageData.getTexture("optionBtnb"));
		
		modeButton = new TetrisButton(ImageData.getTexture("optionBtnb"),
										ImageData.getTexture("optionBtnb"));
		
		// Tiers go by width up to 480 and then by height, so any screen wider than 480 lands in
		// one of the last two. Each tier picks a board texture and hard-coded pixel offsets,
		// measured down from the top edge, for the grid origin, the spare-ball display and the
		// texts.
		if(_game.screenWidth <= 240){
			adBannerHeightAtTop = 0;
			adBannerHeightAtBottom = 50;
			
			board = new GameSprite("boardYellowVS", 0, 0);
			
			cellGap = 0.90f;
			boardCellsOriginX = 15f;
			boardCellsOriginY = _game.screenHeight - 18 - adBannerHeightAtTop;
			
			nextCellsOriginX = 110f;
			nextCellsOriginY = _game.screenHeight - 96 - adBannerHeightAtTop;
			
			levelStringX = 130;
			levelStringY = _game.screenHeight - 110 - adBannerHeightAtTop;
			
			scoreStringOriginX = 140;
			scoreStringY = _game.screenHeight - 22 - adBannerHeightAtTop;
			
			highscoreStringOriginX = 140;
			highscoreStringY =  _game.screenHeight - 42 - adBannerHeightAtTop;
			
			// Button width is at most 50 and never more than the room right of the board less 15.
			// If the board were 250 wide on a 320-wide screen, this gives min(50, 55) = 50. Height
			// is scaled by the new width over levelButton's current width, which is read before
			// levelButton is resized just below.
			startButton.width = Math.min(50, (_game.screenWidth  - (board.width + 15)));
			startButton.height = (startButton.width /levelButton.width) * startButton.height;
			
			levelButton.width = (startButton.width);
			levelButton.height = startButton.height;
			
			musicButton.width = (startButton.width);
			musicButton.height = startButton.height;
			
			modeButton.width = (startButton.width);
			modeButton.height = startButton.height;
		}
		else if(_game.screenWidth <= 360){
			adBannerHeightAtTop = 0;
			adBannerHeightAtBottom = 50;
			
			board = new GameSprite("boardYellowS", 0, 0);
			
			cellGap = 1.20f;
			boardCellsOriginX = 21.5f;
			boardCellsOriginY = _game.screenHeight - 25 - adBannerHeightAtTop;
			
			nextCellsOriginX = 170f;
			nextCellsOriginY = _game.screenHeight - 153 - adBannerHeightAtTop;
			
			levelStringX = 210;
			levelStringY = _game.screenHeight - 175 - adBannerHeightAtTop;
			
			scoreStringOriginX = 225;
			scoreStringY = _game.screenHeight - 36 - adBannerHeightAtTop;
			
			highscoreStringOriginX = 225;
			highscoreStringY =  _game.screenHeight - 67 - adBannerHeightAtTop;
			
			startButton.width = Math.min(50, (_game.screenWidth  - (board.width + 15)));
			startButton.height = (startButton.width /levelButton.width) * startButton.height;
			
			levelButton.width = (startButton.width);
			levelButton.height = startButton.height;
			
			musicButton.width = (startButton.width);
			musicButton.height = startButton.height;
			
			modeButton.width = (startButton.width);
			modeButton.height = startButton.height;
		}
		else if(_game.screenWidth <= 480){
			adBannerHeightAtTop = 0;
			adBannerHeightAtBottom = 75;
			
			board = new GameSprite("boardYellowM", 0, 0);
			
			cellGap = 2.15f;
			boardCellsOriginX = 32f;
			boardCellsOriginY = _game.screenHeight - 37 - adBannerHeightAtTop;
			
			nextCellsOriginX = 274f;
			nextCellsOriginY = _game.screenHeight - 245 - adBannerHeightAtTop;
			
			levelStringX = 335;
			levelStringY = _game.screenHeight - 280 - adBannerHeightAtTop;
			
			scoreStringOriginX = 363;
			scoreStringY = _game.screenHeight - 55 - adBannerHeightAtTop;
			
			highscoreStringOriginX = 363;
			highscoreStringY =  _game.screenHeight - 108 - adBannerHeightAtTop;
			
			startButton.width = Math.min(50, (_game.screenWidth  - (board.width + 15)));
			startButton.height = (startButton.width /levelButton.width) * startButton.height;
			
			levelButton.width = (startButton.width);
			levelButton.height = startButton.height;
			
			musicButton.width = (startButton.width);
			musicButton.height = startButton.height;
			
			modeButton.width = (startButton.width);
			modeButton.height = startButton.height;
		}
		else if(_game.screenHeight <= 1024){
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
			highscoreStringY =  _game.screenHeight - 135 - adBannerHeightAtTop;
			
			startButton.width = Math.min(50, (_game.screenWidth  - (board.width + 15)));
			startButton.height = (startButton.width /levelButton.width) * startButton.height;
			
			levelButton.width = (startButton.width);
			levelButton.height = startButton.height;
			
			musicButton.width = (startButton.width);
			musicButton.height = startButton.height;
			
			modeButton.width = (startButton.width);
			modeButton.height = startButton.height;
		}
		else{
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
			highscoreStringY =  _game.screenHeight - 170 - adBannerHeightAtTop;
			
			// Only this largest tier scales both fonts to 2 and makes the menu buttons 1.5 times
			// the usual width.
			bitmapFont.setColor(Color.BLACK);
			bitmapFont.setScale(2.00f);
			
			bitmapDigitFont.setScale(2.00f);
			
			startButton.width = (1.50f * Math.min(50, (_game.screenWidth  - (board.width + 15))));
			startButton.height = (startButton.width /levelButton.width) * startButton.height;
			
			levelButton.width = (startButton.width);
			levelButton.height = startButton.height;
			
			musicButton.width = (startButton.width);
			musicButton.height = startButton.height;
			
			modeButton.width = (startButton.width);
			modeButton.height = startButton.height;
		}
			
		
		// Below 360 pixels wide, the buttons stack with 10-pixel gaps and smaller fonts. A width
		// of exactly 360 falls in the second tier above, yet it takes the 40-pixel spacing here.
		// The order from top to bottom is start, mode, level, music, at x = board.width + 10,
		// which is 5 past the board's right edge because board.x is 5.
		if(_game.screenWidth < 360){
			startButton.x = board.width + 10;
			startButton.y =  _game.screenHeight - 20 - startButton.height - adBannerHeightAtTop;
			
			modeButton.x = startButton.x;
			modeButton.y = startButton.y -10 - modeButton.height;
			
			levelButton.x = modeButton.x;
			levelButton.y = modeButton.y - 10 - levelButton.height;
			
			musicButton.x = levelButton.x;
			musicButton.y = levelButton.y - 10 - musicButton.height;
			
			bitmapFont.setScale(0.90f);
			bitmapDigitFont.setScale(0.75f);
		}
		else{
			startButton.x = board.width + 10;
			startButton.y =  _game.screenHeight - 40 - startButton.height - adBannerHeightAtTop;
			
			modeButton.x = startButton.x;
			modeButton.y = startButton.y - 40 - modeButton.height;
			
			levelButton.x = modeButton.x;
			levelButton.y = modeButton.y - 40 - levelButton.height;
			
			musicButton.x = levelButton.x;
			musicButton.y = levelButton.y - 40 - musicButton.height;
		}
		
		coffeeCup = new GameSprite("cofeecup", 0, 0);
		
		// The sound icon shows the music flag at creation; touchDown replaces it when the music
		// button toggles.
		if(_game.isMusicEnabled)
			soundSymbol = new GameSprite("soundon", 0, 0);
		else 
			soundSymbol = new GameSprite("soundoff", 0, 0);
		
		// board.y later bounds the control area in setNavigationButtons, so it must be set before
		// that method runs at the end of createScreen.
		board.x = 5;
		board.y = _game.screenHeight - (board.height + 5) - adBannerHeightAtTop;
		
		// Coffee cup and sound icon both sit at three quarters of the board's width. Their heights
		// are 6/7 and 19/20 of the board's height below the top edge.
		coffeeCup.x = (board.width * 3 / 4);
		coffeeCup.y = _game.screenHeight - ((board.height * 6) / 7) - adBannerHeightAtTop;
		
		soundSymbol.x = (board.width * 3 / 4);
		soundSymbol.y = _game.screenHeight - ((board.height * 19) / 20) - adBannerHeightAtTop;
		
		// The same tier-sized square texture draws the ball, the handle and the spare balls.
		TextureRegion region = ImageData.getSquare(getCellType());
		
		stack = new ArcanoidStack(getCellType(), cellGap, this);
		
		// The y origin is the grid's top origin minus 20 cell widths, 19 gaps and half a gap,
		// which is the bottom of a 20-row grid. Cell rows are therefore counted upward from there,
		// matching the row 0 and row 19 walls in pushTrackBall.
		trackBall = new TrackBall(region, (short)5, (short)1, cellGap,
				boardCellsOriginX,
				boardCellsOriginY - 20 * stack.getCellWidth() - 19 * cellGap - cellGap / 2);
		trackBall.setCellCoordinates();
		
		// The handle is built from the ball, and both the handle and the stack take the ball's
		// offsets, so all three share one origin and their cell indices line up.
		handle  = new ArcanoidHandle(cellGap, trackBall);
		handle.initialize(region);
		handle.x = stack.x = trackBall.xOffset;
		handle.y = stack.y = trackBall.yOffset;
		
		arcanoidOption = new ArcanoidOption();
		arcanoidOption.initialize(region, cellGap);
		arcanoidOption.x = nextCellsOriginX;
		arcanoidOption.y = nextCellsOriginY;
		
		// These sounds are loaded from internal assets and released in destroy.
		progressSound = Gdx.audio.newSound(Gdx.files.internal("data/tetrisrotate.wav"));
		optionsLostSound = Gdx.audio.newSound(Gdx.files.internal("data/tetrismatch.wav"));
		gameOverSound = Gdx.audio.newSound(Gdx.files.internal("data/gameover.wav"));
		
		gameStartMusic = Gdx.audio.newSound(Gdx.files.internal("data/tetrisplay.wav"));
		
		leftButton = new TetrisButton(ImageData.getTexture("arrowBtnNormal"),
										ImageData.getTexture("arrowBtnPressed"));
		rightButton = new TetrisButton(ImageData.getTexture("arrowBtnNormal"),
										ImageData.getTexture("arrowBtnPressed"));
		upButton = new TetrisButton(ImageData.getTexture("arrowBtnNormal"),
										ImageData.getTexture("arrowBtnPressed"));
		downButton = new TetrisButton(ImageData.getTexture("arrowBtnNormal"),
										ImageData.getTexture("arrowBtnPressed"));
		rotateButton = new TetrisButton(ImageData.getTexture("rotateBtnNormal"),
										ImageData.getTexture("rotateBtnPressed"));
		
		// This needs the board position and the five control buttons created above, so it cannot
		// move earlier.
		setNavigationButtons();
		
		// Actors draw in the order they are added: controls first, then stack, ball, handle and
		// spare balls. Stage.hit returns the topmost actor under a point.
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
		stage.addActor(trackBall);
		stage.addActor(handle);
		stage.addActor(arcanoidOption);
		
		// The screen opens on the menu at level 1. updateScore right-aligns the zero score and the
		// stored high score, and changeLayout then builds the first cache.
		status = ArcanoidGameStatus.MENU_DISPLAYING;
		stack.status = ArcanoidStates.MENU_LEVEL_01;
		_game.level = 1;
		_game.levelStr = "01";
		highscore = "" + _game.highScore;
		updateScore();

		changeLayout(_game.gameLayout);
	}

	public void setNavigationButtons(){
		
		
		// unitX is the grid step for the whole pad. It is limited by the band height over 36 and
		// the screen width over 86. For example, with a 480-wide screen and a 360-pixel band,
		// min(10, 5.58) gives 5.58. The rotate button is 24 units square and each arrow is 17.
		float unitX = Math.min((board.y - adBannerHeightAtBottom)/36, (_game.screenWidth / 86f));
		rotateButton.width = rotateButton.height = 24 * unitX;
		
		rightButton.width = leftButton.width = upButton.width = downButton.width =
		rightButton.height = leftButton.height = upButton.height = downButton.height = 17 * unitX;

		// In right mode the rotate button sits at the left and the arrow cross follows it. The
		// widest point is 2 + 24 + 10 + 33 + 17 = 86 units, which is why the width is divided by
		// 86.
		if(_game.isButtonsLayoutOnRightMode){
			rotateButton.x = 2 * unitX;
			
			leftButton.x = rotateButton.x + rotateButton.width + (10 * unitX) + (2 * unitX);
			rightButton.x = rotateButton.x + rotateButton.width + (10 * unitX) + (33 * unitX);
			downButton.x = rotateButton.x + rotateButton.width + (10 * unitX) + (17.5f * unitX);
			upButton.x = downButton.x;
		}else{
			// Otherwise the arrow cross starts at the left edge and the rotate button ends at 84
			// units.
			rotateButton.x = 60 * unitX;
			
			leftButton.x = 2 * unitX;
			rightButton.x = 33 * unitX;
			downButton.x = 17.5f * unitX;
			upButton.x = downButton.x;
		}

		// Everything is centred on the band's midpoint. Left and right are centred on it, up
		// starts 2 units above it and down ends 2 units below it.
		float centerY = adBannerHeightAtBottom + (board.y - adBannerHeightAtBottom)/2;
		rotateButton.y = centerY - 12 * unitX;
		
		leftButton.y = rightButton.y = centerY - 7.5f * unitX;
		downButton.y = centerY - (2 * unitX) - downButton.height;
		upButton.y = centerY + (2 * unitX);
	}

	/**
	 * This is gated by the game's vibrate flag, so the sound helpers can call it freely.
	 */
	public void vibrateDevice(int ms){
		if(_game.isVibrateEnabled){
			Gdx.input.vibrate(ms);
		}
	}

	public void updateScore(){
		scoreStringX = scoreStringOriginX - bitmapDigitFont.getBounds(score).width;
		
		// A new best score is written to the game and reported through gdxEventListener as soon as
		// it is reached, not only when the game ends.
		if(Integer.parseInt(score) > _game.highScore){
			_game.highScore = Integer.parseInt(score);
			_game.gdxEventListener.scoreUpdated(_game.highScore);
			highscore = score;
		}
		
		// The level is raised from score/100. 300 to 399 gives level 2, 1000 to 1099 gives 3, 2000
		// to 2099 gives 4, and 5000 to 5099 gives 5. Scores rise only in steps of 100, so each
		// band is passed through on the way up. The level < guards mean the level is only ever
		// raised here, never lowered.
		switch((short)(Integer.parseInt(score)/100)){
		
		case 3:if(_game.level < 2){
			_game.level = 2;
			_game.levelStr = "02";
		}
		break;
		case 10:if(_game.level < 3){
			_game.level = 3;
			_game.levelStr = "03";
		}
		break;
		case 20:if(_game.level < 4){
			_game.level = 4;
			_game.levelStr = "04";
		}
		break;
		case 50:if(_game.level < 5){
			_game.level = 5;
			_game.levelStr = "05";
		}
		break;
		}
		
		highscoreStringX = highscoreStringOriginX - bitmapDigitFont.getBounds(highscore).width;

	}

	public void startNewGame(){

		// _game.level is left alone here, so a game starts at the level chosen in the menu.
		score = "0";
		scoreStringX = scoreStringOriginX - bitmapDigitFont.getBounds(score).width;
		optionTrackBallsLeft = 4;
		vibrateDevice(500);
		
		// The spare-ball display is set up again alongside the counter reset, because optionOver
		// removes one from it for each lost ball.
		arcanoidOption.initialize(ImageData.getSquare(getCellType()), cellGap);

		status = ArcanoidGameStatus.GAME_PLAYING;
		stack.status = ArcanoidStates.PLAYING;
		
		// The ball waits on hold until touchDown launches it with the left or right button.
		trackBall.status = TrackBallStates.MOVE_ON_HOLD;

		stack.isSpeedButtonPressed = false;
		stack.loadStack();
		handle.status = ArcanoidHandleStates.PLAYING_NO_PRESS;
		
		if(_game.isMusicEnabled)
			gameStartMusic.play(0.5f);
	}
	
	@Override
	public void startGame() {
		startNewGame();
	}
	
	@Override
	public void update(float deltaTime) {
		
		Gdx.gl.glClearColor(255, 255, 255, 0);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		_game.camera.update();
		
		_game.spriteBatch.setProjectionMatrix(_game.camera.combined);
		_game.spriteCache.setProjectionMatrix(_game.camera.combined);
		
		// The cached background and board are drawn first, so everything else sits on top of them.
		_game.spriteCache.begin();
		_game.spriteCache.draw(cacheId);	
		_game.spriteCache.end();
		
		_game.spriteBatch.begin();
		_game.spriteBatch.draw(soundSymbol.skin,
				soundSymbol.x,
				soundSymbol.y,
				soundSymbol.width,
				soundSymbol.height);
		// PAUSE shows the coffee cup and a "start" label. Play shows "pause", the level and a
		// "speed" label above the rotate button. Every other status shows "start".
		switch(status){
		case PAUSE: _game.spriteBatch.draw(coffeeCup.skin,
											coffeeCup.x,
											coffeeCup.y,
											coffeeCup.width,
											coffeeCup.height);
		
					bitmapFont.draw(_game.spriteBatch,
									startString,
									startButton.x + 5,
									startButton.y + 15 + startButton.height);
		break;
		case GAME_PLAYING: bitmapFont.draw(_game.spriteBatch,
											pauseString,
											startButton.x + 5,
											startButton.y + 15 + startButton.height);
							
							bitmapDigitFont.draw(_game.spriteBatch,
											_game.levelStr,
											levelStringX,
											levelStringY);
							
							bitmapDigitFont.draw(_game.spriteBatch,
									speedString,
									rotateButton.x + (rotateButton.width)/2.00f - 20,
									rotateButton.y + (rotateButton.height) + 12);
		break;
		default:bitmapFont.draw(_game.spriteBatch,
								startString,
								startButton.x + 5,
								startButton.y + 15 + startButton.height);
		break;
				
		}
		
		// Score, high score and the remaining labels are drawn in every status.
		bitmapDigitFont.draw(_game.spriteBatch,
				score,
				scoreStringX,
				scoreStringY);
		bitmapDigitFont.draw(_game.spriteBatch,
				highscore,
				highscoreStringX,
				highscoreStringY);
		
		bitmapFont.draw(_game.spriteBatch,
							modeString,
							modeButton.x + 5,
							modeButton.y + 15 + modeButton.height);

		bitmapFont.draw(_game.spriteBatch,
						levelString,
						levelButton.x + 5,
						levelButton.y + 15 + levelButton.height);

		bitmapFont.draw(_game.spriteBatch,
						musicString,
						musicButton.x + 5,
						musicButton.y + 15 + musicButton.height);
		
		_game.spriteBatch.end();
		
		// While paused, the stage does not act and the ball does not step, but the stage is still
		// drawn so the scene stays visible. Every other status, including the exit overlay, keeps
		// acting and moving the ball.
		switch(status){
		case PAUSE : break;
		default: 	stage.act(deltaTime);
					moveTrackBall(deltaTime);
		break;
		}
		stage.draw();
		
		// The overlay is drawn after the stage, so it covers the controls and grid.
		_game.spriteBatch.begin();
		if(status == ArcanoidGameStatus.EXIT_OPTION_DISPLAYING)
		_game.spriteBatch.draw(exitOption.skin,
				exitOption.x,
				exitOption.y,
				exitOption.width,
				exitOption.height);
		_game.spriteBatch.end();
	}
	
	public void boardAnimationCompleted(){
		
		// After a finished game, the level goes back to 1 and the ball and handle are reset for
		// the menu.
		if(status == ArcanoidGameStatus.GAME_OVER){
			status = ArcanoidGameStatus.MENU_DISPLAYING;
			_game.level = 1;
			_game.levelStr = "01";
			trackBall.resetTrackBall();
			handle.resetHandle();
		}
		else if(status == ArcanoidGameStatus.OPTION_OVER){
			status = ArcanoidGameStatus.GAME_PLAYING;
			stack.status = ArcanoidStates.PLAYING;
			trackBall.status = TrackBallStates.MOVE_ON_HOLD;
		}
		else if(status == ArcanoidGameStatus.STACK_OVER){
			status = ArcanoidGameStatus.GAME_PLAYING;
			stack.status = ArcanoidStates.PLAYING;
			trackBall.status = TrackBallStates.MOVE_ON_HOLD;

			stack.loadStack();
		}
	}
	@Override
	public void changeLayout(GameLayout gameLayout) {
		// The board's size tier matches the one createScreen picked, so cell positions still line
		// up. LAYOUT_BLACK reuses the white boards on a grey background.
		switch(gameLayout){
		case LAYOUT_YELLOW:
			gameBackground.setTexture("bgYellow");
			if(_game.screenWidth <= 240)
				board.setTexture("boardYellowVS");
			else if(_game.screenWidth <= 360)
				board.setTexture("boardYellowS");
			else if(_game.screenWidth <= 480)
				board.setTexture("boardYellowM");
			else if(_game.screenHeight <= 1024)
				board.setTexture("boardYellowL");
			else
				board.setTexture("boardYellowVL");
			break;
		case LAYOUT_WHITE:
			gameBackground.setTexture("bgWhite");
			
			if(_game.screenWidth <= 240)
				board.setTexture("boardWhiteVS");
			else if(_game.screenWidth <= 360)
				board.setTexture("boardWhiteS");
			else if(_game.screenWidth <= 480)
				board.setTexture("boardWhiteM");
			else if(_game.screenHeight <= 1024)
				board.setTexture("boardWhiteL");
			else
				board.setTexture("boardWhiteVL");
			break;
		case LAYOUT_BLACK:
			gameBackground.setTexture("bgGrey");
			
			if(_game.screenWidth <= 240)
				board.setTexture("boardWhiteVS");
			else if(_game.screenWidth <= 360)
				board.setTexture("boardWhiteS");
			else if(_game.screenWidth <= 480)
				board.setTexture("boardWhiteM");
			else if(_game.screenHeight <= 1024)
				board.setTexture("boardWhiteL");
			else
				board.setTexture("boardWhiteVL");
			break;
		case LAYOUT_BLUE:
			gameBackground.setTexture("bgBlue");
			
			if(_game.screenWidth <= 240)
				board.setTexture("boardBlueVS");
			else if(_game.screenWidth <= 360)
				board.setTexture("boardBlueS");
			else if(_game.screenWidth <= 480)
				board.setTexture("boardBlueM");
			else if(_game.screenHeight <= 1024)
				board.setTexture("boardBlueL");
			else
				board.setTexture("boardBlueVL");
			break;
		case LAYOUT_PINK:
			gameBackground.setTexture("bgPink");
			
			if(_game.screenWidth <= 240)
				board.setTexture("boardPinkVS");
			else if(_game.screenWidth <= 360)
				board.setTexture("boardPinkS");
			else if(_game.screenWidth <= 480)
				board.setTexture("boardPinkM");
			else if(_game.screenHeight <= 1024)
				board.setTexture("boardPinkL");
			else
				board.setTexture("boardPinkVL");
		}
		
		// The cache holds only the full-screen background and the board; its new id replaces
		// cacheId, which update draws.
		_game.spriteCache.clear();
		
		_game.spriteCache.beginCache();
		_game.spriteCache.add(gameBackground.skin,
				0, 0,
				_game.screenWidth, _game.screenHeight);
		
		_game.spriteCache.add(board.skin,
				board.x, board.y,
				board.width, board.height);
		
		cacheId = _game.spriteCache.endCache();
	}
	
	private void moveTrackBall(float deltaTime){
		// A held or finished ball gathers no time. Otherwise the ball steps every 0.05 s while
		// speed is held, or else every 0.1 × (6 − level) seconds: 0.5 s at level 1 and 0.1 s at
		// level 5.
		switch(trackBall.status){
		case MOVE_ON_HOLD: break;
		case GAME_OVER : break;
		default: lastDeltaSum += deltaTime;
					if(stack.isSpeedButtonPressed){
						if(lastDeltaSum >= 0.05f){
							pushTrackBall();
						}
					}
					else if(lastDeltaSum >= 0.1f * (6 - _game.level)){
						pushTrackBall();	
					}
		break;
		}
	}
	
	private void pushTrackBall(){
		
		// Each diagonal bounces off columns 0 and 9 and rows 0 and 19, and reverses both
		// directions at a corner. For example, MOVE_RIGHT_UP at (9, 19) turns to left-down, and at
		// (9, 5) it turns to left-up.
		switch(trackBall.status){
		case MOVE_RIGHT_UP : 																				//cellX -------> , cellY /\
								if(trackBall.cellXIndex == 9  && trackBall.cellYIndex == 19)
									pushTrackBallLeftDown();
								else if(trackBall.cellXIndex == 9)
									pushTrackBallLeftUp();
								else if(trackBall.cellYIndex == 19)
									pushTrackBallRightDown();
								else
									pushTrackBallRightUp();
		break;
		case MOVE_RIGHT_DOWN : 																				//cellX --------->, cellY \/
								if(trackBall.cellXIndex == 9  && trackBall.cellYIndex == 0)
									pushTrackBallLeftUp();
								else if(trackBall.cellXIndex == 9)
									pushTrackBallLeftDown();
								else if(trackBall.cellYIndex == 0)
									pushTrackBallRightUp();
								else
									pushTrackBallRightDown();
		break;
		case MOVE_LEFT_UP : 																				//cellX <----- , cellY /\
								if(trackBall.cellXIndex == 0  && trackBall.cellYIndex == 19)
									pushTrackBallRightDown();
								else if(trackBall.cellXIndex == 0)
									pushTrackBallRightUp();
								else if(trackBall.cellYIndex == 19)
									pushTrackBallLeftDown();
								else
									pushTrackBallLeftUp();
		break;
		case MOVE_LEFT_DOWN : 																				//cellX <------, cellY \/
								if(trackBall.cellXIndex == 0  && trackBall.cellYIndex == 0)
									pushTrackBallRightUp();
								else if(trackBall.cellXIndex == 0)
									pushTrackBallRightDown();
								else if(trackBall.cellYIndex == 0)
									pushTrackBallLeftUp();
								else
									pushTrackBallLeftDown();
		break;
		default: 
		break;
		}
		// The timer is cleared after every call, whatever the status, so each step waits a full
		// interval.
		lastDeltaSum = 0;
	}
	
	private void pushTrackBallRightUp(){
		// The ball moves one cell up and right, and only then is the new cell tested against the
		// stack.
		trackBall.status = TrackBallStates.MOVE_RIGHT_UP;
		trackBall.cellXIndex++;
		trackBall.cellYIndex++;
		
		trackBall.setCellCoordinates();
		
		// When a cell bursts, the ball turns downward in the same step and moves again. It goes
		// left-down if the stack reports a cell right-adjacent below, and right-down otherwise.
		if(checkForCellCollision()){
				if(stack.isRightAdjacentDownCellExists(trackBall)){
					pushTrackBallLeftDown();
				}
				else {
					pushTrackBallRightDown();
				}
		}
		
	}
	private void pushTrackBallRightDown(){
		// At row 1 the next downward step would reach the handle's row. If the handle covers the
		// current column the ball bounces up instead; otherwise a ball is lost.
		if(trackBall.cellYIndex == 1){
			if(handle.canTrackBallCollide(trackBall.cellXIndex)){
				pushTrackBallRightUp();
			}else{
				optionOver();
			}
		}
		else{
			// On a downward move the collision result is not used for direction, so bursting a
			// cell here does not turn the ball.
			trackBall.status = TrackBallStates.MOVE_RIGHT_DOWN;
			trackBall.cellXIndex++;
			trackBall.cellYIndex--;
			trackBall.setCellCoordinates();
			
			checkForCellCollision();
		}
	}

	private void pushTrackBallLeftUp(){
		trackBall.status = TrackBallStates.MOVE_LEFT_UP;
		// This mirrors pushTrackBallRightUp with x decreasing; after a burst, a left-adjacent cell
		// below sends the ball right-down.
		trackBall.cellXIndex--;
		trackBall.cellYIndex++;
		
		trackBall.setCellCoordinates();
		
		if(checkForCellCollision()){
			
				if(stack.isLeftAdjacentDownCellExists(trackBall)){
					pushTrackBallRightDown();
				}
				else{
					pushTrackBallLeftDown();
				}
		}
	}

	private void pushTrackBallLeftDown(){
		// This mirrors pushTrackBallRightDown: at row 1 the handle either bounces the ball left-up
		// or a ball is lost.
		if(trackBall.cellYIndex == 1){
			if(handle.canTrackBallCollide(trackBall.cellXIndex)){
				pushTrackBallLeftUp();
			}else{
				optionOver();
			}
		}
		else{
			trackBall.status = TrackBallStates.MOVE_LEFT_DOWN;
			trackBall.cellXIndex--;
			trackBall.cellYIndex--;
			
			trackBall.setCellCoordinates();
			
			checkForCellCollision();
		}
	}
	
	private boolean checkForCellCollision(){
		boolean collided = false;
		
		// Only rows 12 to 19 are tested against the stack; below them the ball just uses its
		// normal look.
		if(trackBall.cellYIndex > 11){
			if(stack.burstStackCell(trackBall.cellIndex)){
				// Each burst adds 100 points, then updateScore checks the high score and level
				// thresholds.
				score = "" + (Integer.parseInt(score) + 100);
				updateScore();
				playProgressSound();
				trackBall.displayType = TrackBallDisplayType.DISPLAY_CELL_COLLISION;
				
				// Clearing the last cell resets the ball and returns false, so callers do not
				// bounce a ball that was just reset.
				if(stack.isStackEmpty()){
					status = ArcanoidGameStatus.STACK_OVER;
					stack.stackOver();
					handle.resetHandle();
					trackBall.resetTrackBall();
				}else{
					collided = true;
				}
			}
			else{
				trackBall.displayType = TrackBallDisplayType.DISPLAY_CELL_NORMAL;
			}
		}else{
			trackBall.displayType = TrackBallDisplayType.DISPLAY_CELL_NORMAL;
		}
		
		return collided;
	}
	
	public void optionOver(){
		// Starting from 4, the fourth loss reaches 0 and stops the stack, ball and handle. An
		// earlier loss enters OPTION_OVER, which boardAnimationCompleted later turns back into
		// play.
		optionTrackBallsLeft--;
		arcanoidOption.removeOption();
		if(optionTrackBallsLeft == 0){
			status = ArcanoidGameStatus.GAME_OVER;
			stack.status = ArcanoidStates.OVER;
			trackBall.status = TrackBallStates.GAME_OVER;
			handle.status = ArcanoidHandleStates.EXIT;
			
			playGameOverSound();
		}else{
			playOptionLostSound();
			status = ArcanoidGameStatus.OPTION_OVER;
			
			stack.optionOver();
			handle.resetHandle();
			trackBall.resetTrackBall();
		}
	}
	
	@Override
	public void handleExitEvent() {
		
		// The first exit event opens the overlay and saves the current status; a second event
		// while the overlay is shown exits.
		if(status != ArcanoidGameStatus.EXIT_OPTION_DISPLAYING){			
			prevGameState = status;
			status = ArcanoidGameStatus.EXIT_OPTION_DISPLAYING;
		}else{
			_game.gdxEventListener.exitPressed();
		}
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		
		// Coordinates come from Gdx.input rather than the x and y parameters, then map through the
		// stage camera.
		stage.toStageCoordinates(Gdx.input.getX(), Gdx.input.getY(), point);
		actor = stage.hit(point.x, point.y);
		
		// The music toggle works in every status and returns before the status switch. The new
		// icon sprite takes the old icon's position.
		if(actor == musicButton){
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
			
			return true;
		}
		
		switch(status){
		// Any button pressed during play shows its pressed look. Up and down do nothing else here.
		case GAME_PLAYING:if(actor instanceof TetrisButton){
							TetrisButton tetrisButton = (TetrisButton)actor;
							tetrisButton.pressButton();
								
							if(tetrisButton == leftButton){
								handle.status = ArcanoidHandleStates.PLAYING_LEFT_PRESS;
								
								// Left or right launches a held ball up and in the pressed
								// direction, as well as moving the handle.
								if(trackBall.status == TrackBallStates.MOVE_ON_HOLD){
									trackBall.status = TrackBallStates.MOVE_LEFT_UP;
								}
							}
							else if(tetrisButton == rightButton){
								handle.status = ArcanoidHandleStates.PLAYING_RIGHT_PRESS;
								
								if(trackBall.status == TrackBallStates.MOVE_ON_HOLD){
									trackBall.status = TrackBallStates.MOVE_RIGHT_UP;
								}
							}
							else if(tetrisButton == startButton){
								status = ArcanoidGameStatus.PAUSE;
							}
							else if(tetrisButton == rotateButton){
								// Speed stays on until releaseButtons clears it when the touch
								// ends.
								stack.isSpeedButtonPressed = true;								
							}
		}
		break;
		// Menu taps act only once the stack reports WAITING; the stack's status is then set to
		// show the new choice.
		case MENU_DISPLAYING:if(stack.status == ArcanoidStates.WAITING){
								if(actor == levelButton){
									  // The level cycles 1 → 2 → 3 → 4 → 5 → 1, keeping levelStr
									  // as two digits.
									  switch(_game.level){
									  case 1:stack.status = ArcanoidStates.MENU_LEVEL_02;
									  		_game.level = 2;
									  		_game.levelStr = "02";
									  break;
									  case 2:stack.status = ArcanoidStates.MENU_LEVEL_03;
									  		_game.level = 3;
								  			_game.levelStr = "03";
									  break;
									  case 3:stack.status = ArcanoidStates.MENU_LEVEL_04;
								  			_game.level = 4;
								  			_game.levelStr = "04";
								  break;
									  case 4:stack.status = ArcanoidStates.MENU_LEVEL_05;
								  			_game.level = 5;
								  			_game.levelStr = "05";
									  	break;
									  case 5:stack.status = ArcanoidStates.MENU_LEVEL_01;
								  			_game.level = 1;
								  			_game.levelStr = "01";
											  break;
									  }
									  
									  playProgressSound();
								}
								else if(actor == modeButton){

									// The mode cycles BRICKS → ARCANOID → RACING → BATTLE → SLIDER
									// → SHOOTER → FILLER → LINOID → TENNIS → RALLEY → SNAKES_B →
									// SNAKES → BRICKS.
									switch(_game.screenMode){
										case GAME_SCREEN_BRICKS:
											_game.screenMode = GameScreen.GAME_SCREEN_ARCANOID;
											stack.status = ArcanoidStates.MODE_ARCANOID;
										break;
										
										case GAME_SCREEN_SNAKES:
											_game.screenMode = GameScreen.GAME_SCREEN_BRICKS;
											stack.status = ArcanoidStates.MODE_BRICKS;
													break;
										case GAME_SCREEN_ARCANOID:
											_game.screenMode = GameScreen.GAME_SCREEN_RACING;
											stack.status = ArcanoidStates.MODE_RACING;
												break;

										case GAME_SCREEN_RACING:
											_game.screenMode = GameScreen.GAME_SCREEN_BATTLE;
											stack.status = ArcanoidStates.MODE_BATTLE;
											break;

										case GAME_SCREEN_BATTLE:
											_game.screenMode = GameScreen.GAME_SCREEN_SLIDER;
											stack.status = ArcanoidStates.MODE_SLIDER;
											break;

										case GAME_SCREEN_SLIDER:
											_game.screenMode = GameScreen.GAME_SCREEN_SHOOTER;
											stack.status = ArcanoidStates.MODE_SHOOTER;
											break;

										case GAME_SCREEN_SHOOTER:
											_game.screenMode = GameScreen.GAME_SCREEN_FILLER;
											stack.status = ArcanoidStates.MODE_FILLER;
											break;

										case GAME_SCREEN_FILLER:
											_game.screenMode = GameScreen.GAME_SCREEN_LINOID;
											stack.status = ArcanoidStates.MODE_LINOID;
											break;

										case GAME_SCREEN_LINOID:
											_game.screenMode = GameScreen.GAME_SCREEN_TENNIS;
											stack.status = ArcanoidStates.MODE_TENNIS;
											break;

										case GAME_SCREEN_TENNIS:
											_game.screenMode = GameScreen.GAME_SCREEN_RALLEY;
											stack.status = ArcanoidStates.MODE_RALLEY;
											break;

										case GAME_SCREEN_RALLEY:
											_game.screenMode = GameScreen.GAME_SCREEN_SNAKES_B;
											stack.status = ArcanoidStates.MODE_SNAKES_B;
											break;

										case GAME_SCREEN_SNAKES_B:
											_game.screenMode = GameScreen.GAME_SCREEN_SNAKES;
											stack.status = ArcanoidStates.MODE_SNAKES;
											break;

									}
									
									playProgressSound();
								}
								else if(actor == startButton){
									// Arcanoid starts here; any other mode switches screens and
									// starts there.
									if(_game.screenMode == GameScreen.GAME_SCREEN_ARCANOID){

										startNewGame();
									}

									else if(_game.screenMode == GameScreen.GAME_SCREEN_SNAKES) {
										// The cast requires the Game to be a TetrisGame, or it
										// throws ClassCastException.
										_game.setScreen(AppConstants.SCREEN_SNAKES);
										((TetrisGame) _game).startGame();
									}

									else if(_game.screenMode == GameScreen.GAME_SCREEN_RACING) {
										_game.setScreen(AppConstants.SCREEN_RACING);
										((TetrisGame) _game).startGame();
									}

									else if(_game.screenMode == GameScreen.GAME_SCREEN_BATTLE) {
										_game.setScreen(AppConstants.SCREEN_BATTLE);
										((TetrisGame) _game).startGame();
									}

									else if(_game.screenMode == GameScreen.GAME_SCREEN_SLIDER) {
										_game.setScreen(AppConstants.SCREEN_SLIDER);
										((TetrisGame) _game).startGame();
									}

									else if(_game.screenMode == GameScreen.GAME_SCREEN_SHOOTER) {
										_game.setScreen(AppConstants.SCREEN_SHOOTER);
										((TetrisGame) _game).startGame();
									}

									else if(_game.screenMode == GameScreen.GAME_SCREEN_FILLER) {
										_game.setScreen(AppConstants.SCREEN_FILLER);
										((TetrisGame) _game).startGame();
									}

									else if(_game.screenMode == GameScreen.GAME_SCREEN_LINOID) {
										_game.setScreen(AppConstants.SCREEN_LINOID);
										((TetrisGame) _game).startGame();
									}

									else if(_game.screenMode == GameScreen.GAME_SCREEN_TENNIS) {
										_game.setScreen(AppConstants.SCREEN_TENNIS);
										((TetrisGame) _game).startGame();
									}

									else if(_game.screenMode == GameScreen.GAME_SCREEN_RALLEY) {
										_game.setScreen(AppConstants.SCREEN_RALLEY);
										((TetrisGame) _game).startGame();
									}

									else if(_game.screenMode == GameScreen.GAME_SCREEN_SNAKES_B) {
										_game.setScreen(AppConstants.SCREEN_SNAKES_B);
										((TetrisGame) _game).startGame();
									}

									else {
										// Any mode not listed, such as BRICKS, goes to
										// SCREEN_MAIN.
										_game.setScreen(AppConstants.SCREEN_MAIN);
										((TetrisGame) _game).startGame();
									}
								}
							}
		break;
		case PAUSE:	if(actor == startButton){
						status = ArcanoidGameStatus.GAME_PLAYING;
					}
		break;
		default :
		break;
		}
		// Every touch is reported as handled, even when nothing was hit.
		return true;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		
		stage.toStageCoordinates(Gdx.input.getX(), Gdx.input.getY(), point);
		Actor hitActor = stage.hit(point.x, point.y);
		
		// Releasing over any button clears all presses; in that case the overlay zones are not
		// tested.
		if(hitActor instanceof TetrisButton){
			releaseButtons();
		}
		else if(status == ArcanoidGameStatus.EXIT_OPTION_DISPLAYING){
			// Inside the overlay, stage y grows upward, so its top quarter holds two halves: the
			// left half exits and the right half restores prevGameState. A tap in the lower three
			// quarters calls appPressed.
			if(point.y > exitOption.y && point.y < exitOption.y + exitOption.height
					&& point.x > exitOption.x && point.x < exitOption.x + exitOption.width){
				if(point.y > exitOption.y + (3 * exitOption.height/4)){
					if(point.x > exitOption.x && point.x < exitOption.x + exitOption.width){
						
						if(point.x < exitOption.x + exitOption.width/2){
							_game.gdxEventListener.exitPressed();
						}
						else{
							status = prevGameState;
						}
					}
						
				}else{
					_game.gdxEventListener.appPressed();
				}
			}
		}
		
		return false;
	}

	private void releaseButtons(){
		// Presses are cleared only during play; the handle stops moving and speed mode ends.
		switch(status){
		case GAME_PLAYING : leftButton.releaseButton();
							rightButton.releaseButton();
							upButton.releaseButton();
							downButton.releaseButton();
							rotateButton.releaseButton();
							handle.status = ArcanoidHandleStates.PLAYING_NO_PRESS;
							
							stack.isSpeedButtonPressed = false;
		break;
		default : 
		break;
			

		}
	}

	/**
	 * All three sound helpers play only when music is on, but vibrate regardless: 100 ms for
	 * progress and lost balls, 500 ms for game over.
	 */
	public void playProgressSound(){
		if(_game.isMusicEnabled){
			progressSound.play(0.10f);
		}
		
		vibrateDevice(100);
	}
	
	public void playGameOverSound(){
		if(_game.isMusicEnabled){
			gameOverSound.play(0.5f);
		}
		
		vibrateDevice(500);
	}
	
	public void playOptionLostSound(){
		if(_game.isMusicEnabled){
			optionsLostSound.play(0.5f);
		}
		
		vibrateDevice(100);
	}
	
	/**
	 * Breaks at widths 240, 360 and 480, then at height 1024.
	 */
	public String getCellType(){
		// The size tiers match createScreen and changeLayout, so the cell squares fit the chosen
		// board.
		return _game.screenWidth <= 240 ? "squareVS" :
				_game.screenWidth <= 360 ? "squareS" :
					_game.screenWidth <= 480 ? "squareM" : _game.screenHeight <= 1024 ? "squareL" : "squareVL";
	}

	

	@Override
	public void destroy() {
		// Fonts, stage and sounds are disposed here; the sprite cache belongs to the game and is
		// left alone.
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
		// The pad is laid out again so a changed isButtonsLayoutOnRightMode takes effect.
		setNavigationButtons();
		
	}


	

}
