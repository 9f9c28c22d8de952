/*
 * Stores a diagonal direction and, on each throttle(), flips it at column 0 or 9 before moving, so
 * the bullet never leaves columns 0 to 9.
 */
package com.garrerex.paper.brick.main.sprites;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A bullet of Linoid, a cell in the stack's grid: it flies diagonally up one cell per throttle()
 * and turns back at the side walls. The stack launches, moves and removes it.
 */
public class LinoidBullet extends StackCell {
	public BulletDirection direction;

	public enum BulletDirection {
		MOVE_LEFT_UP, MOVE_RIGHT_UP
	}

	public LinoidBullet(TextureRegion sprite, short cellXIndex, short cellYIndex, float cellGap, BulletDirection direction) {
		super(sprite, cellXIndex, cellYIndex, cellGap);
		this.direction = direction;
	}

	/** One row up and one column aside; at a side wall it turns the other way. Row 20 means it has left the grid. */
	public void throttle() {
		// Moving left at column 0 becomes moving right, so the next cell is column 1, one row up;
		// the turn and the step happen in the same call.
		if (direction == BulletDirection.MOVE_LEFT_UP && cellXIndex == 0)
			direction = BulletDirection.MOVE_RIGHT_UP;
		else if (direction == BulletDirection.MOVE_RIGHT_UP && cellXIndex == 9)
			direction = BulletDirection.MOVE_LEFT_UP;
		setCellCoordinates((short) (cellXIndex + (direction == BulletDirection.MOVE_LEFT_UP ? -1 : 1)), (short) (cellYIndex + 1));
	}
}
