/*
 * Moves the Filler's gun along the bottom of the grid while left or right is held. act turns the
 * held state into one step at once, then one every REPEAT seconds, and placeCells rebuilds the
 * group from the four cells each time the nozzle moves. Nothing moves while the stack on the same
 * stage reports the exit dialog. initialize must run before resetHandle or act, since placeCells
 * uses the cells it makes.
 */
package com.garrerex.paper.brick.main.sprites;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.garrerex.paper.brick.main.screens.FillerScreen.FillerState;

/**
 * The Filler's gun at the bottom of the grid: a base of three cells on row 0 and the nozzle above
 * its middle. It moves by its cells, so its own x and y stay on the grid's origin; base cells off
 * the grid are left out, so the nozzle reaches every column. Hidden while EXIT.
 */
public class FillerHandle extends Group {

	public static enum FillerHandleState {
		EXIT, PLAYING_NO_PRESS, PLAYING_LEFT_PRESS, PLAYING_RIGHT_PRESS
	}

	private static final short START_COLUMN = 4;
	/** Seconds between two steps while left or right is held; the first step comes at once. */
	private static final float REPEAT = 0.1f;

	public FillerHandleState status = FillerHandleState.EXIT;
	public short nozzleXIndex = START_COLUMN, nozzleYIndex = 1;

	private final float cellGap;
	/**
	 * Index 0 is the nozzle, 1 to 3 the base from left to right.
	 */
	private final StackCell[] cells = new StackCell[4];
	private float timeToStep;

	public FillerHandle(float cellGap) {
		this.cellGap = cellGap;
	}

	public void initialize(TextureRegion cellRegion) {
		for (int i = 0; i < 4; i++)
			cells[i] = new StackCell(cellRegion, (short) 0, (short) 0, cellGap);
		placeCells();
	}

	public void resetHandle() {
		nozzleXIndex = START_COLUMN;
		timeToStep = 0;
		placeCells();
	}

	@Override
	public void act(float delta) {
		if (isExitDialogShowing())
			return;
		int step = status == FillerHandleState.PLAYING_LEFT_PRESS ? -1 : status == FillerHandleState.PLAYING_RIGHT_PRESS ? 1 : 0;
		if (step == 0) {
			timeToStep = 0;
			return;
		}
		if (timeToStep <= 0) {
			timeToStep = REPEAT;
			// The nozzle stays in columns 0 to 9; a blocked step still restarts the timer.
			if (nozzleXIndex + step >= 0 && nozzleXIndex + step <= 9) {
				nozzleXIndex += step;
				placeCells();
			}
		}
		timeToStep -= delta;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (status != FillerHandleState.EXIT)
			super.draw(batch, parentAlpha);
	}

	private void placeCells() {
		clear();
		cells[0].setCellCoordinates(nozzleXIndex, nozzleYIndex);
		addActor(cells[0]);
		for (int i = 1; i < 4; i++) {
			// i = 1, 2, 3 give columns nozzle - 1 to nozzle + 1; with the nozzle at 0, the cell at
			// column -1 is placed but not added, so it is not drawn.
			int column = nozzleXIndex + i - 2;
			cells[i].setCellCoordinates((short) column, (short) 0);
			if (column >= 0 && column <= 9)
				addActor(cells[i]);
		}
	}

	/** The handle knows no screen: it asks the stack beside it on the stage. */
	private boolean isExitDialogShowing() {
		for (Actor actor : parent.getActors())
			if (actor instanceof FillerStack)
				return ((FillerStack) actor).screen.status == FillerState.EXIT_OPTION_DISPLAYING;
		return false;
	}
}
