/*
 * Each frame act() either plays the board picture for the status or, while PLAYING, steers the
 * player's paddle, serves on the first arrow press and steps the ball once lastDeltaSum reaches
 * speedLimit. stepBall() also moves the computer's paddle and decides bounces, misses and score,
 * reading both paddles and the score from the screen. loadStack() must run before PLAYING, since
 * that branch uses the ball it creates.
 */
package com.garrerex.paper.brick.main.sprites;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.garrerex.paper.brick.main.data.ImageData;
import com.garrerex.paper.brick.main.screens.TennisScreen;
import com.garrerex.paper.brick.main.screens.TennisScreen.TennisGameStatus;
import com.garrerex.paper.brick.main.sprites.TennisBall.TennisBallDirection;

/**
 * The Tennis board: runs the rally between the player's paddle (row 0) and the computer's (row 19)
 * and plays the board animations. The ball waits above the player's paddle until an arrow or the
 * speed button serves it, then takes a step every speedLimit seconds; each return by the player
 * scores 100, and a ball past the player's paddle costs a spare.
 */
public class TennisStack extends Group {

	public static enum TennisStackStates {
		PLAYING, OVER, WAITING, OPTION_OVER, MENU_LEVEL_01, MENU_LEVEL_02, MENU_LEVEL_03, MENU_LEVEL_04, MENU_LEVEL_05,
		MODE_BRICKS, MODE_SNAKES, MODE_ARCANOID, MODE_RACING, MODE_BATTLE, MODE_SLIDER, MODE_SHOOTER, MODE_FILLER,
		MODE_LINOID, MODE_TENNIS, MODE_RALLEY, MODE_SNAKES_B
	}

	public TennisStackStates status = TennisStackStates.WAITING;
	/** Seconds a ball step takes. */
	public float speedLimit;

	private final TennisScreen screen;
	private final TextureRegion region;
	private final float cellGap;
	private final BoardAnimation animation;
	private TennisBall ball;
	private float lastDeltaSum;

	public TennisStack(String cellType, float cellGap, TennisScreen screen) {
		this.region = ImageData.getSquare(cellType);
		this.cellGap = cellGap;
		this.screen = screen;
		animation = new BoardAnimation(region, cellGap);
		addActor(animation);
	}

	@Override
	public void act(float delta) {
		if (screen.status == TennisGameStatus.EXIT_OPTION_DISPLAYING)
			return;
		boolean[][] picture = BoardAnimation.pictureFor(status);
		if (picture != null) {
			// The ball is taken off while a picture plays; loadStack() puts in a new one.
			removeActor(ball);
			if (animation.play(picture)) {
				status = TennisStackStates.WAITING;
				screen.boardAnimationCompleted();
			}
		} else if (status == TennisStackStates.PLAYING) {
			screen.playerHandle.steer(delta);
			// The arrow held at serve time sets the launch side: left serves left-up, right serves
			// right-up.
			if (!ball.hasGotFired && screen.playerHandle.status != TennisHandle.TennisHandleStates.PLAYING_NO_PRESS)
				serve(screen.playerHandle.status == TennisHandle.TennisHandleStates.PLAYING_LEFT_PRESS
						? TennisBallDirection.MOVE_LEFT_UP : TennisBallDirection.MOVE_RIGHT_UP);
			// Time also builds up before the serve, but serve() zeroes it, so the first step comes
			// a full speedLimit after serving.
			lastDeltaSum += delta;
			if (ball.hasGotFired && lastDeltaSum >= speedLimit)
				stepBall();
		}
		super.act(delta);
	}

	/** A new round: the board empty, the ball held above the player's paddle, the speed of the level. */
	public void loadStack() {
		animation.reset();
		removeActor(ball);
		ball = new TennisBall(region, (short) 5, (short) 1, cellGap);
		addActor(ball);
		lastDeltaSum = 0;
		// Faster with each level: level 1 steps every 0.25 seconds, level 5 every 0.05.
		speedLimit = 0.3f - 0.05f * screen._game.level;
		screen.updateScore();
	}

	/** The speed button: serves a held ball, or moves the ball a step at once. */
	public void accelerateTennisBall() {
		// stepBall() resets the timer, so the next timed step waits a full speedLimit after this
		// one.
		if (ball.hasGotFired)
			stepBall();
		else
			serve(TennisBallDirection.MOVE_RIGHT_UP);
	}

	private void serve(TennisBallDirection direction) {
		ball.hasGotFired = true;
		ball.direction = direction;
		lastDeltaSum = 0;
	}

	/**
	 * One ball step. The computer's paddle first moves a column towards the ball. Coming down on
	 * row 1, the ball goes back up off the player's paddle when the paddle covers the column it
	 * goes to (after a side wall), and is lost otherwise; going up on row 18 it comes back off the
	 * computer's paddle the same way; anywhere else it moves on and bounces off the walls.
	 */
	private void stepBall() {
		lastDeltaSum = 0;
		// The computer's paddle moves before the ball, aiming at the column the ball is in before
		// this step.
		screen.androidHandle.follow(ball.cellXIndex);
		boolean isUp = ball.direction == TennisBallDirection.MOVE_LEFT_UP
				|| ball.direction == TennisBallDirection.MOVE_RIGHT_UP;
		boolean isRight = ball.direction == TennisBallDirection.MOVE_RIGHT_UP
				|| ball.direction == TennisBallDirection.MOVE_RIGHT_DOWN;
		// The wall turn is settled first so that the covered column is the one the ball really
		// goes to: at column 9 heading right, column 8 is checked.
		if (ball.cellXIndex == (isRight ? 9 : 0))
			isRight = !isRight;
		int column = ball.cellXIndex + (isRight ? 1 : -1);
		if (!isUp && ball.cellYIndex == 1) {
			if (!screen.playerHandle.covers(column)) {
				// The ball is left where it is; the screen takes over from here.
				screen.optionOver();
				return;
			}
			if (isRight)
				ball.pushBallRightUp();
			else
				ball.pushBallLeftUp();
			// The score is kept as text, so it is parsed, raised by 100 ("200" becomes "300") and
			// written back.
			screen.score = "" + (Integer.parseInt(screen.score) + 100);
			screen.updateScore();
			screen.playProgressSound();
		} else if (isUp && ball.cellYIndex == 18 && screen.androidHandle.covers(column)) {
			if (isRight)
				ball.pushBallRightDown();
			else
				ball.pushBallLeftDown();
		} else {
			// This also covers a ball on row 18 that the computer's paddle does not cover.
			ball.throttle();
		}
	}

	public float getCellWidth() {
		return region.getRegionWidth();
	}
}
