package com.bratetia.garrerex.bricks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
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
		boolean[] gap = new boolean[10];
		for (StackCell cell : stack.fallingCells)
			gap[cell.cellXIndex] |= cell.cellYIndex == lowest;
		for (int column = 0; column < 10; column++)
			if (!gap[column])
				stack.addLandedCell(column);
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
		for (boolean cell : ((TetrisGame) game()).tetrisBoardState)
			assertFalse(cell);
		waitForMenu();
		assertEquals(GameStatus.MENU_DISPLAYING, main().status);
		assertEquals(BrickStackStates.WAITING, stack.status);
		assertNull(stack.fallingCells);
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
}
