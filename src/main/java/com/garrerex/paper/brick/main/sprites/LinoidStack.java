/*
 * Runs Linoid on a fixed clock: act adds up frame time and, each time it reaches the level's
 * interval, runs one step. A step moves the handle every HANDLE_STEPS steps, moves every bullet
 * and checks it for a hit, sends another bullet every LAUNCH_STEPS steps while the handle holds
 * one, and lowers the stack every DESCENT_STEPS steps. The cells array, the bullets list and the
 * group's actors must change together, which clearBoard, removeBullet and hit keep. The handle,
 * game level and callbacks come from LinoidScreen and Game.
 */
package com.garrerex.paper.brick.main.sprites;

import java.util.ArrayList;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.garrerex.paper.brick.main.Game;
import com.garrerex.paper.brick.main.screens.LinoidScreen;
import com.garrerex.paper.brick.main.screens.LinoidScreen.LinoidState;

/**
 * Linoid's board, which drives play: rows of cells at the top come down one row at a time, the
 * held arrow sends bullets diagonally up from the handle, and a bullet takes off the cell it meets.
 * It steps the handle, launches and moves the bullets, and tells the screen of hits, cleared lines,
 * an empty stack and a stack that reaches the handle (a lost round). It also plays the board
 * animations. Cells are indexed row * 10 + column, row 0 (the handle's) at the bottom.
 */
public class LinoidStack extends Group {

	public static enum LinoidStackState {
		PLAYING, OVER, WAITING, OPTION_OVER, STACK_OVER, MENU_LEVEL_01, MENU_LEVEL_02, MENU_LEVEL_03, MENU_LEVEL_04,
		MENU_LEVEL_05, MODE_BRICKS, MODE_SNAKES, MODE_ARCANOID, MODE_RACING, MODE_BATTLE, MODE_SLIDER, MODE_SHOOTER,
		MODE_FILLER, MODE_LINOID, MODE_TENNIS, MODE_RALLEY, MODE_SNAKES_B
	}

	/** Play steps between two moves of the handle, two bullets sent while an arrow is held, two rows down. */
	private static final int HANDLE_STEPS = 2, LAUNCH_STEPS = 3, DESCENT_STEPS = 30;

	public LinoidStackState status = LinoidStackState.WAITING;
	public boolean isSpeedButtonPressed;
	public final StackCell[] cells = new StackCell[200];
	public final ArrayList<LinoidBullet> bullets = new ArrayList<LinoidBullet>();

	private final LinoidScreen screen;
	private final Game game;
	private final TextureRegion region;
	private final float cellGap;
	private final BoardAnimation animation;
	private LinoidBullet.BulletDirection lockedDirection;
	private float lastDeltaSum;
	private int steps, launchSteps;

	public LinoidStack(TextureRegion region, float cellGap, LinoidScreen screen, Game game) {
		this.region = region;
		this.cellGap = cellGap;
		this.screen = screen;
		this.game = game;
		animation = new BoardAnimation(region, cellGap);
		addActor(animation);
	}

	/** Nothing moves while the exit dialog shows. A cleared stack shows the new level. */
	@Override
	public void act(float delta) {
		if (screen.status == LinoidState.EXIT_OPTION_DISPLAYING)
			return;
		// After a cleared stack the picture is the menu level of game.level, e.g. MENU_LEVEL_03 at
		// level 3.
		boolean[][] picture = BoardAnimation.pictureFor(status == LinoidStackState.STACK_OVER
				? LinoidStackState.valueOf("MENU_LEVEL_0" + game.level) : status);
		if (picture != null) {
			if (animation.play(picture)) {
				status = LinoidStackState.WAITING;
				screen.boardAnimationCompleted();
			}
		} else if (status == LinoidStackState.PLAYING && screen.status == LinoidState.GAME_PLAYING) {
			lastDeltaSum += delta;
			// Interval in seconds: 0.02 * (6 - level), so 0.1 at level 1 and 0.02 at level 5; 0.01
			// while speed is held.
			if (lastDeltaSum >= (isSpeedButtonPressed ? 0.01f : 0.02f * (6 - game.level))) {
				lastDeltaSum = 0;
				step();
			}
		}
		super.act(delta);
	}

	/** Builds the stack of the game's level (level + 2 rows at the top) on a clear board, and puts the handle back. */
	public void loadStack() {
		clearBoard();
		animation.reset();
		for (int row = 18 - game.level; row < 20; row++)
			for (int column = 0; column < 10; column++)
				if (game.level % 2 == 1 || column % 3 != 1) {
					cells[row * 10 + column] = new StackCell(region, (short) column, (short) row, cellGap);
					addActor(cells[row * 10 + column]);
				}
		screen.linoidHandle.resetHandle();
		lastDeltaSum = 0;
		steps = 0;
	}

	/** Sends a bullet in this direction at once; more follow while the handle keeps the one returned. */
	public LinoidBullet getLockedBullet(LinoidBullet.BulletDirection direction) {
		lockedDirection = direction;
		// Restarting the count makes the next bullet follow LAUNCH_STEPS steps after this one.
		launchSteps = 0;
		return launchBullet();
	}

	/** One play step: the handle, the bullets in flight, a bullet sent, the stack down a row. */
	private void step() {
		steps++;
		LinoidHandle handle = screen.linoidHandle;
		if (steps % HANDLE_STEPS == 0)
			handle.step();
		// A copy is walked because removeBullet and hit change the list; a hit that empties the
		// stack ends the step, since the board has been cleared.
		for (LinoidBullet bullet : new ArrayList<LinoidBullet>(bullets)) {
			bullet.throttle();
			if (bullet.cellYIndex > 19)
				removeBullet(bullet);
			else if (hit(bullet))
				return;
		}
		if (handle.lockedBullet != null && ++launchSteps == LAUNCH_STEPS) {
			launchSteps = 0;
			handle.lockedBullet = launchBullet();
		}
		if (steps % DESCENT_STEPS == 0)
			comeDown();
	}

	private LinoidBullet launchBullet() {
		// Leaves from row 1, above the handle's middle cell at column + 1.
		LinoidBullet bullet = new LinoidBullet(region, (short) (screen.linoidHandle.column + 1), (short) 1, cellGap, lockedDirection);
		bullets.add(bullet);
		addActor(bullet);
		screen.playBulletLaunchSound();
		return bullet;
	}

	/** The stack comes down a row; once it reaches the row above the handle, the round is lost. */
	public void comeDown() {
		// Rows move down in rising index order, so each target slot has already been emptied;
		// cells already on row 0 are not moved.
		for (int index = 10; index < 200; index++) {
			if (cells[index] != null) {
				cells[index - 10] = cells[index];
				cells[index] = null;
				cells[index - 10].setCellCoordinates(cells[index - 10].cellXIndex, (short) (index / 10 - 1));
			}
		}
		// Any cell on row 1, next to the handle, loses the round.
		if (!isEmpty(10, 20)) {
			clearBoard();
			status = LinoidStackState.OPTION_OVER;
			screen.optionOver();
			return;
		}
		// The stack may have come down onto a bullet, so each one is checked again.
		for (LinoidBullet bullet : new ArrayList<LinoidBullet>(bullets))
			if (hit(bullet))
				return;
	}

	/**
	 * A bullet on a cell takes both off and scores; an emptied row is a cleared line, and the last
	 * cell ends the stack. True when that ends play.
	 */
	private boolean hit(LinoidBullet bullet) {
		int index = bullet.cellIndex;
		if (cells[index] == null)
			return false;
		removeActor(cells[index]);
		cells[index] = null;
		removeBullet(bullet);
		screen.bulletHit();
		// index / 10 * 10 is the first slot of the hit row, e.g. 47 gives slots 40 to 49.
		if (isEmpty(index / 10 * 10, index / 10 * 10 + 10))
			screen.playLineClearedSound();
		if (!isEmpty(0, 200))
			return false;
		clearBoard();
		status = LinoidStackState.STACK_OVER;
		screen.stackCompleted();
		return true;
	}

	private boolean isEmpty(int from, int to) {
		for (int i = from; i < to; i++)
			if (cells[i] != null)
				return false;
		return true;
	}

	private void removeBullet(LinoidBullet bullet) {
		bullets.remove(bullet);
		removeActor(bullet);
	}

	/** Takes every cell and bullet off; the animation stays. */
	private void clearBoard() {
		for (int i = 0; i < 200; i++) {
			removeActor(cells[i]);
			cells[i] = null;
		}
		// Bullets come off the group before the list is emptied, so none stays drawn.
		for (LinoidBullet bullet : bullets)
			removeActor(bullet);
		bullets.clear();
	}
}
