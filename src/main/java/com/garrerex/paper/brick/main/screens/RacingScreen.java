/*
 * Connects the racing track and the spare-lives row to the shared board screen. createParts builds
 * both and puts them on the stage, and startNewGame refills four spares and starts a round. Each
 * button press becomes a target column and row, which the track accepts or refuses. The track
 * reports back through carPassed and crashed, and crashed uses the spares left to choose between
 * the lost-life sweep and the game-over picture. boardAnimationCompleted then restarts the round
 * after a lost life, and the screen's status and the track's status are always changed together
 * here.
 */
package com.garrerex.paper.brick.main.screens;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.garrerex.paper.brick.main.Game;
import com.garrerex.paper.brick.main.data.ImageData;
import com.garrerex.paper.brick.main.sprites.SpareOption;
import com.garrerex.paper.brick.main.sprites.RacingTrack;
import com.garrerex.paper.brick.main.sprites.RacingTrack.RacingTrackStates;
import com.garrerex.paper.brick.main.sprites.TetrisButton;

/**
 * Racing, and Ralley when isRalley is set: the player's car passes the cars coming down the road,
 * 100 points each; a crash costs one of four spare lives, and the last ends the game. In Racing left
 * and right change lane; in Ralley the car steers a column at a time and up and down move it within
 * the lower rows. Rotate is the speed button while held.
 */
public class RacingScreen extends BoardScreen {

	public final boolean isRalley;
	public RacingTrack track;
	public SpareOption option;

	public RacingScreen(Game game, boolean isRalley) {
		super(game);
		this.isRalley = isRalley;
		rotateString = "speed";
	}

	@Override
	protected void createParts(TextureRegion square, float originX, float originY) {
		track = new RacingTrack(square, cellGap, this);
		track.x = originX;
		track.y = originY;
		option = new SpareOption();
		// The last argument is the number of spares shown; startNewGame passes the same four, so
		// every new game starts full.
		option.initialize(square, cellGap, 4);
		option.x = nextCellsOriginX;
		option.y = nextCellsOriginY;
		stage.addActor(track);
		stage.addActor(option);
	}

	@Override
	protected boolean isBoardWaiting() {
		return track.status == RacingTrackStates.WAITING;
	}

	@Override
	protected void showPicture(String stateName) {
		// The name must match a RacingTrackStates constant exactly, since valueOf throws
		// IllegalArgumentException for any other name.
		track.status = RacingTrackStates.valueOf(stateName);
	}

	@Override
	protected boolean playsMode(Game.GameScreen mode) {
		return mode == (isRalley ? Game.GameScreen.GAME_SCREEN_RALLEY : Game.GameScreen.GAME_SCREEN_RACING);
	}

	@Override
	public void startNewGame() {
		option.initialize(ImageData.getSquare(getCellType()), cellGap, 4);
		track.startRound();
		beginGame();
		track.status = RacingTrackStates.PLAYING;
	}

	@Override
	protected void buttonPressed(TetrisButton button) {
		// Starting from the car's own cell means a button that changes one axis leaves the other
		// as it was; in Racing a left or right press always asks for the fixed lane column 2 or 5.
		int column = track.playerColumn, row = track.playerRow;
		if (button == rotateButton)
			track.isSpeedButtonPressed = true;
		else if (button == leftButton)
			column = isRalley ? column - 1 : 2;
		else if (button == rightButton)
			column = isRalley ? column + 1 : 5;
		else if (isRalley)
			row += button == upButton ? 1 : -1;
		// moveTo decides whether the cell is allowed, and the move sound plays only when it
		// returns true.
		if (track.moveTo(column, row))
			playSound(moveSound);
	}

	@Override
	protected void buttonsReleased() {
		track.isSpeedButtonPressed = false;
	}

	/** A car went past the bottom. */
	public void carPassed() {
		playSound(lineMatchSound);
		addScore(100);
	}

	/**
	 * The player's car hit another: a spare goes and the round starts again after the animation; the
	 * last ends the game.
	 */
	public void crashed() {
		// Every button is released first, so none stays held into the restarted round or the
		// game-over picture.
		for (TetrisButton button : new TetrisButton[] { leftButton, rightButton, upButton, downButton, rotateButton })
			button.releaseButton();
		track.isSpeedButtonPressed = false;
		// A true result from removeOption takes the lost-life branch with the empty-board sweep;
		// false means no spare was left and the game ends.
		if (option.removeOption()) {
			status = GameStatus.OPTION_OVER;
			track.status = RacingTrackStates.OPTION_OVER;
			playSound(gameOverSound);
			vibrateDevice(300);
		} else {
			status = GameStatus.GAME_OVER;
			track.status = RacingTrackStates.OVER;
			playGameOverSound();
		}
	}

	/** After a lost life the round goes on on a clear road; after the last the menu comes back. */
	@Override
	public void boardAnimationCompleted() {
		// Only a lost life restarts the round here; after GAME_OVER the status is left for the
		// base class.
		if (status == GameStatus.OPTION_OVER) {
			track.startRound();
			track.status = RacingTrackStates.PLAYING;
			status = GameStatus.GAME_PLAYING;
		}
		super.boardAnimationCompleted();
	}
}
