/*
 * Plays the linoid mode. A handle at the bottom walks left and right and fires bullets that fly
 * diagonally, bounce off the side walls and take the first stack cell they meet, scoring 100 each.
 * The stack comes down over time, and a round is lost when it gets near the handle. The stack
 * starts with 30 cells in a 200-entry cells array indexed row * 10 + column. takeOff clears a cell
 * from both that array and the stack's actors, so the two agree. The tests hold buttons and let
 * frames pass, or call comeDown directly to force the stack down.
 */
package com.bratetia.garrerex.bricks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

import android.view.MotionEvent;

import com.garrerex.paper.brick.main.Game;
import com.garrerex.paper.brick.main.screens.LinoidScreen;
import com.garrerex.paper.brick.main.screens.LinoidScreen.LinoidState;
import com.garrerex.paper.brick.main.sprites.GameSprite;
import com.garrerex.paper.brick.main.sprites.LinoidHandle.LinoidHandleState;
import com.garrerex.paper.brick.main.sprites.LinoidStack;
import com.garrerex.paper.brick.main.sprites.LinoidStack.LinoidStackState;
import com.garrerex.paper.brick.main.sprites.StackCell;

public class LinoidTest extends PlayTestBase {
	/**
	 * Set by startLinoid; the tests use them after that call.
	 */
	private LinoidScreen linoid;
	private LinoidStack stack;

	private void startLinoid() {
		startMode(Game.GameScreen.GAME_SCREEN_LINOID);
		linoid = (LinoidScreen) screen();
		stack = field("linoidStack");
	}

	private int cells() {
		int n = 0;
		for (StackCell cell : stack.cells)
			if (cell != null)
				n++;
		return n;
	}

	/**
	 * The spares are the children of the linoidOption group, read by field name through its class
	 * chain.
	 */
	private int spares() {
		return ((List<?>) field(field("linoidOption"), "children")).size();
	}

	/** Lets frames pass while the screen is in this state, at most about 1000. */
	private void during(LinoidState state) {
		for (int i = 0; i < 100 && linoid.status == state; i++)
			frames(10);
	}

	/** Takes the stack cells from index to index (not included) off, but the one kept. */
	private void takeOff(int from, int to, int kept) {
		for (int i = from; i < to; i++)
			if (stack.cells[i] != null && i != kept) {
				// Removes both the drawn actor and the array slot, which cells() counts.
				stack.removeActor(stack.cells[i]);
				stack.cells[i] = null;
			}
	}

	@Test
	public void playsLinoidFromTheMenuUntilTheGameIsOver() {
		startLinoid();
		assertEquals(LinoidState.GAME_PLAYING, linoid.status);
		// Each round starts with 30 cells.
		assertEquals(30, cells());
		// Holding right walks the handle right and sends bullets up; each cell they take scores 100.
		press("rightButton");
		frames(60);
		release("rightButton");
		// The handle starts at column 3, as the level-2 check below shows.
		assertTrue(linoid.linoidHandle.column > 3);
		frames(150);
		assertTrue(cells() < 30);
		// The score is 100 per taken cell.
		assertEquals("" + (30 - cells()) * 100, game().score);
		// With speed held the stack comes down to the handle: each lost round costs a spare, the
		// round after the last spare ends the game and the menu comes back.
		for (int round = 4; round >= 0; round--) {
			assertEquals(LinoidState.GAME_PLAYING, linoid.status);
			// The rotate button held down is the speed button, pressed again at the start of each
			// round.
			press("rotateButton");
			during(LinoidState.GAME_PLAYING);
			assertEquals(round > 0 ? LinoidState.OPTION_OVER : LinoidState.GAME_OVER, linoid.status);
			assertEquals(round > 0 ? round - 1 : 0, spares());
			// Waits out the over state, so the next round or the menu begins.
			during(linoid.status);
		}
		assertEquals(LinoidState.MENU_DISPLAYING, linoid.status);
		assertEquals(LinoidStackState.WAITING, stack.status);
		assertEquals(LinoidHandleState.EXIT, linoid.linoidHandle.status);
		assertEquals(1, game().level);
	}

	@Test
	public void aBulletFliesDiagonallyOffTheWallsAndTakesTheCellItMeets() {
		startLinoid();
		// From the handle's middle (column 4, row 1) up and right: off the right wall at row 6 and
		// the left one at row 15, it meets the stack at column 2, row 17, the only cell left there.
		takeOff(170, 180, 172);
		tap("rightButton");
		assertEquals(1, stack.bullets.size());
		for (int i = 0; i < 200 && stack.cells[172] != null; i++)
			frames(1);
		assertNull(stack.cells[172]);
		// 30 cells minus the nine taken off and the one hit leaves 20.
		assertEquals(20, cells());
		assertEquals(0, stack.bullets.size());
		assertEquals("100", game().score);
		assertEquals(1, linoid.lineMatchSound.timesPlayed);
	}

	@Test
	public void aClearedStackRaisesTheLevelEvenUnderTheExitDialog() {
		startLinoid();
		// Leaves only index 172, so the bullet's one hit clears the stack.
		takeOff(0, 200, 172);
		tap("rightButton");
		for (int i = 0; i < 200 && linoid.status == LinoidState.GAME_PLAYING; i++)
			frames(1);
		assertEquals(LinoidState.STACK_OVER, linoid.status);
		assertEquals(2, game().level);
		assertEquals("100", game().score);
		// Nothing moves under the exit dialog; back on it, the animation ends and level 2 plays.
		activity.onBackPressed();
		frames(60);
		assertEquals(LinoidStackState.STACK_OVER, stack.status);
		GameSprite dialog = field("exitOption");
		// A lone ACTION_UP at the return spot closes the dialog. The animation isn't skipped, so
		// the state is still STACK_OVER.
		touch(MotionEvent.ACTION_UP, dialog.x + dialog.width * 3 / 4, dialog.y + dialog.height * 7 / 8);
		assertEquals(LinoidState.STACK_OVER, linoid.status);
		waitForMenu();
		assertEquals(LinoidState.GAME_PLAYING, linoid.status);
		assertEquals(LinoidStackState.PLAYING, stack.status);
		// Level 2 starts with 28 cells, the handle back at column 3 and no bullet locked.
		assertEquals(28, cells());
		assertEquals(3, linoid.linoidHandle.column);
		assertNull(linoid.linoidHandle.lockedBullet);
	}

	@Test
	public void aRoundIsLostWhenTheStackReachesTheRowAboveTheHandle() {
		startLinoid();
		// After 15 steps column 0 of row 2 (index 20) holds a cell and play goes on; the 16th step
		// loses the round.
		for (int i = 0; i < 15; i++)
			stack.comeDown();
		assertEquals(LinoidState.GAME_PLAYING, linoid.status);
		assertTrue(stack.cells[20] != null);
		stack.comeDown();
		assertEquals(LinoidState.OPTION_OVER, linoid.status);
		// The lost round empties the stack and leaves three spares.
		assertEquals(0, cells());
		assertEquals(3, spares());
		waitForMenu();
		assertEquals(LinoidState.GAME_PLAYING, linoid.status);
		assertEquals(30, cells());
		assertEquals(1, game().level);
	}

	@Test
	@Config(qualifiers = "w340dp-h640dp")
	public void theCellsFitTheBoardOnAScreen340PixelsWide() throws Exception {
		startLinoid();
		assertCellsFitTheBoard();
	}
}
