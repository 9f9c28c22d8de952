/*
 * Places three cells on row 0 starting at column, and moves them one column per step() in the held
 * direction. lockedBullet is set by the stack; the handle only drops it on reset. initialize must
 * come first, since moveTo places the cells it makes.
 */
package com.garrerex.paper.brick.main.sprites;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Linoid's handle: three cells on the grid's bottom row; the bullets leave from above its middle
 * cell. The stack steps it towards the held arrow. It starts in EXIT, where it is not drawn.
 */
public class LinoidHandle extends Group {
	public LinoidHandleState status = LinoidHandleState.EXIT;
	/** The bullet the held arrow last sent; null while no arrow is held. */
	public LinoidBullet lockedBullet;
	/** The column of its left cell. */
	public short column;
	private final float cellGap;
	private final StackCell[] cells = new StackCell[3];

	public enum LinoidHandleState {
		PLAYING_NO_PRESS, PLAYING_LEFT_PRESS, PLAYING_RIGHT_PRESS, EXIT
	}

	public LinoidHandle(float cellGap) {
		this.cellGap = cellGap;
	}

	public void initialize(TextureRegion region) {
		for (short i = 0; i < 3; i++) {
			cells[i] = new StackCell(region, i, (short) 0, cellGap);
			addActor(cells[i]);
		}
		resetHandle();
	}

	/** Back to the middle of the bottom row, with no bullet locked. */
	public void resetHandle() {
		// Column 3 puts the cells on 3, 4 and 5, so bullets leave from column 4.
		moveTo(3);
		lockedBullet = null;
	}

	/** One column towards the held arrow, within the grid. */
	public void step() {
		// column stops at 0 and 7, keeping the right cell, at column + 2, within column 9.
		if (status == LinoidHandleState.PLAYING_LEFT_PRESS && column > 0)
			moveTo(column - 1);
		else if (status == LinoidHandleState.PLAYING_RIGHT_PRESS && column < 7)
			moveTo(column + 1);
	}

	private void moveTo(int column) {
		this.column = (short) column;
		for (int i = 0; i < 3; i++)
			cells[i].setCellCoordinates((short) (column + i), (short) 0);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (status != LinoidHandleState.EXIT)
			super.draw(batch, parentAlpha);
	}
}
