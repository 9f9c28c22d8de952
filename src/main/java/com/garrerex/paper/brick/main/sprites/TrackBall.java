/*
 * Combines a grid position shifted by (xOffset, yOffset), a movement status that the screen reads,
 * and a blink display. act() parks the status on MOVE_ON_HOLD while the exit dialog shows and
 * restores it afterwards. draw() skips every other call while in collision display.
 */
package com.garrerex.paper.brick.main.sprites;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Arcanoid's ball, a cell on the stage placed from the grid's origin (xOffset, yOffset). The screen
 * moves it while its status is a direction; it blinks after bursting a brick.
 */
public class TrackBall extends StackCell {

	public enum TrackBallStates {
		MOVE_ON_HOLD, GAME_OVER, MOVE_RIGHT_UP, MOVE_RIGHT_DOWN, MOVE_LEFT_UP, MOVE_LEFT_DOWN
	}

	public enum TrackBallDisplayType {
		DISPLAY_CELL_NORMAL, DISPLAY_CELL_COLLISION
	}

	public TrackBallStates status = TrackBallStates.MOVE_ON_HOLD;
	public TrackBallDisplayType displayType = TrackBallDisplayType.DISPLAY_CELL_NORMAL;
	public float xOffset, yOffset;
	/** The direction kept while the exit dialog holds the ball. */
	private TrackBallStates heldStatus;
	/**
	 * Flipped on every draw() call.
	 */
	private boolean isNotDrawnLast;

	public TrackBall(TextureRegion region, short cellXIndex, short cellYIndex, float cellGap, float xOffset, float yOffset) {
		super(region, cellXIndex, cellYIndex, cellGap);
		this.xOffset = xOffset;
		this.yOffset = yOffset;
	}

	/** Back to the start cell, on hold until the screen launches it. */
	public void resetTrackBall() {
		// The start cell is column 5, row 1 (index 15).
		setCellCoordinates((short) 5, (short) 1);
		status = TrackBallStates.MOVE_ON_HOLD;
		displayType = TrackBallDisplayType.DISPLAY_CELL_NORMAL;
	}

	@Override
	public void setCellCoordinates() {
		super.setCellCoordinates();
		x += xOffset;
		y += yOffset;
	}

	/** The screen moves no ball on hold: so it is held while the exit dialog shows, and goes on after. */
	@Override
	public void act(float delta) {
		if (ArcanoidStack.isExitShown(this)) {
			// Only a moving direction is saved, so a held or finished ball is not set moving when
			// the dialog closes.
			if (status != TrackBallStates.MOVE_ON_HOLD && status != TrackBallStates.GAME_OVER) {
				heldStatus = status;
				status = TrackBallStates.MOVE_ON_HOLD;
			}
		} else if (heldStatus != null) {
			status = heldStatus;
			heldStatus = null;
		}
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		isNotDrawnLast = !isNotDrawnLast;
		// With DISPLAY_CELL_COLLISION the ball is drawn only on calls where the flipped flag is
		// true, that is on every second draw.
		if (displayType == TrackBallDisplayType.DISPLAY_CELL_NORMAL || isNotDrawnLast)
			super.draw(batch, parentAlpha);
	}
}
