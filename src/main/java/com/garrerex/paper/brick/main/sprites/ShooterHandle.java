/*
 * Keeps the gun's four cells in place from nozzleXIndex: moveTo lays the base on row 0 around the
 * nozzle column and the nozzle above it. act counts down a 0.1 s timer while left or right is
 * held, steps at once after a release, and stops while the stack on the same stage reports the
 * exit dialog.
 */
package com.garrerex.paper.brick.main.sprites;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * The Shooter's gun along the bottom: three cells in row 0 and the nozzle above the middle one. It
 * moves one column every 0.1 s while its left or right state is held, and shows only out of EXIT.
 */
public class ShooterHandle extends Group {

	public static enum ShooterHandleStates {
		PLAYING_LEFT_PRESS, PLAYING_RIGHT_PRESS, PLAYING_NO_PRESS, EXIT
	}

	public ShooterHandleStates status = ShooterHandleStates.EXIT;
	public short nozzleXIndex = 4, nozzleYIndex = 1;
	private final StackCell[] cells = new StackCell[4];
	private final float cellGap;
	private float lastDeltaSum;

	public ShooterHandle(float cellGap) {
		this.cellGap = cellGap;
	}

	public void initialize(TextureRegion cellRegion) {
		// clear() first, so calling initialize again does not leave the old cells in the group.
		clear();
		for (int i = 0; i < 4; i++) {
			cells[i] = new StackCell(cellRegion, (short) 0, (short) 0, cellGap);
			addActor(cells[i]);
		}
		resetHandle();
	}

	@Override
	public void act(float delta) {
		if (status != ShooterHandleStates.PLAYING_LEFT_PRESS && status != ShooterHandleStates.PLAYING_RIGHT_PRESS
				|| isExitDialogShowing()) {
			lastDeltaSum = 0;
			return;
		}
		lastDeltaSum -= delta;
		if (lastDeltaSum <= 0) {
			lastDeltaSum = 0.1f;
			// The nozzle is held to columns 1 to 8, so the base at nozzle - 1 to nozzle + 1 always
			// lies in 0 to 9.
			moveTo(Math.max(1, Math.min(8, nozzleXIndex + (status == ShooterHandleStates.PLAYING_LEFT_PRESS ? -1 : 1))));
		}
	}

	/** Back to the middle of the bottom. */
	public void resetHandle() {
		moveTo(4);
	}

	/**
	 * True when any of the four cells, the nozzle included, answers isYourIndex for the index.
	 */
	public boolean isShooterHandleCollided(int cellIndex) {
		for (StackCell cell : cells)
			if (cell.isYourIndex(cellIndex))
				return true;
		return false;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (status != ShooterHandleStates.EXIT)
			super.draw(batch, parentAlpha);
	}

	private void moveTo(int column) {
		nozzleXIndex = (short) column;
		for (int i = 0; i < 3; i++)
			cells[i].setCellCoordinates((short) (column - 1 + i), (short) 0);
		cells[3].setCellCoordinates(nozzleXIndex, nozzleYIndex);
	}

	/** The screen is known to the stack on the same stage, which the handle asks. */
	private boolean isExitDialogShowing() {
		for (Actor actor : parent.getActors())
			if (actor instanceof ShooterStack)
				return ((ShooterStack) actor).isExitDialogShowing();
		return false;
	}
}
