/*
 * Keeps the Slider's ball on a ten-by-twenty grid. The move methods step it one cell and refuse to
 * leave the grid, resetBall() returns it to the cell it was built on, and the status decides
 * whether it is drawn.
 */
package com.garrerex.paper.brick.main.sprites;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * The ball the player steers up through the Slider's track: a cell placed from the grid's origin
 * (it is not inside the track's group), drawn only while GAME_ON.
 */
public class SliderBall extends StackCell {

	public static enum SliderBallStates {
		GAME_ON, GAME_OVER, OPTION_OVER
	}

	/**
	 * Starts as GAME_OVER, so the ball stays invisible until the screen sets GAME_ON.
	 */
	public SliderBallStates status = SliderBallStates.GAME_OVER;
	private final short startXIndex, startYIndex;
	private final float originX, originY;

	public SliderBall(TextureRegion sprite, short cellXIndex, short cellYIndex, float cellGap, float originX, float originY) {
		super(sprite, cellXIndex, cellYIndex, cellGap);
		startXIndex = cellXIndex;
		startYIndex = cellYIndex;
		this.originX = originX;
		this.originY = originY;
	}

	@Override
	public void setCellCoordinates() {
		super.setCellCoordinates();
		// The cell's own coordinates are shifted by the grid's origin here, since no parent group
		// supplies that offset.
		x += originX;
		y += originY;
	}

	/** False, without a move, at the left edge. */
	public boolean moveBallLeft() {
		if (cellXIndex == 0)
			return false;
		setCellCoordinates((short) (cellXIndex - 1), cellYIndex);
		return true;
	}

	/** False, without a move, at the right edge. */
	public boolean moveBallRight() {
		if (cellXIndex == 9)
			return false;
		setCellCoordinates((short) (cellXIndex + 1), cellYIndex);
		return true;
	}

	public void moveBallUp() {
		// At row 19 the call does nothing and reports nothing, unlike the sideways moves.
		if (cellYIndex < 19)
			setCellCoordinates(cellXIndex, (short) (cellYIndex + 1));
	}

	public void moveBallDown() {
		if (cellYIndex > 0)
			setCellCoordinates(cellXIndex, (short) (cellYIndex - 1));
	}

	/** Back to the start cell. */
	public void resetBall() {
		setCellCoordinates(startXIndex, startYIndex);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (status == SliderBallStates.GAME_ON)
			super.draw(batch, parentAlpha);
	}
}
