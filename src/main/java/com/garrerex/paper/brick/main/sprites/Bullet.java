/*
 * A single shot that steps one grid cell per throttle() call in its direction while fired. Its
 * stage position is the cell position plus the grid origin, added in setCellCoordinates, and
 * moveTo turns the shot off instead of moving it off the 10x20 grid.
 */
package com.garrerex.paper.brick.main.sprites;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A bullet on the 10x20 grid. It sits on the stage itself, so its x and y include the grid's
 * origin. It moves one cell per throttle() only while fired, stops being fired when it would leave
 * the grid, and shows only while fired.
 */
public class Bullet extends StackCell {
	public boolean hasGotFired;
	public BulletDirection direction = BulletDirection.DIR_UP;
	/**
	 * Stage coordinates of the grid's lower left corner, added after every placement.
	 */
	private final float originX, originY;

	public enum BulletDirection {
		DIR_UP, DIR_DOWN, DIR_LEFT, DIR_RIGHT
	}

	public Bullet(TextureRegion sprite, short cellXIndex, short cellYIndex, float cellGap, float originX, float originY) {
		super(sprite, cellXIndex, cellYIndex, cellGap);
		this.originX = originX;
		this.originY = originY;
		setCellCoordinates();
	}

	public void throttle() {
		if (!hasGotFired)
			return;
		// Right and left change the column by one, up and down the row; up from row 19 asks for
		// row 20, so the shot stops there instead of moving.
		moveTo(cellXIndex + (direction == BulletDirection.DIR_RIGHT ? 1 : direction == BulletDirection.DIR_LEFT ? -1 : 0),
				cellYIndex + (direction == BulletDirection.DIR_UP ? 1 : direction == BulletDirection.DIR_DOWN ? -1 : 0));
	}

	/** Moves to the cell, or stops being fired when it lies off the grid. */
	protected void moveTo(int column, int row) {
		if (column < 0 || column > 9 || row < 0 || row > 19)
			hasGotFired = false;
		else
			setCellCoordinates((short) column, (short) row);
	}

	@Override
	public void setCellCoordinates() {
		super.setCellCoordinates();
		x += originX;
		y += originY;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (hasGotFired)
			super.draw(batch, parentAlpha);
	}
}
