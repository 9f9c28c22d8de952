/*
 * Runs the falling-block game for MainScreen. act enters a shape when none is falling; otherwise
 * it moves the shape down a row each time the timer passes the level's interval, and the public
 * move, rotate and drop methods act on the same shape. A shape that cannot fall lands: its cells
 * go into landedCells, full rows clear, and MainScreen.shapeLanded receives the number of rows
 * cleared. A blocked entry ends the game through screen.gameOver, and any state with a picture
 * plays the board animation instead.
 */
package com.garrerex.paper.brick.main.sprites;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.garrerex.paper.brick.main.screens.MainScreen;

/**
 * The Brick Game's board: the landed cells, the falling shape of four cells, the next shape shown
 * in its own group, and the board animation. Cells are indexed row * 10 + column, row 0 at the
 * bottom.
 */
public class BrickStack extends Group {

	public static enum BrickStackStates {
		PLAYING, OVER, WAITING, MENU_LEVEL_01, MENU_LEVEL_02, MENU_LEVEL_03, MENU_LEVEL_04, MENU_LEVEL_05,
		MODE_BRICKS, MODE_SNAKES, MODE_ARCANOID, MODE_RACING, MODE_BATTLE, MODE_SLIDER, MODE_SHOOTER, MODE_FILLER,
		MODE_LINOID, MODE_TENNIS, MODE_RALLEY, MODE_SNAKES_B
	}

	/** The seven shapes as column and row offsets from the cell they turn about, in that order: I, O, T, S, Z, J, L. */
	private static final int[][][] SHAPES = { { { -1, 0 }, { 0, 0 }, { 1, 0 }, { 2, 0 } },
			{ { 0, 0 }, { 1, 0 }, { 0, -1 }, { 1, -1 } }, { { -1, 0 }, { 0, 0 }, { 1, 0 }, { 0, -1 } },
			{ { 0, 0 }, { 1, 0 }, { -1, -1 }, { 0, -1 } }, { { -1, 0 }, { 0, 0 }, { 0, -1 }, { 1, -1 } },
			{ { -1, 0 }, { 0, 0 }, { 1, 0 }, { 1, -1 } }, { { -1, 0 }, { 0, 0 }, { 1, 0 }, { -1, -1 } } };

	public BrickStackStates status = BrickStackStates.WAITING;
	/** The next shape, shown where the screen puts this group. */
	public final Group nextShapeGroup = new Group();
	/**
	 * Index row * 10 + column holds the landed cell there, or null.
	 */
	public final StackCell[] landedCells = new StackCell[200];
	/** The falling shape, or null while none falls. */
	public StackCell[] fallingCells;
	public int fallingShape, nextShape;

	private final MainScreen screen;
	private final TextureRegion region;
	private final float cellGap;
	private final BoardAnimation animation;
	private float lastDeltaSum;

	public BrickStack(TextureRegion region, float cellGap, MainScreen screen) {
		this.region = region;
		this.cellGap = cellGap;
		this.screen = screen;
		animation = new BoardAnimation(region, cellGap);
		addActor(animation);
		// Drawn here so that the first enterNextShape has a shape to take as the falling one.
		nextShape = MathUtils.random(0, SHAPES.length - 1);
	}

	@Override
	public void act(float delta) {
		boolean[][] picture = BoardAnimation.pictureFor(status);
		if (picture != null) {
			if (animation.play(picture)) {
				status = BrickStackStates.WAITING;
				screen.boardAnimationCompleted();
			}
		} else if (status == BrickStackStates.PLAYING) {
			if (fallingCells == null) {
				enterNextShape();
			} else if (lastDeltaSum >= 0.1f * (6 - screen._game.level)) {
				lastDeltaSum = 0;
				moveDown();
			} else {
				lastDeltaSum += delta;
			}
		}
		super.act(delta);
	}

	/** Empties the board and takes off any picture, ready for a game. */
	public void clearStack() {
		for (int i = 0; i < 200; i++)
			removeCell(i);
		removeFallingShape();
		nextShapeGroup.clear();
		animation.reset();
		lastDeltaSum = 0;
	}

	/** Puts a landed cell on the board, as when a saved board comes back. */
	public void addLandedCell(int index) {
		landedCells[index] = new StackCell(region, (short) (index % 10), (short) (index / 10), cellGap);
		addActor(landedCells[index]);
	}

	/** The next shape starts at the top; when it can't, the game is over. */
	public void enterNextShape() {
		fallingShape = nextShape;
		nextShape = MathUtils.random(0, SHAPES.length - 1);
		nextShapeGroup.clear();
		for (int[] offset : SHAPES[nextShape])
			nextShapeGroup.addActor(new StackCell(region, (short) (offset[0] + 1), (short) (offset[1] + 1), cellGap));
		fallingCells = new StackCell[4];
		boolean isBlocked = false;
		for (int i = 0; i < 4; i++) {
			int[] offset = SHAPES[fallingShape][i];
			fallingCells[i] = new StackCell(region, (short) (4 + offset[0]), (short) (19 + offset[1]), cellGap);
			// Every row offset is 0 or -1, so these cells sit in rows 18 and 19 and the index
			// stays within 199.
			isBlocked |= landedCells[fallingCells[i].cellIndex] != null;
			addActor(fallingCells[i]);
		}
		lastDeltaSum = 0;
		if (isBlocked) {
			// clearStack also takes off the blocked shape and the preview before the OVER picture
			// plays.
			clearStack();
			status = BrickStackStates.OVER;
			screen.gameOver();
		}
	}

	public boolean moveLeft() {
		return moveBy(-1, 0);
	}

	public boolean moveRight() {
		return moveBy(1, 0);
	}

	/** One row down; a shape that can't fall lands. */
	public void moveDown() {
		if (!moveBy(0, -1))
			land();
	}

	/** Drops the shape to the bottom, where it lands. */
	public void drop() {
		while (moveBy(0, -1))
			;
		land();
	}

	/** Turns the shape a quarter about its second cell, when every cell it turns to is free. */
	public boolean rotate(boolean isAntiClockWise) {
		// Shape 1, the square, is never turned.
		if (fallingCells == null || fallingShape == 1)
			return false;
		StackCell pivot = fallingCells[1];
		short[][] target = new short[4][2];
		for (int i = 0; i < 4; i++) {
			int dx = fallingCells[i].cellXIndex - pivot.cellXIndex, dy = fallingCells[i].cellYIndex - pivot.cellYIndex;
			// Anti-clockwise maps the offset (dx, dy) to (-dy, dx), so a cell one right of the
			// pivot goes one above it, while clockwise maps it to (dy, -dx). All four targets are
			// checked before any cell moves, so a refused turn leaves the shape as it was.
			target[i][0] = (short) (pivot.cellXIndex + (isAntiClockWise ? -dy : dy));
			target[i][1] = (short) (pivot.cellYIndex + (isAntiClockWise ? dx : -dx));
			if (!isFree(target[i][0], target[i][1]))
				return false;
		}
		for (int i = 0; i < 4; i++)
			fallingCells[i].setCellCoordinates(target[i][0], target[i][1]);
		return true;
	}

	private boolean moveBy(int dx, int dy) {
		if (fallingCells == null)
			return false;
		for (StackCell cell : fallingCells)
			if (!isFree(cell.cellXIndex + dx, cell.cellYIndex + dy))
				return false;
		for (StackCell cell : fallingCells)
			cell.setCellCoordinates((short) (cell.cellXIndex + dx), (short) (cell.cellYIndex + dy));
		return true;
	}

	/** A cell on the grid that no landed cell holds; above the top counts as free while a shape turns in. */
	private boolean isFree(int column, int row) {
		// Rows above 19 count as free and are never looked up, so the index stays within 199; rows
		// below 0 and columns outside 0 to 9 act as walls.
		return column >= 0 && column < 10 && row >= 0 && (row > 19 || landedCells[row * 10 + column] == null);
	}

	/** The falling cells become landed cells; full rows clear and the rows above come down. */
	private void land() {
		if (fallingCells == null)
			return;
		for (StackCell cell : fallingCells) {
			// A cell still above the top has no slot among the 200, so it is taken off the board.
			if (cell.cellYIndex > 19) {
				removeActor(cell);
				continue;
			}
			landedCells[cell.cellIndex] = cell;
		}
		fallingCells = null;
		int clearedRows = 0;
		for (int row = 0; row < 20; row++) {
			boolean isFull = true;
			for (int column = 0; column < 10; column++)
				isFull &= landedCells[row * 10 + column] != null;
			if (!isFull)
				continue;
			for (int column = 0; column < 10; column++)
				removeCell(row * 10 + column);
			// Every landed cell above moves down ten indices, one row, and its coordinates follow.
			for (int index = (row + 1) * 10; index < 200; index++) {
				if (landedCells[index] != null) {
					landedCells[index - 10] = landedCells[index];
					landedCells[index] = null;
					landedCells[index - 10].setCellCoordinates(landedCells[index - 10].cellXIndex,
							(short) (landedCells[index - 10].cellYIndex - 1));
				}
			}
			clearedRows++;
			// The same row is checked again because the row above has just dropped into it; with
			// rows 0 and 1 full, both clear while checking row 0.
			row--;
		}
		// This runs even when no row cleared, with 0.
		screen.shapeLanded(clearedRows);
	}

	private void removeCell(int index) {
		removeActor(landedCells[index]);
		landedCells[index] = null;
	}

	private void removeFallingShape() {
		if (fallingCells != null)
			for (StackCell cell : fallingCells)
				removeActor(cell);
		fallingCells = null;
	}
}
