/*
 * Keeps the Filler's wall as 200 cell slots and moves them on the screen's calls. loadStack builds
 * four gapped rows at the top, and bringStackDown and addRow step the wall down and refill the top
 * row. checkStackCell and addStackCell decide where a shot sticks and clear a full row. While the
 * state names a board picture, act takes every cell off and plays the picture, then returns to
 * WAITING and calls the screen back. Nothing acts while the exit dialog shows.
 */
package com.garrerex.paper.brick.main.sprites;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.garrerex.paper.brick.main.screens.FillerScreen;
import com.garrerex.paper.brick.main.screens.FillerScreen.FillerState;

/**
 * The Filler's wall and board animation: cells hang from the top row and step down, a shot cell
 * sticks under the wall, and a completed row clears while the rows under it move up. Cells are
 * indexed row * 10 + column, row 0 at the bottom; rows 0 and 1 belong to the handle.
 */
public class FillerStack extends Group {

	public static enum FillerStackState {
		PLAYING, OVER, WAITING, MENU_LEVEL_01, MENU_LEVEL_02, MENU_LEVEL_03, MENU_LEVEL_04, MENU_LEVEL_05,
		MODE_BRICKS, MODE_SNAKES, MODE_ARCANOID, MODE_RACING, MODE_BATTLE, MODE_SLIDER, MODE_SHOOTER, MODE_FILLER,
		MODE_LINOID, MODE_TENNIS, MODE_RALLEY, MODE_SNAKES_B, OPTION_OVER
	}

	/** The lowest row the wall may take: the rows under it are the handle's. */
	private static final int FIRST_ROW = 2;

	public FillerStackState status = FillerStackState.WAITING;
	public final StackCell[] stackCells = new StackCell[200];

	/**
	 * Package-visible so the handle on the same stage can read the screen's state.
	 */
	final FillerScreen screen;
	private final TextureRegion region;
	private final float cellGap;
	private final BoardAnimation animation;

	public FillerStack(TextureRegion region, float cellGap, FillerScreen screen) {
		this.region = region;
		this.cellGap = cellGap;
		this.screen = screen;
		animation = new BoardAnimation(region, cellGap);
		addActor(animation);
	}

	@Override
	public void act(float delta) {
		if (screen.status == FillerState.EXIT_OPTION_DISPLAYING)
			return;
		boolean[][] picture = BoardAnimation.pictureFor(status);
		if (picture != null) {
			// Cells are taken off on every frame of an animation, so none show under the picture.
			removeCells();
			if (animation.play(picture)) {
				status = FillerStackState.WAITING;
				screen.boardAnimationCompleted();
			}
		}
		super.act(delta);
	}

	/** A fresh wall of four rows for a round; any picture is taken off. */
	public void loadStack() {
		removeCells();
		animation.reset();
		for (int row = 16; row < 20; row++)
			fillRow(row);
	}

	/** The wall steps down a row; false, without moving, when it already stands on the handle's rows. */
	public boolean bringStackDown(int nozzleColumn) {
		for (int index = FIRST_ROW * 10; index < FIRST_ROW * 10 + 10; index++)
			if (stackCells[index] != null)
				return false;
		// Rows 3 to 19 each move down one in rising order, so a target row is always empty by the
		// time it is filled; row 19 is left empty.
		for (int index = FIRST_ROW * 10 + 10; index < 200; index++)
			moveCell(index, index - 10);
		return true;
	}

	/** A new top row, with one to three gaps. */
	public void addRow() {
		fillRow(19);
	}

	/** Whether a bullet at the cell has hit: it is in the wall, under it, or at the top. */
	public boolean checkStackCell(int column, int row) {
		// row == 19 is tested first, so the cell above is read only for rows up to 18 and the
		// index never passes 199.
		return row >= 0 && row < 20
				&& (row == 19 || stackCells[row * 10 + column] != null || stackCells[row * 10 + 10 + column] != null);
	}

	/**
	 * The shot cell sticks where the bullet is, or under it when the wall came down onto it; true
	 * when it completes its row, which then clears.
	 */
	public boolean addStackCell(int column, int row) {
		// When the wall stepped down onto the bullet's cell, the shot sticks one row lower, under
		// the wall.
		if (stackCells[row * 10 + column] != null)
			row--;
		if (row < FIRST_ROW || stackCells[row * 10 + column] != null)
			return false;
		addCell(row * 10 + column);
		for (int i = row * 10; i < row * 10 + 10; i++)
			if (stackCells[i] == null)
				return false;
		for (int i = row * 10; i < row * 10 + 10; i++) {
			removeActor(stackCells[i]);
			stackCells[i] = null;
		}
		// Rows from FIRST_ROW up to just under the cleared one move up one, top first: clearing
		// row 5 moves row 4 to 5, then 3 to 4, then 2 to 3, and leaves row 2 empty.
		for (int index = row * 10 - 1; index >= FIRST_ROW * 10; index--)
			moveCell(index, index + 10);
		return true;
	}

	/** A round is lost: the board fills and empties, then the screen reloads the wall. */
	public void stackOver() {
		status = FillerStackState.OPTION_OVER;
	}

	private void fillRow(int row) {
		for (int column = 0; column < 10; column++)
			addCell(row * 10 + column);
		// The same column may be drawn twice, which leaves fewer gaps than drawn but always at
		// least one.
		for (int gaps = MathUtils.random(1, 3); gaps > 0; gaps--) {
			int index = row * 10 + MathUtils.random(0, 9);
			removeActor(stackCells[index]);
			stackCells[index] = null;
		}
	}

	private void addCell(int index) {
		stackCells[index] = new StackCell(region, (short) (index % 10), (short) (index / 10), cellGap);
		addActor(stackCells[index]);
	}

	private void moveCell(int from, int to) {
		stackCells[to] = stackCells[from];
		stackCells[from] = null;
		if (stackCells[to] != null)
			stackCells[to].setCellCoordinates((short) (to % 10), (short) (to / 10));
	}

	private void removeCells() {
		for (int i = 0; i < 200; i++) {
			removeActor(stackCells[i]);
			stackCells[i] = null;
		}
	}
}
