/*
 * Keeps a three-cell paddle whose leftmost column, always 0 to 7, places all three cells through
 * moveBy(). steer() answers the player's held arrows and follow() chases a column for the
 * computer, both one column per move. covers() tells whether a column is under the paddle.
 */
package com.garrerex.paper.brick.main.sprites;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * A Tennis paddle of three cells, on the bottom row for the player and on the top row for the
 * computer. The stack moves it: the player's by its status, the computer's towards the ball.
 * Hidden while EXIT.
 */
public class TennisHandle extends Group {

	public static enum TennisHandleStates {
		PLAYING_NO_PRESS, PLAYING_LEFT_PRESS, PLAYING_RIGHT_PRESS, EXIT
	}

	/** Seconds a held arrow takes to move the paddle one column. */
	private static final float MOVE_TIME = 0.08f;

	public TennisHandleStates status = TennisHandleStates.EXIT;
	private final float cellGap;
	private final StackCell[] cells = new StackCell[3];
	/** The leftmost column the paddle covers. */
	private int column;
	private float lastDeltaSum;

	public TennisHandle(float cellGap) {
		this.cellGap = cellGap;
	}

	public void initialize(TextureRegion cell, boolean isPlayer) {
		clear();
		for (int i = 0; i < cells.length; i++) {
			cells[i] = new StackCell(cell, (short) 0, (short) (isPlayer ? 0 : 19), cellGap);
			addActor(cells[i]);
		}
		resetHandle();
	}

	/** Back to the middle (columns 4 to 6); a press left over from the last round is let go. */
	public void resetHandle() {
		// An EXIT paddle stays EXIT, so initialize() alone does not make it visible.
		if (status != TennisHandleStates.EXIT)
			status = TennisHandleStates.PLAYING_NO_PRESS;
		moveBy(4 - column);
		// Primed to MOVE_TIME, so the first frame of a new press moves at once.
		lastDeltaSum = MOVE_TIME;
	}

	/** Moves by the held arrow: at once when it is pressed, then a column every MOVE_TIME. */
	public void steer(float delta) {
		if (status != TennisHandleStates.PLAYING_LEFT_PRESS && status != TennisHandleStates.PLAYING_RIGHT_PRESS) {
			lastDeltaSum = MOVE_TIME;
			return;
		}
		lastDeltaSum += delta;
		if (lastDeltaSum >= MOVE_TIME) {
			lastDeltaSum = 0;
			moveBy(status == TennisHandleStates.PLAYING_LEFT_PRESS ? -1 : 1);
		}
	}

	/** One column towards having its middle cell on this column. */
	public void follow(int targetColumn) {
		// Measures from the middle column: at column 4 (middle 5) with target 8, signum(3) is 1
		// and the paddle moves to column 5.
		moveBy(Integer.signum(targetColumn - column - 1));
	}

	public boolean covers(int targetColumn) {
		return targetColumn >= column && targetColumn < column + cells.length;
	}

	private void moveBy(int columns) {
		// Clamps the left column to 0 to 7, so all three cells stay inside the ten columns.
		column = Math.max(0, Math.min(10 - cells.length, column + columns));
		for (int i = 0; i < cells.length; i++)
			cells[i].setCellCoordinates((short) (column + i), cells[i].cellYIndex);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (status != TennisHandleStates.EXIT)
			super.draw(batch, parentAlpha);
	}
}
