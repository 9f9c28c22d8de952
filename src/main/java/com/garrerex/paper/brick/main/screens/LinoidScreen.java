/*
 * Runs one mini-game screen inside a shared libGDX game: it builds a size-dependent layout of
 * board, score text, menu buttons and on-screen arrow controls, then drives a state machine over
 * LinoidState. createScreen must run first, because every other method uses the stage, fonts,
 * sounds and sprites it creates. Each frame, update draws the cached background and board, then
 * the text for the current state, then the stage actors, and it advances the stage unless paused.
 * Touches are hit-tested against the stage and either change state, steer the handle, or hand off
 * to another screen through the shared Game. Public methods such as bulletHit, optionOver,
 * stackCompleted and boardAnimationCompleted update score, level and state when game events occur,
 * and LinoidStack is handed this screen when it is built.
 */
package com.garrerex.paper.brick.main.screens;

import com.garrerex.paper.brick.main.Game;
import com.garrerex.paper.brick.main.TetrisGame;
import com.garrerex.paper.brick.main.apps.AppConstants;
import com.garrerex.paper.brick.main.data.ImageData;
import com.garrerex.paper.brick.main.sprites.GameSprite;
import com.garrerex.paper.brick.main.sprites.LinoidBullet;
import com.garrerex.paper.brick.main.sprites.LinoidHandle;
import com.garrerex.paper.brick.main.sprites.LinoidOption;
import com.garrerex.paper.brick.main.sprites.LinoidStack;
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
 * Level, score, high score, music and vibrate flags, and screen mode all live on _game, so changes
 * made here are seen by any other screen that uses the same Game.
 */
public class LinoidScreen extends Screen {

   /* controls */
	private TetrisButton startButton, levelButton, modeButton, musicButton,
	         upButton, downButton;
	/**
	 * board and gameBackground are drawn only through the sprite cache built in changeLayout.
	 * coffeeCup, soundSymbol and exitOption are drawn directly with the sprite batch in update.
	 */
	private GameSprite board, coffeeCup, soundSymbol, gameBackground, exitOption;
	/**
	 * Holds the control and menu buttons and the three game sprites. The touch handlers find their
	 * targets with stage.hit, so a button that is not added here never responds.
	 */
	private Stage stage;
	/**
	 * Id returned by spriteCache.endCache in changeLayout and replayed every frame in update. Only
	 * changeLayout replaces it, after rebuilding the cache.
	 */
	public int cacheId;
	
	/* sounds */
	public Sound gameStartMusic;
	private Sound rotateSound, stepDownSound;
	public Sound lineMatchSound;
	private Sound gameOverSound;
	
	/* strings */
	public String highscore = "0", score = "0";
	/**
	 * startString and pauseString are both drawn above the start button; update picks one by the
	 * current state.
	 */
	final String startString = "start", pauseString = "pause", levelString = "level", modeString = "mode", musicString = "music", speedString = "speed";
	/**
	 * bitmapFont draws the button labels. bitmapDigitFont draws the score, high score, level and
	 * speed text, and its glyph widths are used to right-align the numbers.
	 */
	private BitmapFont bitmapFont, bitmapDigitFont;
	/**
	 * The *OriginX values are right edges. updateScore subtracts a string's drawn width from each
	 * one to get the left x used for drawing.
	 */
	public float highscoreStringOriginX, scoreStringOriginX, levelStringX, levelStringY, highscoreStringX, scoreStringX, highscoreStringY, scoreStringY;
	
	/* boards */
	float cellGap;
	/**
	 * Position given to linoidOption in createScreen, set per size class.
	 */
	public float nextCellsOriginX, nextCellsOriginY;
	public TetrisButton leftButton;
	public TetrisButton rightButton;
	public TetrisButton rotateButton;
	
	/* state */
	public LinoidHandle linoidHandle;
	private LinoidOption linoidOption;
	private LinoidStack linoidStack;
	
	/**
	 * prevStatus keeps the state that was active before the exit dialog opened, so that cancelling
	 * in touchUp can return to it.
	 */
	public LinoidState status, prevStatus;
	
	// used in touchdown function
	private Actor actor;
	/**
	 * Reused by every touch handler as the output of toStageCoordinates, so no vector is allocated
	 * per event. It holds only the most recent touch.
	 */
	private Vector2 point = new Vector2();
	
	/**
	 * Height of the strip kept clear at the bottom. createScreen resets it for each size class,
	 * and setNavigationButtons places the controls above it.
	 */
	private float adBannerHeightAtBottom = 75;
	
	/**
	 * GAME_OVER, OPTION_OVER and STACK_OVER last only until boardAnimationCompleted moves them on
	 * to MENU_DISPLAYING or GAME_PLAYING.
	 */
	public enum LinoidState {
		GAME_OVER, GAME_PLAYING, MENU_DISPLAYING, PAUSE, EXIT_OPTION_DISPLAYING, OPTION_OVER, STACK_OVER
	}
	
	public Game _game;
	
	/**
	 * Only stores the game. Every resource is created later, in createScreen.
	 */
	public LinoidScreen(Game game) {
		super(game);
		_game = game;
	}
	
	/**
	 * Builds every resource and layout value, so it must run before update, touch handling,
	 * changeLayout or setNavigationButtons. It leaves the screen in MENU_DISPLAYING at level 1,
	 * showing the stored high score.
	 */
	@Override
	public void createScreen() {
		
		stage = new Stage(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
		// Sharing the game camera keeps stage hit-testing and drawing in the same coordinates as
		// the sprite batch and the sprite cache.
		stage.setCamera(_game.camera);
		
		bitmapFont = new BitmapFont();
		bitmapDigitFont = new BitmapFont();
		bitmapDigitFont.setColor(Color.BLACK);
		/* Position and background */
		gameBackground = new GameSprite("bgYellow", 0, 0);
		exitOption = new GameSprite("exitOption", 0, 0);
		// Twice the image width, capped at nine tenths of the screen. For example, a 200-wide
		// region on a 320-wide screen gives min(400, 288) = 288.
		exitOption.width = Math.min(exitOption.skin.getRegionWidth() * 2, (_game.screenWidth * 9) / 10);
		// Scales the region height by the same factor as the width, which keeps the image's
		// proportions.
		exitOption.height = (exitOption.width / exitOption.skin.getRegionWidth()) * exitOption.skin.getRegionHeight();
		// Centres the dialog on both axes.
		exitOption.x = (_game.screenWidth - exitOption.width) / 2;
		exitOption.y = (_game.screenHeight - exitOption.height) / 2;
		// All four menu buttons use one texture for both states; only the labels drawn in update
		// tell them apart.
		startButton = new TetrisButton(ImageData.getTexture("optionBtnb"),
				ImageData.getTexture("optionBtnb"));
		levelButton = new TetrisButton(ImageData.getTexture("optionBtnb"),
				ImageData.getTexture("optionBtnb"));
		musicButton = new TetrisButton(ImageData.getTexture("optionBtnb"),
				ImageData.getTexture("optionBtnb"));
		modeButton = new TetrisButton(ImageData.getTexture("optionBtnb"),
				ImageData.getTexture("optionBtnb"));
		
		// Assigned in every branch below. adBannerHeightAtTop is zero in all of them, so each
		// layout value is measured down from the top edge.
		float boardCellsOriginX, boardCellsOriginY, adBannerHeightAtTop;
		
		/* Cell Positions and Sizes */
		if (_game.screenWidth <= 240) {
			adBannerHeightAtTop = 0;
			adBannerHeightAtBottom = 50;
			
			board = new GameSprite("boardYellowVS", 0, 0);
			
			cellGap = 0.9f;
			boardCellsOriginX = 15.0f;
			boardCellsOriginY = _game.screenHeight - 18 - adBannerHeightAtTop;
			nextCellsOriginX = 110.0f;
			nextCellsOriginY = _game.screenHeight - 96 - adBannerHeightAtTop;
			levelStringX = 130;
			levelStringY = _game.screenHeight - 110 - adBannerHeightAtTop;
			scoreStringOriginX = 140;
			scoreStringY = _game.screenHeight - 22 - adBannerHeightAtTop;
			highscoreStringOriginX = 140;
			highscoreStringY = _game.screenHeight - 42 - adBannerHeightAtTop;
			// Width is 50, or the space right of the board minus 15, whichever is smaller. The
			// height ratio divides by levelButton's width before that width is overwritten below,
			// so moving these lines changes the result.
			startButton.width = Math.min(50, _game.screenWidth - (board.width + 15));
			startButton.height = (startButton.width / levelButton.width) * startButton.height;
			levelButton.width = startButton.width;
			levelButton.height = startButton.height;
			musicButton.width = startButton.width;
			musicButton.height = startButton.height;
			modeButton.width = startButton.width;
			modeButton.height = startButton.height;
		} else if (_game.screenWidth <= 360) {
			adBannerHeightAtTop = 0;
			adBannerHeightAtBottom = 50;
			
			board = new GameSprite("boardYellowS", 0,0);
			
			cellGap = 1.2f;
			boardCellsOriginX = 21.5f;
			boardCellsOriginY = _game.screenHeight - 25 - adBannerHeightAtTop;
			
			nextCellsOriginX = 170.0f;
			nextCellsOriginY = _game.screenHeight - 153 - adBannerHeightAtTop;
			
			levelStringX = 210;
			levelStringY = _game.screenHeight - 175 - adBannerHeightAtTop;
			scoreStringOriginX = 225;
			scoreStringY = _game.screenHeight - 36 - adBannerHeightAtTop;
			highscoreStringOriginX = 225;
			highscoreStringY = _game.screenHeight - 67 - adBannerHeightAtTop;
			startButton.width = Math.min(50, _game.screenWidth - (board.width + 15));
			startButton.height = (startButton.width / levelButton.width)
					* startButton.height;
			levelButton.width = startButton.width;
			levelButton.height = startButton.height;
			musicButton.width = startButton.width;
			musicButton.height = startButton.height;
			modeButton.width = startButton.width;
			modeButton.height = startButton.height;
		}  else if (_game.screenWidth <= 480) {
			adBannerHeightAtTop = 0;
			adBannerHeightAtBottom = 75;
			board = new GameSprite("boardYellowM", 0,0);
			
			cellGap = 2.15f;
			boardCellsOriginX = 32.0f;
			boardCellsOriginY = _game.screenHeight - 37 - adBannerHeightAtTop;
			nextCellsOriginX = 274.0f;
			nextCellsOriginY = _game.screenHeight - 245.0f - adBannerHeightAtTop;
			levelStringX = 335;
			levelStringY = _game.screenHeight - 280 - adBannerHeightAtTop;
			scoreStringOriginX = 363;
			scoreStringY = _game.screenHeight - 55 - adBannerHeightAtTop;
			highscoreStringOriginX = 363;
			highscoreStringY = _game.screenHeight - 108 - adBannerHeightAtTop;
			startButton.width = Math.min(50, _game.screenWidth - (board.width + 15));
			startButton.height = (startButton.width / levelButton.width) * startButton.height;
			levelButton.width = startButton.width;
			levelButton.height = startButton.height;
			musicButton.width = startButton.width;
			musicButton.height = startButton.height;
			modeButton.width = startButton.width;
			modeButton.height = startButton.height;
		} else if (_game.screenHeight <= 1024) {
			adBannerHeightAtTop = 0;
            adBannerHeightAtBottom = 75;

            board = new GameSprite("boardYellowL", 0,0);
            
            cellGap = 1.5f;
            boardCellsOriginX = 38.5F;
            boardCellsOriginY = _game.screenHeight - 44 - adBannerHeightAtTop;
            nextCellsOriginX = 335.5f;
            nextCellsOriginY = _game.screenHeight - 300.0f - adBannerHeightAtTop;
            levelStringX = 420;
            levelStringY = _game.screenHeight - 345 - adBannerHeightAtTop;
            scoreStringOriginX = 435;
            scoreStringY = _game.screenHeight - 70 - adBannerHeightAtTop;
            highscoreStringOriginX = 435;
            highscoreStringY = _game.screenHeight - 135 - adBannerHeightAtTop;
            startButton.width = Math.min(50, _game.screenWidth - (board.width + 15));
            startButton.height = (startButton.width / levelButton.width) * startButton.height;
            levelButton.width = startButton.width;
            levelButton.height = startButton.height;
            musicButton.width = startButton.width;
            musicButton.height = startButton.height;
            modeButton.width = startButton.width;
            modeButton.height = startButton.height;
		} else {
			adBannerHeightAtTop = 0;
            adBannerHeightAtBottom = 75;

            board = new GameSprite("boardYellowVL", 0,0);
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
            // Only this class sets the label font to black and doubles both fonts. In the other
            // classes, screens 360 or wider keep scale 1.
            bitmapFont.setColor(Color.BLACK);
            
            bitmapFont.setScale(2.0f);
            bitmapDigitFont.setScale(2.0f);
            
            // The same width cap as the other classes, then multiplied by 1.5.
            startButton.width = 1.5f * Math.min(50, _game.screenWidth - (board.width + 15));
            startButton.height = (startButton.width / levelButton.width) * startButton.height;
            levelButton.width = startButton.width;
            levelButton.height = startButton.height;
            musicButton.width = startButton.width;
            musicButton.height = startButton.height;
            modeButton.width = startButton.width;
            modeButton.height = startButton.height;
		}
		// Narrow screens stack the four buttons with a 20-unit top margin and 10-unit gaps, and
		// shrink the fonts. Wider screens use 40 units for both. The order from top to bottom is
		// start, mode, level, music. A width of exactly 360 gets the S board but the wide spacing.
		if (_game.screenWidth < 360) {
			startButton.x = board.width + 10;
			startButton.y = _game.screenHeight - 20 - startButton.height - adBannerHeightAtTop;
			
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
			startButton.y = _game.screenHeight - 40 - startButton.height - adBannerHeightAtTop;
			
			modeButton.x = startButton.x;
			modeButton.y = startButton.y - 40 - modeButton.height;
			
			levelButton.x = modeButton.x;
			levelButton.y = modeButton.y - 40 - levelButton.height;
			
			musicButton.x = levelButton.x;
			musicButton.y = levelButton.y - 40 - musicButton.height;
		}
		// coffee cup
		coffeeCup = new GameSprite("cofeecup", 0, 0);
		// The icon matches the current music flag. touchDown replaces it whenever the flag is
		// toggled.
		if (_game.isMusicEnabled) {
			soundSymbol = new GameSprite("soundon", 0,0);
		} else {
			soundSymbol = new GameSprite("soundoff", 0,0);
		}
		
		// Position board, coffee cup and sound symbol
		board.x = 5;
		board.y = _game.screenHeight - (5 + board.height) - adBannerHeightAtTop;
		
		coffeeCup.x =  board.width * 3 / 4;
		// For example, screen height 480 and board height 420 give 480 - 360 = 120, which is one
		// seventh of the way up the board.
		coffeeCup.y = _game.screenHeight - 6 * board.height / 7 - adBannerHeightAtTop;
		
		soundSymbol.x = board.width * 3 / 4;
		soundSymbol.y = _game.screenHeight - 19 * board.height / 20 - adBannerHeightAtTop;
		
		// create cells
		TextureRegion region = ImageData.getSquare(getCellType());
		
		linoidHandle = new LinoidHandle(cellGap);
		linoidHandle.initialize(region);
		linoidHandle.x = boardCellsOriginX; 
		// Places the handle 20 cells plus 19.5 gaps below the cell origin, using the region width
		// as the cell size. For example, 16-pixel cells, gap 1.2 and origin 455 give 455 - 320 -
		// 22.8 - 0.6 = 111.6.
		linoidHandle.y = boardCellsOriginY - (region.getRegionWidth() * 20) - 19 * cellGap - cellGap / 2;
		
		// The stack gets this screen and the game, along with the same region and gap as the
		// handle.
		linoidStack = new LinoidStack(region, cellGap, this, _game);
		
		linoidOption = new LinoidOption();
		linoidOption.initialize(region, cellGap);
		linoidOption.x = nextCellsOriginX;
		linoidOption.y = nextCellsOriginY;
		
		// The stack shares the handle's origin, so both line up on the same cell grid.
		linoidStack.x = linoidHandle.x;
		linoidStack.y = linoidHandle.y;
		
		// sound
		rotateSound = Gdx.audio.newSound(Gdx.files.internal("data/tetrisrotate.wav"));
		stepDownSound = Gdx.audio.newSound(Gdx.files.internal("data/tetrismove.wav"));
		lineMatchSound = Gdx.audio.newSound(Gdx.files.internal("data/tetrismatch.wav"));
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
		
		// Must come after board.y and adBannerHeightAtBottom are set, because it sizes the
		// controls from the space between them.
		setNavigationButtons();
		
		// Actors are drawn in the order they are added, and stage.hit tests the last added first.
		stage.addActor(leftButton);
		stage.addActor(rightButton);
		stage.addActor(upButton);
		stage.addActor(downButton);
		stage.addActor(rotateButton);
		stage.addActor(linoidHandle);
		stage.addActor(linoidStack);
		stage.addActor(linoidOption);
		stage.addActor(startButton);
		stage.addActor(modeButton);
		stage.addActor(levelButton);
		stage.addActor(musicButton);
		
		// Starts in the menu at level 1, with the stack showing the level 1 menu state.
		status = LinoidState.MENU_DISPLAYING;
		linoidStack.status = LinoidStack.LinoidStackState.MENU_LEVEL_01;
		_game.level = 1;
		_game.levelStr = "01";
		// Formats the stored high score as text. updateScore then right-aligns it and the current
		// score.
		highscore = "" + _game.highScore;
		updateScore();
		
		// set Color scheme
		changeLayout(_game.gameLayout);
	}
	
	/**
	 * Sizes and places the five control buttons in the area between the bottom strip and the
	 * board's bottom edge. It runs from createScreen and again from optionsSet, so a change to the
	 * button-side preference is applied on the next options update.
	 */
	public void setNavigationButtons() {
		// setup buttons based on preferences
		float sizeFactor = Math.min((board.y - adBannerHeightAtBottom) / 36.0f, _game.screenWidth / 86.0f);
		// Rotate is 24 units square; each arrow is 17 units.
		rotateButton.width = rotateButton.height = sizeFactor * 24.0f;
		upButton.height = upButton.width = sizeFactor * 17.0f;
		downButton.height = downButton.width = sizeFactor * 17.0f;
		leftButton.height = leftButton.width = sizeFactor * 17.0f;
		rightButton.height = rightButton.width = sizeFactor * 17.0f;
		// In this mode the rotate button is at the left edge and the arrow cluster starts 10 units past
		// it. Otherwise the arrows sit at the left edge (2 to 50 units) and the rotate button at 60 to
		// 84 units, inside the 86-unit width.
		if (_game.isButtonsLayoutOnRightMode) {
			rotateButton.x = sizeFactor * 2.0f;
			// The arrows keep the same 2, 33 and 17.5 unit offsets as the other mode, shifted
			// right past the rotate button and 10 more units.
			leftButton.x = rotateButton.x + rotateButton.width + sizeFactor * 10.0f + sizeFactor * 2.0f;
			rightButton.x = rotateButton.x + rotateButton.width + sizeFactor * 10.0f + sizeFactor * 33.0f;
			downButton.x = rotateButton.x + rotateButton.width + sizeFactor * 10.0f + sizeFactor * 17.5f;
			upButton.x = downButton.x;
			
		} else {
			rotateButton.x = sizeFactor * 60.0f;
			leftButton.x = sizeFactor * 2.0f;
			rightButton.x = sizeFactor * 33.0f;
			downButton.x = sizeFactor * 17.5f;
			upButton.x = downButton.x;
		}
		// The vertical midpoint of the control area. The rotate button (24 units) is centred on it, left
		// and right sit 7.5 units below it, up starts 2 units above it and down ends 2 units below
		// it.
		float middlePoint = adBannerHeightAtBottom + (board.y - adBannerHeightAtBottom) / 2;
		// For example, strip 75 and board.y 300 put the middle at 187.5, so with a unit of 5.58
		// the rotate button starts at about 120.5.
		rotateButton.y = middlePoint - sizeFactor * 12;
		leftButton.y = middlePoint - sizeFactor * 7.5f;
		rightButton.y = leftButton.y;
		downButton.y = middlePoint - sizeFactor * 2.0f - downButton.height;
		upButton.y = middlePoint + sizeFactor * 2.0f;
	}
	
	/**
	 * Does nothing when vibration is turned off in the game settings.
	 */
	public void vibrateDevice(int milliSeconds) {
		if (_game.isVibrateEnabled) {
			Gdx.input.vibrate(milliSeconds);
		}
	}
	
	/**
	 * Right-aligns the score at its origin, and raises the high score when the current score beats
	 * it, reporting the new value through gdxEventListener. A tie leaves the high score as it is.
	 * _game.score must hold a decimal integer, or parseInt throws NumberFormatException.
	 */
	public void updateScore() {
		scoreStringX = scoreStringOriginX - bitmapDigitFont.getBounds(_game.score).width;
		if (Integer.parseInt(_game.score) > _game.highScore) {
			_game.highScore = Integer.parseInt(_game.score);
			_game.gdxEventListener.scoreUpdated(_game.highScore);
			highscore = _game.score;
		}
		// Recomputed on every call, because the high score text may have just grown.
		highscoreStringX = highscoreStringOriginX - bitmapDigitFont.getBounds(highscore).width;
	}
	
	private void throttleBullets(float delta) {
		
	}

	/**
	 * Resets the score, puts both the screen and the stack into play, reloads the stack, and
	 * rebuilds the option sprite. Drawing uses _game.score; the local score field is only reset
	 * here.
	 */
	public void startNewGame() {
		score = "0";
		_game.score = "0";
		// Only the score position is recomputed, so the high score keeps its place.
		scoreStringX = scoreStringOriginX - bitmapDigitFont.getBounds(_game.score).width;
		vibrateDevice(500);
		status = LinoidState.GAME_PLAYING;
		linoidStack.status = LinoidStack.LinoidStackState.PLAYING;
		linoidStack.loadStack();
		linoidHandle.status = LinoidHandle.LinoidHandleState.PLAYING_NO_PRESS;
		// Rebuilt each game from the same cell region and gap that createScreen used.
		linoidOption.initialize(ImageData.getSquare(getCellType()), cellGap);
		if (_game.isMusicEnabled) {
			gameStartMusic.play(0.5F);
		}
	}
	
	/**
	 * Each hit adds 100. For example, "300" becomes "400", and updateScore then re-aligns it and
	 * may raise the high score.
	 */
	public void bulletHit() {
		playBulletHitSound();
		_game.score = String.valueOf(Integer.parseInt(_game.score) + 100);
		updateScore();
	}

	/**
	 * Sets STACK_OVER and moves levels 1 to 4 up by one. At level 5 only the state changes.
	 * boardAnimationCompleted later reloads the stack and resumes play.
	 */
	public void stackCompleted() {
        status = LinoidState.STACK_OVER;
        switch (_game.level) {
        case 1: 
        	_game.level = 2;
        	_game.levelStr = "02";
        	break;
        
        case 2:
        	_game.level = 3;
        	_game.levelStr = "03";
        	break;
        	
        case 3:
        	_game.level = 4;
        	_game.levelStr = "04";
        	break;
        case 4:
        	_game.level = 5;
        	_game.levelStr = "05";
        	break;
        }
	}

	/**
	 * If removeOption returns true, the state becomes OPTION_OVER and play resumes after the board
	 * animation. If it returns false, the game ends: the stack goes to OVER and the handle to
	 * EXIT. Both paths play the game-over sound and vibrate.
	 */
	public void optionOver() {
		 if (linoidOption.removeOption()) {
			 status = LinoidState.OPTION_OVER;
			 playGameOverSound();
		 } else { // Game Over
			 status = LinoidState.GAME_OVER;
			 linoidStack.status = LinoidStack.LinoidStackState.OVER;
			 linoidHandle.status = LinoidHandle.LinoidHandleState.EXIT;
			 playGameOverSound();
		 }
		 // Cleared in both cases, so a held rotate button does not carry into the next round.
		 linoidStack.isSpeedButtonPressed = false;
	}
	
	/**
	 * Moves the short-lived end states on: a game over returns to the menu at level 1, while
	 * OPTION_OVER and STACK_OVER go back to play with a reset handle and a reloaded stack. Any
	 * other state is left alone. All five control buttons are released either way, so none stays
	 * pressed across the change.
	 */
	public void boardAnimationCompleted() {
		
		if (status == LinoidState.GAME_OVER) {
			status = LinoidState.MENU_DISPLAYING;
			linoidHandle.status = LinoidHandle.LinoidHandleState.EXIT;
			_game.level = 1;
			_game.levelStr = "01";
		} else if (status == LinoidState.OPTION_OVER || status == LinoidState.STACK_OVER) {
			status = LinoidState.GAME_PLAYING;
			linoidHandle.status = LinoidHandle.LinoidHandleState.PLAYING_NO_PRESS;
			// The handle is reset before the stack reloads, so the new round starts from the
			// handle's starting state.
			linoidHandle.resetHandle();
			linoidStack.status = LinoidStack.LinoidStackState.PLAYING;
			linoidStack.loadStack();
		}
		 
		upButton.releaseButton();
		downButton.releaseButton();
		leftButton.releaseButton();
		rightButton.releaseButton();
		rotateButton.releaseButton();
	}
	
	/**
	 * Entry used by the game to begin play on this screen; it does the same as startNewGame.
	 */
	@Override
	public void startGame() {
		startNewGame();
	}
	
	/**
	 * Renders one frame and advances the actors by dt seconds. It needs the cache id from
	 * changeLayout and the resources from createScreen.
	 */
	@Override
	public void update(float dt) {
		
		Gdx.gl.glClearColor(255, 255, 255, 0);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		_game.camera.update();
		_game.spriteBatch.setProjectionMatrix(_game.camera.combined);
		
		// The cached background and board are drawn first, so everything the batch and the stage
		// draw appears on top of them.
		_game.spriteCache.setProjectionMatrix(_game.camera.combined);
		_game.spriteCache.begin();
		_game.spriteCache.draw(cacheId);
		_game.spriteCache.end();
		
		_game.spriteBatch.begin();

		_game.spriteBatch.draw(soundSymbol.skin, soundSymbol.x, soundSymbol.y, soundSymbol.width, soundSymbol.height);
		
		// While playing, the top button reads pause and the level and speed text are shown. While
		// paused, the coffee cup appears and the button reads start. Every other state shows only
		// start.
		switch (status) {
		case GAME_PLAYING:
			bitmapFont.draw(_game.spriteBatch, pauseString, startButton.x + 5, startButton.y + 15 + startButton.height);
			bitmapDigitFont.draw(_game.spriteBatch, _game.levelStr, levelStringX, levelStringY);
				
			// The speed label starts 20 units left of the rotate button's centre and 12 units
			// above its top.
			bitmapDigitFont.draw(_game.spriteBatch, speedString, rotateButton.x + rotateButton.width / 2 - 20, rotateButton.y + rotateButton.height + 12);
			break;
		case PAUSE:
			_game.spriteBatch.draw(coffeeCup.skin, coffeeCup.x, coffeeCup.y, coffeeCup.width, coffeeCup.height);
			bitmapFont.draw(_game.spriteBatch, startString, startButton.x + 5, startButton.y + 15 + startButton.height);
			break;
		default:
			bitmapFont.draw(_game.spriteBatch, startString, startButton.x + 5, startButton.y + 15 + startButton.height);
			break;
		}
		
		bitmapDigitFont.draw(_game.spriteBatch, _game.score, scoreStringX, scoreStringY);
		
		bitmapDigitFont.draw(_game.spriteBatch, highscore, highscoreStringX, highscoreStringY);
		
		bitmapFont.draw(_game.spriteBatch, modeString, modeButton.x + 5, modeButton.y + 15 + modeButton.height);
		
		bitmapFont.draw(_game.spriteBatch, levelString, levelButton.x + 5, levelButton.y + 15 + levelButton.height);
		
		bitmapFont.draw(_game.spriteBatch, musicString, musicButton.x + 5, musicButton.y + 15 + musicButton.height);
		
		// The batch is ended before stage.draw, which does its own drawing, and is reopened
		// afterwards so the exit dialog appears above every actor.
		_game.spriteBatch.end();
		
		// Actors are not advanced while paused, which freezes the game, but they are still drawn.
		switch (status) {
		case GAME_PLAYING:
			stage.act(dt);
			throttleBullets(dt);
			break;
		case PAUSE:
			break;
		default:
			stage.act(dt);
			break;
		}
		stage.draw();
		
		_game.spriteBatch.begin();
		if (status == LinoidState.EXIT_OPTION_DISPLAYING) {
			_game.spriteBatch.draw(exitOption.skin, exitOption.x, exitOption.y, 
					       		   exitOption.width, exitOption.height);
		}
		_game.spriteBatch.end();
	}

	/**
	 * Sets the background and board textures for the colour scheme, picking the board image with
	 * the same size classes as createScreen. LAYOUT_BLACK reuses the white boards over a grey
	 * background. It then rebuilds the sprite cache that holds both images.
	 */
	@Override
	public void changeLayout(GameLayout gameScheme) {
		
		switch (gameScheme) {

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
		default:
			break;
		}

        // Clearing drops every cached sprite, so the old cacheId is replaced by the id that
        // endCache returns here.
        _game.spriteCache.clear();
        _game.spriteCache.beginCache();
        _game.spriteCache.add(gameBackground.skin, 0, 0, _game.screenWidth, _game.screenHeight);
        _game.spriteCache.add(board.skin, board.x, board.y, board.width, board.height);
        cacheId = _game.spriteCache.endCache();
	}
	
	/**
	 * The first call opens the exit dialog and remembers the current state. A second call while
	 * the dialog is showing exits through gdxEventListener.
	 */
	@Override
	public void handleExitEvent() {
		if (status != LinoidState.EXIT_OPTION_DISPLAYING) {
			prevStatus = status;
			status = LinoidState.EXIT_OPTION_DISPLAYING;
		} else {
			_game.gdxEventListener.exitPressed();
		}
	}
	
	/**
	 * Hit-tests the touch and acts on it according to the current state. It reads the pointer from
	 * Gdx.input rather than from the x and y parameters, and always returns true.
	 */
	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		stage.toStageCoordinates(Gdx.input.getX(), Gdx.input.getY(), point);
		actor = stage.hit(point.x, point.y);
		
		 // The music toggle works in every state, including while the exit dialog is shown.
		 if (actor == musicButton) {
			_game.isMusicEnabled = !_game.isMusicEnabled;
			_game.gdxEventListener.musicModeChanged(_game.isMusicEnabled);
			
			// A new sprite replaces the icon, so the old position is kept here and copied over.
			float soundX = soundSymbol.x;
			float soundY = soundSymbol.y;
			
			if (_game.isMusicEnabled) {
				soundSymbol = new GameSprite("soundon", 0,0);
			} else {
				soundSymbol = new GameSprite("soundoff", 0,0);
			}
			
			soundSymbol.x = soundX;
			soundSymbol.y = soundY;
		} else {

		switch (status) {
		// Presses do nothing here while the exit dialog is up; touchUp handles the dialog.
		case EXIT_OPTION_DISPLAYING:
			
			break;
		case GAME_PLAYING:
			// Left and right lock a bullet in their direction and steer the handle. Up and down do
			// nothing, start pauses, and rotate sets the speed flag.
			if (actor instanceof TetrisButton) {
				TetrisButton btn = (TetrisButton)actor;
				btn.pressButton();
				if (btn == leftButton) {
					linoidHandle.status = LinoidHandle.LinoidHandleState.PLAYING_LEFT_PRESS;
					linoidHandle.lockedBullet = linoidStack.getLockedBullet(LinoidBullet.BulletDirection.MOVE_LEFT_UP);
					playProgressSound();
				} else if (btn == rightButton) {
					linoidHandle.status = LinoidHandle.LinoidHandleState.PLAYING_RIGHT_PRESS;
					linoidHandle.lockedBullet = linoidStack.getLockedBullet(LinoidBullet.BulletDirection.MOVE_RIGHT_UP);
					playProgressSound();
				} else if (btn == upButton) {
					
				} else if (btn == downButton) {
					
				} else if (actor == startButton) {
					// Pausing only changes the state; update then stops advancing the actors.
					status = LinoidState.PAUSE;
				} else if (actor == rotateButton) {
					linoidStack.isSpeedButtonPressed = true;
				}
			}
			break;
		case MENU_DISPLAYING:
			// Menu buttons respond only while the stack status is WAITING; presses in any other
			// stack status are ignored.
			if (linoidStack.status == LinoidStack.LinoidStackState.WAITING) {
				if (actor == levelButton) {
					// Level cycles 1, 2, 3, 4, 5, then back to 1, and the stack shows the matching
					// menu state. Any other level value changes nothing, but the sound still
					// plays.
					switch (_game.level) {
					case 1:
						linoidStack.status = LinoidStack.LinoidStackState.MENU_LEVEL_02;
						_game.level = 2;
						_game.levelStr = "02";
						break;
					
					case 2:
						linoidStack.status = LinoidStack.LinoidStackState.MENU_LEVEL_03;
						_game.level = 3;
						_game.levelStr = "03";
						break;
					
					case 3:
						linoidStack.status = LinoidStack.LinoidStackState.MENU_LEVEL_04;
						_game.level = 4;
						_game.levelStr = "04";
						break;
					case 4:
						linoidStack.status = LinoidStack.LinoidStackState.MENU_LEVEL_05;
						_game.level = 5;
						_game.levelStr = "05";
						break;
					case 5:
						linoidStack.status = LinoidStack.LinoidStackState.MENU_LEVEL_01;
						_game.level = 1;
						_game.levelStr = "01";
						break;
					}
					playProgressSound();
				} else if (actor == modeButton) {
					// Cycles through a fixed ring of twelve modes, for example SNAKES to BRICKS to
					// ARCANOID to RACING, ending with SNAKES_B back to SNAKES. The stack shows the
					// matching mode state each time.
					switch (_game.screenMode) {
					case GAME_SCREEN_BRICKS:
						_game.screenMode = Game.GameScreen.GAME_SCREEN_ARCANOID;
						linoidStack.status =  LinoidStack.LinoidStackState.MODE_ARCANOID;
						break;
					case GAME_SCREEN_SNAKES:
						_game.screenMode = Game.GameScreen.GAME_SCREEN_BRICKS;
						linoidStack.status =  LinoidStack.LinoidStackState.MODE_BRICKS;
						break;
					
					case GAME_SCREEN_ARCANOID:
						_game.screenMode = Game.GameScreen.GAME_SCREEN_RACING;
						linoidStack.status =  LinoidStack.LinoidStackState.MODE_RACING;
						break;
						
					case GAME_SCREEN_RACING:
						_game.screenMode = Game.GameScreen.GAME_SCREEN_BATTLE;
						linoidStack.status =  LinoidStack.LinoidStackState.MODE_BATTLE;
						break;
					case GAME_SCREEN_BATTLE:
						_game.screenMode = Game.GameScreen.GAME_SCREEN_SLIDER;
						linoidStack.status =  LinoidStack.LinoidStackState.MODE_SLIDER;
						break;
					case GAME_SCREEN_SLIDER:
						 _game.screenMode = Game.GameScreen.GAME_SCREEN_SHOOTER;
						 linoidStack.status =  LinoidStack.LinoidStackState.MODE_SHOOTER;
						break;
					case GAME_SCREEN_SHOOTER:
						_game.screenMode = Game.GameScreen.GAME_SCREEN_FILLER;
						linoidStack.status =  LinoidStack.LinoidStackState.MODE_FILLER;
						break;
					case GAME_SCREEN_FILLER:
						_game.screenMode = Game.GameScreen.GAME_SCREEN_LINOID;
						linoidStack.status =  LinoidStack.LinoidStackState.MODE_LINOID;
						break;
					case GAME_SCREEN_LINOID:
						_game.screenMode = Game.GameScreen.GAME_SCREEN_TENNIS;
						linoidStack.status =  LinoidStack.LinoidStackState.MODE_TENNIS;
						break;
					case GAME_SCREEN_TENNIS:
						_game.screenMode = Game.GameScreen.GAME_SCREEN_RALLEY;
						linoidStack.status =  LinoidStack.LinoidStackState.MODE_RALLEY;
						break;
					case GAME_SCREEN_RALLEY:
						_game.screenMode = Game.GameScreen.GAME_SCREEN_SNAKES_B;
						linoidStack.status =  LinoidStack.LinoidStackState.MODE_SNAKES_B;
						break;
					case GAME_SCREEN_SNAKES_B:
						_game.screenMode = Game.GameScreen.GAME_SCREEN_SNAKES;
						linoidStack.status =  LinoidStack.LinoidStackState.MODE_SNAKES;
						break;
					}
					playProgressSound();
				} else if (actor == startButton) {
					// LINOID mode starts here. Each other listed mode switches to its screen and
					// then calls startGame on the game, which must therefore be a TetrisGame. Any
					// mode not listed, BRICKS included, goes to SCREEN_MAIN.
					if (_game.screenMode == Game.GameScreen.GAME_SCREEN_LINOID) {
						startNewGame();
					} else if (_game.screenMode == Game.GameScreen.GAME_SCREEN_BATTLE) {
						_game.setScreen(AppConstants.SCREEN_BATTLE);
						((TetrisGame)_game).startGame();
					} else if (_game.screenMode == Game.GameScreen.GAME_SCREEN_SNAKES) {
						_game.setScreen(AppConstants.SCREEN_SNAKES);
						((TetrisGame)_game).startGame();
					} else if (_game.screenMode == Game.GameScreen.GAME_SCREEN_ARCANOID) {
						_game.setScreen(AppConstants.SCREEN_ARCANOID);
						((TetrisGame)_game).startGame();
					} else if (_game.screenMode == Game.GameScreen.GAME_SCREEN_RACING) {
						_game.setScreen(AppConstants.SCREEN_RACING);
						((TetrisGame)_game).startGame();
					} else if (_game.screenMode == Game.GameScreen.GAME_SCREEN_SLIDER) {
						_game.setScreen(AppConstants.SCREEN_SLIDER);
						((TetrisGame)_game).startGame();
					} else if (_game.screenMode == Game.GameScreen.GAME_SCREEN_SHOOTER) {
						_game.setScreen(AppConstants.SCREEN_SHOOTER);
						((TetrisGame)_game).startGame();
					} else if (_game.screenMode == Game.GameScreen.GAME_SCREEN_FILLER) {
						_game.setScreen(AppConstants.SCREEN_FILLER);
						((TetrisGame)_game).startGame();
					} else if (_game.screenMode == Game.GameScreen.GAME_SCREEN_TENNIS) {
						_game.setScreen(AppConstants.SCREEN_TENNIS);
						((TetrisGame)_game).startGame();
					} else if (_game.screenMode == Game.GameScreen.GAME_SCREEN_RALLEY) {
						_game.setScreen(AppConstants.SCREEN_RALLEY);
						((TetrisGame)_game).startGame();
					} else if (_game.screenMode == Game.GameScreen.GAME_SCREEN_SNAKES_B) {
						_game.setScreen(AppConstants.SCREEN_SNAKES_B);
						((TetrisGame)_game).startGame();
					} else {
						_game.setScreen(AppConstants.SCREEN_MAIN);
						((TetrisGame)_game).startGame();
					}
				} 	
			}
			break;
		case PAUSE:
			// Only the start button resumes play; the music button has already been handled above.
			if (actor == startButton) {
				status = LinoidState.GAME_PLAYING;
			}
			break;
		default:
			break;
	       }	
	}
		return true;
	}
	
	/**
	 * A release over any TetrisButton goes to handleButtonRelease. Otherwise, while the dialog is
	 * shown, a touch inside it is handled by position: stage y grows upward, so the top quarter is
	 * the button row, whose left half exits and right half restores prevStatus. The rest of the
	 * dialog calls appPressed.
	 */
	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		stage.toStageCoordinates(Gdx.input.getX(), Gdx.input.getY(), point);
		Actor actorUpon = stage.hit(point.x, point.y);
		if (actorUpon instanceof TetrisButton) {
			handleButtonRelease(x, y);
		} else if (status == LinoidState.EXIT_OPTION_DISPLAYING 
			  && point.y > exitOption.y && point.y < exitOption.y + exitOption.height
			  && point.x > exitOption.x && point.x < exitOption.x + exitOption.width) {
			// For example, a dialog at y 100 that is 200 high takes touches above y 250 as the
			// button row.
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
		return false;
	}
	
	/**
	 * Any drag acts as a release of whatever button is now under the pointer. During play it also
	 * clears the speed flag.
	 */
	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		stage.toStageCoordinates(Gdx.input.getX(), Gdx.input.getY(), point);
		handleButtonRelease(x, y);
		return false;
	}
	
	/**
	 * Acts only in GAME_PLAYING. Releasing left or right stops the handle and drops its locked
	 * bullet. Every call made during play clears the speed flag, even when the pointer is not over
	 * a button.
	 */
	private void handleButtonRelease(int x, int y) {
		stage.toStageCoordinates(Gdx.input.getX(), Gdx.input.getY(), point);
		Actor actorUpon = stage.hit(point.x, point.y);
		
		switch (status) {
		case GAME_PLAYING:
			if (actorUpon instanceof TetrisButton) {
				TetrisButton btn = (TetrisButton)actorUpon;
				btn.releaseButton();
				
				if (btn == leftButton) {
					linoidHandle.status = LinoidHandle.LinoidHandleState.PLAYING_NO_PRESS;
					linoidHandle.lockedBullet = null;
				} else if (btn == rightButton) {
					linoidHandle.status = LinoidHandle.LinoidHandleState.PLAYING_NO_PRESS;
					linoidHandle.lockedBullet = null;
				} 
			}
			linoidStack.isSpeedButtonPressed = false;
			break;
		default:
			break;
		}
	}

	/**
	 * Full volume, and only when music is enabled, like the other play methods below.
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
	
	/**
	 * Vibrates whether or not music is enabled; vibrateDevice checks its own setting.
	 */
	public void playGameOverSound() {
		if (_game.isMusicEnabled) {
			gameOverSound.play(1.0f);
		}
		vibrateDevice(500);
	}

	/**
	 * Bullet hits reuse the rotate sound.
	 */
	public void playBulletHitSound() {
		if (_game.isMusicEnabled) {
			rotateSound.play(1.0f);
		}
	}

	/**
	 * Shares stepDownSound with playProgressSound, but plays it at full volume instead of half.
	 */
	public void playBulletLaunchSound() {
		if (_game.isMusicEnabled) {
			stepDownSound.play(1.0f);
		}
	}
	
	/**
	 * Chooses the cell texture by screen size. Its thresholds are 240 and 360 wide, 480 wide, then
	 * 1024 high.
	 */
	public String getCellType() {
		if (_game.screenWidth <= 240) {
			return "squareVS";
		} else if (_game.screenWidth <= 360) {
			return "squareS";
		} else if (_game.screenWidth <= 480) {
			return "squareM";
		} else if (_game.screenHeight <= 1024) {
			return "squareL";
		} else {
			return "squareVL";
		}
	}

	/**
	 * Frees the fonts, the stage and the five sounds created in createScreen. Textures obtained
	 * from ImageData are not disposed here.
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
	 * Re-lays out the control buttons, so a change to isButtonsLayoutOnRightMode takes effect.
	 */
	@Override
	public void optionsSet() {
		setNavigationButtons();
	}
}
