/*
 * Plays the filler mode. A gun at the bottom fires cells up into a wall that hangs from the top; a
 * shot sticks under the wall, and a full row clears for 100 points. The wall steps down over time,
 * and when it reaches the gun a spare is lost. stackCells has 200 entries indexed row * 10 +
 * column, with row 0 at the bottom. The helpers scan it for the wall's lowest row and the first
 * gap in it, and moveTo steers the nozzle one held frame at a time. Seeding MathUtils.random
 * before the mode starts makes the wall's layout repeat on each run.
 */
package com.bratetia.garrerex.bricks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.annotation.Config;

import android.view.MotionEvent;

import com.badlogic.gdx.math.MathUtils;
import com.garrerex.paper.brick.main.Game.GameScreen;
import com.garrerex.paper.brick.main.screens.FillerScreen.FillerState;
import com.garrerex.paper.brick.main.sprites.Bullet;
import com.garrerex.paper.brick.main.sprites.FillerHandle;
import com.garrerex.paper.brick.main.sprites.FillerHandle.FillerHandleState;
import com.garrerex.paper.brick.main.sprites.FillerStack;
import com.garrerex.paper.brick.main.sprites.FillerStack.FillerStackState;
import com.garrerex.paper.brick.main.sprites.FillerOption;
import com.garrerex.paper.brick.main.sprites.GameSprite;

public class FillerTest extends PlayTestBase {

	private FillerStack stack() {
		return field("fillerStack");
	}

	private FillerHandle handle() {
		return field("fillerHandle");
	}

	private int cells() {
		int n = 0;
		for (Object cell : stack().stackCells)
			if (cell != null)
				n++;
		return n;
	}

	private boolean has(int column, int row) {
		return stack().stackCells[row * 10 + column] != null;
	}

	/**
	 * Scans up from index 0, so the first cell found is in the lowest row; 20 means no cells at
	 * all.
	 */
	private int lowestRow() {
		for (int i = 0; i < 200; i++)
			if (stack().stackCells[i] != null)
				return i / 10;
		return 20;
	}

	/** Holds left or right a frame at a time until the nozzle is over the column. */
	private void moveTo(int column) {
		while (handle().nozzleXIndex != column) {
			// Goes left when the nozzle is right of the wanted column, otherwise right.
			String button = handle().nozzleXIndex > column ? "leftButton" : "rightButton";
			press(button);
			frames(1);
			release(button);
		}
	}

	private void start(long seed) {
		MathUtils.random.setSeed(seed);
		startMode(GameScreen.GAME_SCREEN_FILLER);
		assertEquals(FillerState.GAME_PLAYING, field("status"));
		assertEquals(FillerStackState.PLAYING, stack().status);
	}

	@Test
	public void playsFillerFromTheMenuToGameOver() {
		start(1);
		float handleX = handle().x;
		assertEquals(16, lowestRow());
		// Shots into the lowest row's gaps stick one cell each, until the row clears.
		game().score = "24900";
		while (game().score.equals("24900")) {
			// Picks the first empty column of the wall's lowest row.
			int row = lowestRow(), column = 0;
			while (has(column, row))
				column++;
			int before = cells();
			moveTo(column);
			tap("shooterButton");
			// Twelve frames let the bullet reach the wall and stop.
			frames(12);
			assertFalse(((Bullet) field("fillerBullet")).hasGotFired);
			// A shot that doesn't clear the row adds exactly its own cell; the clearing shot
			// removes the row instead.
			if (game().score.equals("24900"))
				assertEquals(before + 1, cells());
		}
		assertEquals("25000", game().score);
		assertEquals(5, game().level);
		assertEquals(25000, game().highScore);
		// Held, the gun moves its cells, not itself, and its nozzle reaches both edge columns.
		for (String button : new String[] { "leftButton", "rightButton" }) {
			press(button);
			frames(60);
			release(button);
			assertEquals(button.equals("leftButton") ? 0 : 9, handle().nozzleXIndex);
		}
		assertEquals(handleX, handle().x, 0);
		// The wall comes down with a new top row until it reaches the gun: a spare goes.
		int lowest = lowestRow();
		// Forty frames are enough for at least one step down.
		frames(40);
		assertTrue(lowestRow() < lowest);
		while (field("status") == FillerState.GAME_PLAYING)
			frames(10);
		// One of three spares is gone, leaving two actors in fillerOption.
		assertEquals(FillerState.OPTION_OVER, field("status"));
		assertEquals(FillerHandleState.EXIT, handle().status);
		assertEquals(2, ((FillerOption) field("fillerOption")).getActors().size());
		waitForMenu();
		// After the animation a fresh wall starts at row 16 and the score is kept.
		assertEquals(FillerState.GAME_PLAYING, field("status"));
		assertEquals(16, lowestRow());
		assertEquals("25000", game().score);
		// The last two spares go the same way; the next wall ends the game, then the menu at level 1.
		while (field("status") != FillerState.GAME_OVER)
			frames(10);
		assertEquals(0, ((FillerOption) field("fillerOption")).getActors().size());
		assertEquals(FillerStackState.OVER, stack().status);
		waitForMenu();
		assertEquals(FillerState.MENU_DISPLAYING, field("status"));
		assertEquals(FillerStackState.WAITING, stack().status);
		assertEquals(1, game().level);
		assertEquals(0, cells());
	}

	@Test
	public void aShotCompletingARowScoresOnceAndTheWallStopsAtTheGun() {
		start(2);
		// The bullet reaches row 16 on the first of its two steps in a frame, under a cell of row 17.
		int column = 0;
		// Finds a column empty in row 16 but filled in row 17, so a cell shot there stops in row
		// 16.
		while (has(column, 16) || !has(column, 17))
			column++;
		// Fills every other gap of row 16, so only the chosen column is missing; each of these
		// calls must return false.
		for (int other = 0; other < 10; other++)
			if (other != column && !has(other, 16))
				assertFalse(stack().addStackCell(other, 16));
		moveTo(column);
		int before = cells();
		tap("shooterButton");
		frames(12);
		assertEquals("100", game().score);
		// The shot's cell plus the nine makes row 16 full, and all ten go: before + 1 - 10, with
		// row 17 now the lowest.
		assertEquals(before + 1 - 10, cells());
		assertEquals(17, lowestRow());
		// A shot whose cell the wall came down onto sticks under it.
		int row = 17;
		while (!has(column, row))
			row++;
		assertFalse(stack().addStackCell(column, row));
		assertTrue(has(column, row - 1));
		// The wall steps down until it stands on row 2, then stays; a shot there is lost in the gun's rows.
		while (lowestRow() > 2)
			assertTrue(stack().bringStackDown(column));
		before = cells();
		// At row 2 the step is refused and no cell is lost.
		assertFalse(stack().bringStackDown(column));
		assertEquals(before, cells());
		assertEquals(2, lowestRow());
		// First filled column of row 2.
		for (column = 0; !has(column, 2); column++)
			;
		assertFalse(stack().addStackCell(column, 2));
		assertEquals(before, cells());
		// The round is lost; nothing moves while the exit dialog shows.
		while (field("status") == FillerState.GAME_PLAYING)
			frames(10);
		// Back opens the exit dialog; 60 frames pass while the stack stays in OPTION_OVER.
		activity.onBackPressed();
		frames(60);
		assertEquals(FillerStackState.OPTION_OVER, stack().status);
		GameSprite dialog = field("exitOption");
		// Three quarters across and near the dialog's top is the spot that closes it and goes back
		// to play.
		touch(MotionEvent.ACTION_DOWN, dialog.x + dialog.width * 3 / 4, dialog.y + dialog.height * 7 / 8);
		touch(MotionEvent.ACTION_UP, dialog.x + dialog.width * 3 / 4, dialog.y + dialog.height * 7 / 8);
		waitForMenu();
		assertEquals(FillerState.GAME_PLAYING, field("status"));
		assertEquals(FillerStackState.PLAYING, stack().status);
		// A button still held when the dialog opens must not move the nozzle, which stays at
		// column 4.
		press("rightButton");
		activity.onBackPressed();
		frames(10);
		assertEquals(4, handle().nozzleXIndex);
	}

	@Test
	@Config(qualifiers = "w340dp-h640dp")
	public void theCellsFitTheBoardOnAScreen340PixelsWide() throws Exception {
		start(1);
		assertCellsFitTheBoard();
	}
}
