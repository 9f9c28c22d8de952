/*
 * Redraws the whole road from plain data on every change: showRoad lights the borders and every
 * car in a 200-cell array, then replaces the road group's cells with new ones. step, run by act on
 * the level's interval, lowers the cars, drops and reports a passed car, adds a new one and asks
 * the screen to handle a crash; moveTo does the same check for the player's moves. startRound
 * resets the player's car and the counters for a round.
 */
package com.garrerex.paper.brick.main.sprites;

import java.util.ArrayList;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.garrerex.paper.brick.main.screens.RacingScreen;

/**
 * The road of Racing and Ralley: the side borders that scroll, the cars coming down, the player's
 * car and the board animation. A car is four rows of three cells, kept as the column and row of its
 * lower left cell, row 0 at the bottom; the road lies between the borders in columns 1 to 8.
 */
public class RacingTrack extends Group {

	public static enum RacingTrackStates {
		PLAYING, OVER, OPTION_OVER, WAITING, MENU_LEVEL_01, MENU_LEVEL_02, MENU_LEVEL_03, MENU_LEVEL_04,
		MENU_LEVEL_05, MODE_BRICKS, MODE_SNAKES, MODE_ARCANOID, MODE_RACING, MODE_BATTLE, MODE_SLIDER, MODE_SHOOTER,
		MODE_FILLER, MODE_LINOID, MODE_TENNIS, MODE_RALLEY, MODE_SNAKES_B
	}

	/** A car's cells, bottom row first: X.X, .X., XXX, .X. */
	private static final boolean[][] CAR = { { true, false, true }, { false, true, false }, { true, true, true },
			{ false, true, false } };
	/** A new car enters every so many rows, so that there is room to pass. */
	private static final int CAR_SPACING = 10;
	/** The highest row the player's car may go up to in Ralley, keeping it in the lower half. */
	private static final int MAX_PLAYER_ROW = 6;

	public RacingTrackStates status = RacingTrackStates.WAITING;
	/** The cars coming down, each { column, row } of its lower left cell. */
	public final ArrayList<int[]> cars = new ArrayList<int[]>();
	public int playerColumn, playerRow;
	public boolean isSpeedButtonPressed;

	private final RacingScreen screen;
	private final TextureRegion region;
	private final float cellGap;
	private final Group road = new Group();
	private final BoardAnimation animation;
	private int steps, animationSteps;
	private float lastDeltaSum;

	public RacingTrack(TextureRegion region, float cellGap, RacingScreen screen) {
		this.region = region;
		this.cellGap = cellGap;
		this.screen = screen;
		addActor(road);
		animation = new BoardAnimation(region, cellGap);
		addActor(animation);
	}

	@Override
	public void act(float delta) {
		boolean[][] picture = BoardAnimation.pictureFor(status);
		if (picture != null) {
			if (animation.play(picture)) {
				animationSteps = 0;
				status = RacingTrackStates.WAITING;
				screen.boardAnimationCompleted();
			} else if (++animationSteps == 20) {
				// The board is full: the road under it goes before the picture clears.
				road.clear();
			}
		} else if (status == RacingTrackStates.PLAYING) {
			lastDeltaSum += delta;
			// Interval in seconds: 0.1 * (6 - level), so 0.5 at level 1 and 0.1 at level 5; 0.05
			// while speed is held.
			if (lastDeltaSum >= (isSpeedButtonPressed ? 0.05f : 0.1f * (6 - screen._game.level))) {
				lastDeltaSum = 0;
				step();
			}
		}
		super.act(delta);
	}

	/** A clear road with the player's car at the bottom of the left lane, ready for a round. */
	public void startRound() {
		cars.clear();
		playerColumn = 2;
		playerRow = 0;
		steps = animationSteps = 0;
		lastDeltaSum = 0;
		isSpeedButtonPressed = false;
		animation.reset();
		showRoad();
	}

	/**
	 * The road moves a row down: the borders scroll, the cars come down, a car gone past the bottom
	 * is passed, and every CAR_SPACING rows a car enters at the top, in a lane (Racing) or any column
	 * (Ralley).
	 */
	public void step() {
		steps++;
		for (int i = cars.size() - 1; i >= 0; i--) {
			// A car at row -4 has its top row at -1, fully below the board, so it is removed and
			// counted as passed.
			if (--cars.get(i)[1] < -3) {
				cars.remove(i);
				screen.carPassed();
			}
		}
		// Cars enter on steps 1, 11, 21 and so on at row 20, so nothing of them shows until the
		// next step; Racing lanes start at column 2 or 5, Ralley cars at any of 1 to 6.
		if (steps % CAR_SPACING == 1)
			cars.add(new int[] { screen.isRalley ? MathUtils.random(1, 6) : 2 + 3 * MathUtils.random(0, 1), 20 });
		if (showRoad())
			screen.crashed();
	}

	/** Moves the player's car there when the road holds it; true when it moved. Onto a car is a crash. */
	public boolean moveTo(int column, int row) {
		// Columns 1 to 6 keep the three-cell car between the borders at 0 and 9; asking for the
		// current cell is not a move and draws nothing.
		if (column < 1 || column > 6 || row < 0 || row > MAX_PLAYER_ROW || (column == playerColumn && row == playerRow))
			return false;
		playerColumn = column;
		playerRow = row;
		if (showRoad())
			screen.crashed();
		return true;
	}

	/** Draws the road again; true when the player's car shares a cell with another. */
	private boolean showRoad() {
		boolean[] cells = new boolean[200];
		for (int row = 0; row < 20; row++)
			cells[row * 10] = cells[row * 10 + 9] = (row + steps) % 4 != 3;
		for (int[] car : cars)
			putCar(cells, car[0], car[1]);
		// The player's car is put last, so only its overlap with a border or another car counts as
		// a crash; cars overlapping each other do not.
		boolean isCrashed = putCar(cells, playerColumn, playerRow);
		road.clear();
		for (int i = 0; i < 200; i++)
			if (cells[i])
				road.addActor(new StackCell(region, (short) (i % 10), (short) (i / 10), cellGap));
		return isCrashed;
	}

	/** Marks a car's cells that lie on the board; true when one of them was taken. */
	private static boolean putCar(boolean[] cells, int column, int row) {
		boolean isTaken = false;
		for (int r = 0; r < 4; r++) {
			for (int c = 0; c < 3; c++) {
				// The index is used only after the row check, so rows off the board never touch
				// the array.
				int index = (row + r) * 10 + column + c;
				if (CAR[r][c] && row + r >= 0 && row + r < 20) {
					isTaken |= cells[index];
					cells[index] = true;
				}
			}
		}
		return isTaken;
	}
}
