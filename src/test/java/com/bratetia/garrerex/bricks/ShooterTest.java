/*
 * Runs the shooter mode under Robolectric through PlayTestBase's helpers: a test starts the mode,
 * presses, holds or taps named buttons, runs a number of frames, and reads private fields by name.
 * startShooter must run first, because it seeds the random generator, checks play has begun and
 * caches the stack and spare-option sprites the tests read. Some tests place the stack's bullet by
 * hand with aim, or call the stack's methods directly, then check score strings, cell counts and
 * state changes. The last test repeats the start on a 340dp-wide screen and checks that the cells
 * fit the board.
 */
package com.bratetia.garrerex.bricks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

import android.view.MotionEvent;

import com.badlogic.gdx.math.MathUtils;
import com.garrerex.paper.brick.main.Game;
import com.garrerex.paper.brick.main.screens.ShooterScreen;
import com.garrerex.paper.brick.main.screens.ShooterScreen.ShooterState;
import com.garrerex.paper.brick.main.sprites.Bullet.BulletDirection;
import com.garrerex.paper.brick.main.sprites.GameSprite;
import com.garrerex.paper.brick.main.sprites.ShooterHandle;
import com.garrerex.paper.brick.main.sprites.ShooterHandle.ShooterHandleStates;
import com.garrerex.paper.brick.main.sprites.ShooterOption;
import com.garrerex.paper.brick.main.sprites.ShooterStack;
import com.garrerex.paper.brick.main.sprites.ShooterStack.ShooterStackStates;
import com.garrerex.paper.brick.main.sprites.ShooterStackBullet;
import com.garrerex.paper.brick.main.sprites.StackCell;

public class ShooterTest extends PlayTestBase {
	/**
	 * Set by startShooter; null until a test has called it.
	 */
	private ShooterStack stack;
	private ShooterOption option;

	private ShooterState status() {
		return ((ShooterScreen) screen()).status;
	}

	private List<StackCell> cells() {
		// The private stackCells list; its size is the number of cells still standing.
		return field(stack, "stackCells");
	}

	private void startShooter() {
		// Seeded before the mode starts so the stack's later moves repeat; counts such as 36 cells
		// after the burst depend on seed 7.
		MathUtils.random.setSeed(7);
		startMode(Game.GameScreen.GAME_SCREEN_SHOOTER);
		assertEquals(ShooterState.GAME_PLAYING, status());
		stack = field("shooterStack");
		option = field("shooterOption");
	}

	@Test
	public void playsShooterFromTheMenuToGameOver() {
		startShooter();
		// Forty cells, four rows of ten: after 14 steps down they hold indices 20 to 59, the range
		// the burst loop in aBurstCellAndTheStackSteps walks.
		assertEquals(40, cells().size());
		press("shooterButton");
		frames(20);
		assertEquals("10", game().score);
		// One gun shot burst one cell, worth 10 points.
		assertEquals(39, cells().size());
		// Held fire bursts the nozzle's column and shoots the stack's bullets down as they cross it.
		boolean shotDown = false;
		// 300 frames, one at a time, so the jump of exactly 20 points that a hit on the stack's
		// bullet gives can be seen in a single frame; the |= keeps it true once seen.
		for (int i = 0; i < 300; i++) {
			int before = Integer.parseInt(game().score);
			frames(1);
			shotDown |= Integer.parseInt(game().score) - before == 20;
		}
		assertTrue(shotDown);
		// Four of the forty cells gone under seed 7.
		assertEquals(36, cells().size());
		assertTrue(cells().get(0).cellYIndex < 16);
		// The stack comes down to the gun, or its bullet hits it: a spare goes and a new round starts.
		while (status() == ShooterState.GAME_PLAYING)
			frames(1);
		assertEquals(ShooterState.OPTION_OVER, status());
		// Four spares show while a round is on (see the cleared round in
		// aBurstCellAndTheStackSteps), so three means the hit cost one.
		assertEquals(3, option.getActors().size());
		// 41 frames cover the pause before the next round starts.
		frames(41);
		assertEquals(ShooterState.GAME_PLAYING, status());
		assertEquals(40, cells().size());
		// Bounded at 20000 frames so a game that never ends fails the test instead of hanging it.
		for (int i = 0; i < 20000 && status() != ShooterState.GAME_OVER; i++)
			frames(1);
		assertEquals(ShooterStackStates.OVER, stack.status);
		assertEquals(0, option.getActors().size());
		frames(41);
		assertEquals(ShooterState.MENU_DISPLAYING, status());
		assertEquals(ShooterStackStates.WAITING, stack.status);
		tap("levelButton");
		assertEquals(2, game().level);
	}

	@Test
	public void aBurstCellAndTheStackSteps() {
		startShooter();
		// burstStackCell is true only where a cell stands: 165 (column 5 of row 16) once, never
		// twice, and not at 200 or -1.
		assertTrue(stack.burstStackCell(165));
		assertFalse(stack.burstStackCell(165));
		assertFalse(stack.burstStackCell(200));
		assertFalse(stack.burstStackCell(-1));
		// A new bullet leaves from the stack's lowest row, 16.
		assertEquals(16, stack.releaseBullet().cellYIndex);
		int steps = 0;
		// bringStackDown returns false once the stack can step no further; each step lowers it one
		// row, so 14 steps take the lowest row from 16 to 2.
		while (stack.bringStackDown((short) 4))
			steps++;
		assertEquals(14, steps);
		assertEquals(2, stack.releaseBullet().cellYIndex);
		// The last cell burst by the gun clears the round; a fresh stack comes.
		for (int index = 20; index < 60; index++)
			if (index != 24)
				stack.burstStackCell(index);
		press("shooterButton");
		frames(3);
		assertEquals("10", game().score);
		assertTrue(stack.isStackEmpty());
		assertNull(stack.releaseBullet());
		assertEquals(ShooterState.STACK_OVER, status());
		// A cleared round keeps all four spares, unlike a hit.
		assertEquals(4, option.getActors().size());
		frames(41);
		assertEquals(ShooterState.GAME_PLAYING, status());
		assertEquals(40, cells().size());
		// The stack comes down onto the gun while its bullet flies: the round ends with no bullet left.
		release("shooterButton");
		while (stack.bringStackDown((short) 4))
			;
		ShooterStackBullet bullet = field("stackBullet");
		// Column 0, row 12, flying right: still in the air when the lowered stack ends the round.
		aim(bullet, 0, 12, BulletDirection.DIR_RIGHT);
		while (status() == ShooterState.GAME_PLAYING)
			frames(1);
		assertEquals(ShooterState.OPTION_OVER, status());
		assertFalse(bullet.hasGotFired);
	}

	@Test
	public void theStackBulletGoesDownAndBouncesOffTheWalls() {
		startShooter();
		ShooterStackBullet bullet = field("stackBullet");
		// From (8,5) going right each throttle moves one row down and one column sideways; column
		// 9 is the wall, so (9,4) turns it back left: (8,3), (7,2), (6,1), (5,0).
		aim(bullet, 8, 5, BulletDirection.DIR_RIGHT);
		int[][] path = { { 9, 4 }, { 8, 3 }, { 7, 2 }, { 6, 1 }, { 5, 0 } };
		for (int[] cell : path) {
			bullet.throttle();
			// A cell index is row times 10 plus column, so {9,4} is 49.
			assertEquals(cell[1] * 10 + cell[0], bullet.cellIndex);
		}
		// One more step from row 0 ends the flight.
		bullet.throttle();
		assertFalse(bullet.hasGotFired);
		// A spent bullet is no target: a shot through the cell where it stopped scores nothing.
		aim(bullet, 4, 2, BulletDirection.DIR_RIGHT);
		bullet.hasGotFired = false;
		press("shooterButton");
		frames(2);
		release("shooterButton");
		assertEquals("0", game().score);
		// From (1,5) going left: (0,4), then off the wall to (1,3), index 31.
		aim(bullet, 1, 5, BulletDirection.DIR_LEFT);
		bullet.throttle();
		bullet.throttle();
		assertEquals(31, bullet.cellIndex);
	}

	@Test
	public void theGunMovesAndAHitCostsASpare() {
		startShooter();
		ShooterHandle handle = field("shooterHandle");
		press("leftButton");
		frames(1);
		// One frame with left held moves the nozzle one column, 4 to 3.
		assertEquals(3, handle.nozzleXIndex);
		// Nothing moves while the exit dialog shows; back to the game, the held gun goes on to the wall.
		screen().handleExitEvent();
		frames(60);
		assertEquals(3, handle.nozzleXIndex);
		GameSprite dialog = field("exitOption");
		touch(MotionEvent.ACTION_UP, dialog.x + dialog.width * 3 / 4, dialog.y + dialog.height * 7 / 8);
		frames(60);
		// Held for 60 frames the nozzle stops at column 1, not 0.
		assertEquals(1, handle.nozzleXIndex);
		release("leftButton");
		// Index 11 (row 1, column 1) is under the gun at its new place; 21, a row higher, is not.
		assertTrue(handle.isShooterHandleCollided(11));
		assertFalse(handle.isShooterHandleCollided(21));
		// From (3,2) going left the next step, (2,1), meets the gun.
		aim((ShooterStackBullet) field("stackBullet"), 3, 2, BulletDirection.DIR_LEFT);
		frames(35);
		assertEquals(ShooterState.OPTION_OVER, status());
		assertEquals(3, option.getActors().size());
		frames(41);
		assertEquals(ShooterHandleStates.PLAYING_NO_PRESS, handle.status);
		// A new round puts the gun back in column 4 with no button held.
		assertEquals(4, handle.nozzleXIndex);
		// Takes every spare away so the next hit ends the game.
		while (option.removeOption())
			;
		// From (3,1) going right the next step is (4,0), the gun's column.
		aim((ShooterStackBullet) field("stackBullet"), 3, 1, BulletDirection.DIR_RIGHT);
		frames(35);
		assertEquals(ShooterState.GAME_OVER, status());
		frames(41);
		assertEquals(ShooterState.MENU_DISPLAYING, status());
		assertEquals(ShooterHandleStates.EXIT, handle.status);
	}

	/**
	 * Puts the bullet in flight at a chosen cell and direction without the stack releasing it.
	 */
	private static void aim(ShooterStackBullet bullet, int column, int row, BulletDirection direction) {
		bullet.setCellCoordinates((short) column, (short) row);
		bullet.direction = direction;
		bullet.hasGotFired = true;
	}

	@Test
	@Config(qualifiers = "w340dp-h640dp")
	public void theCellsFitTheBoardOnAScreen340PixelsWide() throws Exception {
		startShooter();
		assertCellsFitTheBoard();
	}
}
