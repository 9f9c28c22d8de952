/*
 * Holds the enemy cells both as a list and as the group's actors, kept in step by loadStack,
 * burstStackCell and removeStackCells. The screen lowers the stack, picks a firing cell from the
 * lowest row, bursts hit cells and ends the round with stackOver. While a picture state is set,
 * act takes the cells off and plays the picture, then returns to WAITING and calls the screen
 * back. The handle reads isExitDialogShowing to pause along with it.
 */
package com.garrerex.paper.brick.main.sprites;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.garrerex.paper.brick.main.screens.ShooterScreen;
import com.garrerex.paper.brick.main.screens.ShooterScreen.ShooterState;

/**
 * The Shooter's enemy stack: full rows at the top of the board that the screen steps down, bursts
 * cell by cell and fires from; it also plays the board animations. Cells are indexed
 * row * 10 + column, row 0 at the bottom.
 */
public class ShooterStack extends Group {

	public static enum ShooterStackStates {
		PLAYING, OVER, WAITING, STACK_OVER, MENU_LEVEL_01, MENU_LEVEL_02, MENU_LEVEL_03, MENU_LEVEL_04, MENU_LEVEL_05,
		MODE_BRICKS, MODE_SNAKES, MODE_ARCANOID, MODE_RACING, MODE_BATTLE, MODE_SLIDER, MODE_SHOOTER, MODE_FILLER,
		MODE_LINOID, MODE_TENNIS, MODE_RALLEY, MODE_SNAKES_B
	}

	/** The picture the round-end animation clears down to. */
	private static final boolean[][] EMPTY_BOARD = new boolean[10][20];

	public ShooterStackStates status = ShooterStackStates.WAITING;
	private final List<StackCell> stackCells = new ArrayList<StackCell>();
	private final ShooterScreen screen;
	private final TextureRegion region;
	private final float cellGap;
	private final BoardAnimation animation;

	public ShooterStack(TextureRegion region, float cellGap, ShooterScreen screen) {
		this.region = region;
		this.cellGap = cellGap;
		this.screen = screen;
		animation = new BoardAnimation(region, cellGap);
		addActor(animation);
	}

	/** Plays the animation of the state; the stack waits while the exit dialog shows. */
	@Override
	public void act(float delta) {
		if (isExitDialogShowing())
			return;
		boolean[][] picture = status == ShooterStackStates.STACK_OVER ? EMPTY_BOARD : BoardAnimation.pictureFor(status);
		if (picture != null) {
			// The cells go on every frame of an animation, so none are left under the picture.
			removeStackCells();
			if (animation.play(picture)) {
				status = ShooterStackStates.WAITING;
				screen.boardAnimationCompleted();
			}
		}
		super.act(delta);
	}

	/** A fresh stack of four full rows at the top; any picture goes. */
	public void loadStack() {
		removeStackCells();
		animation.reset();
		for (int row = 16; row < 20; row++)
			for (int column = 0; column < 10; column++) {
				StackCell cell = new StackCell(region, (short) column, (short) row, cellGap);
				stackCells.add(cell);
				addActor(cell);
			}
	}

	/**
	 * Steps every cell one row down; false, without moving, when a cell would enter the handle's two
	 * bottom rows, whatever the handle's column.
	 */
	public boolean bringStackDown(short handleNozzleX) {
		for (StackCell cell : stackCells)
			if (cell.cellYIndex <= 2)
				return false;
		for (StackCell cell : stackCells)
			cell.setCellCoordinates(cell.cellXIndex, (short) (cell.cellYIndex - 1));
		return true;
	}

	/** A random cell of the lowest row to fire from, or null when the stack is empty. */
	public StackCell releaseBullet() {
		if (stackCells.isEmpty())
			return null;
		List<StackCell> lowest = new ArrayList<StackCell>();
		for (StackCell cell : stackCells) {
			// One pass: a lower row found empties the candidates, e.g. cells on row 16 and then
			// row 15 leave only those of row 15.
			if (!lowest.isEmpty() && cell.cellYIndex < lowest.get(0).cellYIndex)
				lowest.clear();
			if (lowest.isEmpty() || cell.cellYIndex == lowest.get(0).cellYIndex)
				lowest.add(cell);
		}
		// MathUtils.random includes both ends, so any of the lowest cells may be picked.
		return lowest.get(MathUtils.random(0, lowest.size() - 1));
	}

	/** Removes the cell at the index; false when none is there. */
	public boolean burstStackCell(int cellIndex) {
		for (StackCell cell : stackCells)
			if (cell.isYourIndex(cellIndex)) {
				// Returns right after the removal, so the loop never goes on over the changed
				// list.
				stackCells.remove(cell);
				removeActor(cell);
				return true;
			}
		return false;
	}

	public boolean isStackEmpty() {
		return stackCells.isEmpty();
	}

	/** Plays the round-end animation: the board fills and empties again. */
	public void stackOver() {
		status = ShooterStackStates.STACK_OVER;
	}

	boolean isExitDialogShowing() {
		return screen.status == ShooterState.EXIT_OPTION_DISPLAYING;
	}

	private void removeStackCells() {
		for (StackCell cell : stackCells)
			removeActor(cell);
		stackCells.clear();
	}
}
