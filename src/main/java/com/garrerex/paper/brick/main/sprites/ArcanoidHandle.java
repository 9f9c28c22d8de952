/*
 * Moves Arcanoid's three-cell handle along the bottom row. The screen sets a press state while an
 * arrow is held, and act steps the handle once at once and again every 0.1 s. The screen asks
 * canTrackBallCollide whether the ball's column lies over the handle. Nothing moves while
 * ArcanoidStack reports the exit dialog.
 */
package com.garrerex.paper.brick.main.sprites;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Arcanoid's handle: three cells on row 0 that an arrow held moves a column at a time, every
 * 0.1 s; hidden while EXIT. The ball bounces where it covers the ball's column.
 */
public class ArcanoidHandle extends Group {

	public enum ArcanoidHandleStates {
		PLAYING_NO_PRESS, PLAYING_LEFT_PRESS, PLAYING_RIGHT_PRESS, EXIT
	}

	public ArcanoidHandleStates status = ArcanoidHandleStates.EXIT;
	private final float cellGap;
	/** The leftmost column it covers. */
	private int column;
	private float lastDeltaSum;

	/** The screen moves the ball, so the handle keeps no hold of it. */
	public ArcanoidHandle(float cellGap, TrackBall trackBall) {
		this.cellGap = cellGap;
	}

	/** Builds the three cells at the start place, columns 4 to 6. */
	public void initialize(TextureRegion region) {
		clear();
		for (short i = 0; i < 3; i++)
			addActor(new StackCell(region, i, (short) 0, cellGap));
		moveTo(4);
	}

	/** Back to the start place, standing still unless it is out of play. */
	public void resetHandle() {
		moveTo(4);
		if (status != ArcanoidHandleStates.EXIT)
			status = ArcanoidHandleStates.PLAYING_NO_PRESS;
	}

	public boolean canTrackBallCollide(short cellXIndex) {
		// With column 4 the handle covers columns 4, 5 and 6, so 3 and 7 are outside.
		return cellXIndex >= column && cellXIndex < column + 3;
	}

	@Override
	public void act(float delta) {
		if (ArcanoidStack.isExitShown(this))
			return;
		if (status == ArcanoidHandleStates.PLAYING_LEFT_PRESS || status == ArcanoidHandleStates.PLAYING_RIGHT_PRESS) {
			// A zero sum means a step is due: the first frame of a press moves at once, and the
			// sum goes back to zero each time it reaches 0.1 s.
			if (lastDeltaSum == 0)
				moveTo(column + (status == ArcanoidHandleStates.PLAYING_LEFT_PRESS ? -1 : 1));
			lastDeltaSum += delta;
			if (lastDeltaSum >= 0.1f)
				lastDeltaSum = 0;
		} else {
			// Clearing on release makes the next press move on its very first frame.
			lastDeltaSum = 0;
		}
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (status != ArcanoidHandleStates.EXIT)
			super.draw(batch, parentAlpha);
	}

	private void moveTo(int leftColumn) {
		// Clamping to 0..7 keeps all three cells in columns 0 to 9: moveTo(9) puts the handle at
		// 7, covering 7 to 9.
		column = Math.max(0, Math.min(7, leftColumn));
		for (int i = 0; i < 3; i++)
			((StackCell) getActors().get(i)).setCellCoordinates((short) (column + i), (short) 0);
	}
}
