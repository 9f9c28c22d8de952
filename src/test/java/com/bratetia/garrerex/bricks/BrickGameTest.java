/*
 * Plays the falling-block mode end to end through PlayTestBase: the mode chooser dialog, shapes
 * landing and rows clearing, turning both ways and being blocked, game over, and resuming a saved
 * unfinished board. The tests drive the game by tapping named screen buttons and letting frames
 * pass. They also set BrickStack's fields and call its methods directly (clearStack, nextShape,
 * addLandedCell, fallingCells) to build exact boards. BrickStack's landedCells and TetrisGame's
 * tetrisBoardState are both 200 entries indexed row * 10 + column, with row 0 at the bottom, and
 * the tests compare them cell by cell.
 */
package com.bratetia.garrerex.bricks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;

import com.garrerex.paper.brick.main.TetrisGame;
import com.garrerex.paper.brick.main.screens.BoardScreen.GameStatus;
import com.garrerex.paper.brick.main.screens.MainScreen;
import com.garrerex.paper.brick.main.sprites.BrickStack;
import com.garrerex.paper.brick.main.sprites.BrickStack.BrickStackStates;
import com.garrerex.paper.brick.main.sprites.StackCell;

public class BrickGameTest extends PlayTestBase {

	private MainScreen main() {
		return (MainScreen) screen();
	}

	@Test
	public void playsFromTheChooserToGameOverAndBackToTheMenu() {
		waitForMenu();
		tap("startButton");
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(chooser);
		shadowOf(chooser).clickOnItem(0);
		BrickStack stack = main().stack;
		assertEquals(GameStatus.GAME_PLAYING, main().status);
		frames(2);
		assertNotNull(stack.fallingCells);
		// Shapes fall and land: the bottom row, full but for the falling shape's lowest cells, clears
		// when the shape drops into it.
		int lowest = 19;
		for (StackCell cell : stack.fallingCells)
			lowest = Math.min(lowest, cell.cellYIndex);
		// Marks each column where the shape has a cell in its bottom row. Row 0 is left empty in
		// those columns, so the drop completes it.
		boolean[] gap = new boolean[10];
		for (StackCell cell : stack.fallingCells)
			gap[cell.cellXIndex] |= cell.cellYIndex == lowest;
		// Fills row 0 (indices 0 to 9) except the gap columns.
		for (int column = 0; column < 10; column++)
			if (!gap[column])
				stack.addLandedCell(column);
		// The drop fills row 0, which clears for 100 points. Only the shape's cells above its
		// bottom row stay: a shape with two cells in its bottom row leaves 4 - 2 = 2 landed cells.
		tap("upButton");
		assertEquals("100", game().score);
		assertEquals(4 - countGaps(gap), count(stack));
		for (int i = 0; i < 200; i++)
			assertEquals(stack.landedCells[i] != null, ((TetrisGame) game()).tetrisBoardState[i]);
		// Dropping every shape fills the board up to the top, and the game ends.
		for (int i = 0; i < 200 && main().status == GameStatus.GAME_PLAYING; i++) {
			tap("upButton");
			frames(1);
		}
		assertEquals(GameStatus.GAME_OVER, main().status);
		assertEquals(BrickStackStates.OVER, stack.status);
		// Game over wipes the saved board.
		for (boolean cell : ((TetrisGame) game()).tetrisBoardState)
			assertFalse(cell);
		waitForMenu();
		assertEquals(GameStatus.MENU_DISPLAYING, main().status);
		assertEquals(BrickStackStates.WAITING, stack.status);
		assertNull(stack.fallingCells);
	}

	@Test
	public void shapesTurnBothWaysStopAtWallsAndCellsAndFullRowsClear() {
		waitForMenu();
		tap("startButton");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		BrickStack stack = main().stack;
		stack.clearStack();
		stack.nextShape = 2; // T, its stem down, turning about (4, 17) once it is two rows down
		stack.enterNextShape();
		stack.moveDown();
		stack.moveDown();
		tap("rotateButton");
		// Turned clockwise from stem down, the shape stands in column 4, rows 18 to 16, with the
		// stem pointing left to (3, 17).
		assertCells(stack, 4, 18, 4, 17, 4, 16, 3, 17);
		// Two anticlockwise turns from stem left bring the stem round to the right, (5, 17).
		game().isRotateOnAntiClockWise = true;
		tap("rotateButton");
		tap("rotateButton");
		assertCells(stack, 4, 16, 4, 17, 4, 18, 5, 17);
		// Blocked: the left wall, then a landed cell on the right.
		for (int i = 0; i < 6; i++)
			tap("leftButton");
		assertCells(stack, 0, 16, 0, 17, 0, 18, 1, 17);
		// Index 172 is column 2, row 17, right of the stem at (1, 17), so the right move is
		// refused.
		stack.addLandedCell(17 * 10 + 2);
		tap("rightButton");
		assertCells(stack, 0, 16, 0, 17, 0, 18, 1, 17);
		// Two full rows clear, 100 points each, and the cell above them comes down two rows.
		for (int i = 0; i < 20; i++)
			if (i % 10 != 0 && i != 11)
				stack.addLandedCell(i);
		// Column 5, row 2: once both rows below clear it falls to index 5, and the shape's top
		// cell falls from row 2 to index 0.
		stack.addLandedCell(25);
		stack.drop();
		assertEquals("200", game().score);
		assertNotNull(stack.landedCells[5]);
		assertNotNull(stack.landedCells[0]);
		assertNull(stack.landedCells[25]);
		// A shape that can't enter ends the game.
		stack.addLandedCell(194);
		stack.fallingCells = null;
		stack.enterNextShape();
		assertEquals(GameStatus.GAME_OVER, main().status);
		assertFalse(((TetrisGame) game()).tetrisBoardState[0]);
	}

	@Test
	public void anUnfinishedGameComesBackPausedAtTheNextStart() {
		// Saves a board with only column 3 of row 0 landed, plus a score and a level, for restart
		// to read.
		prefs().edit().putBoolean("tetrisBoardState3", true).putInt("lastPlayedScore", 300).putInt("lastPlayedLevel", 3)
				.commit();
		restart();
		assertEquals(GameStatus.PAUSE, main().status);
		assertNotNull(main().stack.landedCells[3]);
		assertEquals("300", game().score);
		assertEquals(3, game().level);
		tap("startButton");
		frames(2);
		assertEquals(GameStatus.GAME_PLAYING, main().status);
		assertNotNull(main().stack.fallingCells);
	}

	/**
	 * Pairs are column then row for fallingCells[0] to [3] in order, so the cell order a rotation
	 * produces matters.
	 */
	private static void assertCells(BrickStack stack, int... columnsAndRows) {
		for (int i = 0; i < 4; i++) {
			assertEquals(columnsAndRows[2 * i], stack.fallingCells[i].cellXIndex);
			assertEquals(columnsAndRows[2 * i + 1], stack.fallingCells[i].cellYIndex);
		}
	}

	private static int countGaps(boolean[] gap) {
		int n = 0;
		for (boolean g : gap)
			if (g)
				n++;
		return n;
	}

	private static int count(BrickStack stack) {
		int n = 0;
		for (StackCell cell : stack.landedCells)
			if (cell != null)
				n++;
		return n;
	}

	@Test
	@Config(qualifiers = "w340dp-h640dp")
	public void theCellsFitTheBoardOnAScreen340PixelsWide() throws Exception {
		assertCellsFitTheBoard();
	}
}
