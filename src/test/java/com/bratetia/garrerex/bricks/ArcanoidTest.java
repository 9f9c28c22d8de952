/*
 * Plays Arcanoid through PlayTestBase's helpers: startMode() opens the screen, frames() lets
 * frames run, tap, press and release work the buttons, and field() reads members by name. The
 * first test follows a whole game through a lost ball, the exit dialog and game over. The second
 * puts the ball on chosen cells to check bounces, the handle and a reload of the bricks. The third
 * checks the cell layout at one screen size.
 */
package com.bratetia.garrerex.bricks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.annotation.Config;

import android.view.MotionEvent;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.garrerex.paper.brick.main.Game;
import com.garrerex.paper.brick.main.screens.ArcanoidScreen;
import com.garrerex.paper.brick.main.screens.ArcanoidScreen.ArcanoidGameStatus;
import com.garrerex.paper.brick.main.sprites.ArcanoidHandle;
import com.garrerex.paper.brick.main.sprites.ArcanoidHandle.ArcanoidHandleStates;
import com.garrerex.paper.brick.main.sprites.ArcanoidOption;
import com.garrerex.paper.brick.main.sprites.ArcanoidStack;
import com.garrerex.paper.brick.main.sprites.ArcanoidStack.ArcanoidStates;
import com.garrerex.paper.brick.main.sprites.GameSprite;
import com.garrerex.paper.brick.main.sprites.TrackBall;
import com.garrerex.paper.brick.main.sprites.TrackBall.TrackBallStates;

public class ArcanoidTest extends PlayTestBase {
	private ArcanoidScreen arcanoid;
	private ArcanoidStack stack;
	private TrackBall ball;

	private void startArcanoid() {
		startMode(Game.GameScreen.GAME_SCREEN_ARCANOID);
		arcanoid = (ArcanoidScreen) screen();
		stack = field("stack");
		ball = field("trackBall");
	}

	private int bricks() {
		// Counts the children of the stack's bricks group, so a burst brick is expected to leave
		// that group.
		return ((Group) field(stack, "bricks")).getActors().size();
	}

	private int spares() {
		return ((Group) field("arcanoidOption")).getActors().size();
	}

	/** Lets frames pass until the ball steps (or the screen leaves play). */
	private void step() {
		// Returns as soon as the cell or direction changes or play stops, giving up after 40
		// frames, so a bounce that keeps the cell counts as a step too.
		int cell = ball.cellIndex;
		TrackBallStates direction = ball.status;
		for (int i = 0; i < 40 && ball.cellIndex == cell && ball.status == direction
				&& arcanoid.status == ArcanoidGameStatus.GAME_PLAYING; i++)
			frames(1);
	}

	private void put(int column, int row, TrackBallStates direction) {
		// Places the ball directly, skipping the launch.
		ball.setCellCoordinates((short) column, (short) row);
		ball.status = direction;
	}

	private void assertBall(int column, int row, TrackBallStates direction) {
		// The cell index is row * 10 + column: column 5, row 1 is 15.
		assertEquals(row * 10 + column, ball.cellIndex);
		assertEquals(direction, ball.status);
	}

	@Test
	public void playsFromTheMenuUntilTheLastBallIsLost() {
		startArcanoid();
		assertEquals(ArcanoidGameStatus.GAME_PLAYING, arcanoid.status);
		// Sixty frames on, the ball that was never launched is still in its start cell.
		frames(60);
		assertBall(5, 1, TrackBallStates.MOVE_ON_HOLD);
		tap("leftButton");
		assertEquals(TrackBallStates.MOVE_LEFT_UP, ball.status);
		press("rotateButton");
		// The ball flies up to the bricks, breaks one and comes down past the handle.
		for (int i = 0; i < 600 && arcanoid.status == ArcanoidGameStatus.GAME_PLAYING; i++)
			frames(1);
		assertEquals(ArcanoidGameStatus.OPTION_OVER, arcanoid.status);
		// One brick was broken, worth 100, and the lost ball used one spare.
		assertEquals("100", arcanoid.score);
		assertEquals(3, spares());
		waitForMenu();
		assertEquals(ArcanoidGameStatus.GAME_PLAYING, arcanoid.status);
		// One of the 80 bricks stays broken after the lost ball.
		assertEquals(79, bricks());
		assertBall(5, 1, TrackBallStates.MOVE_ON_HOLD);
		// Nothing moves under the exit dialog; back in play the ball goes on.
		tap("rightButton");
		step();
		int cell = ball.cellIndex;
		activity.onBackPressed();
		frames(90);
		// The ball has not moved in 90 frames under the dialog.
		assertEquals(cell, ball.cellIndex);
		GameSprite dialog = field("exitOption");
		// Released at three quarters of the width and seven eighths of the height, this touch
		// closes the dialog back into play.
		touch(MotionEvent.ACTION_UP, dialog.x + dialog.width * 3 / 4, dialog.y + dialog.height * 7 / 8);
		assertEquals(ArcanoidGameStatus.GAME_PLAYING, arcanoid.status);
		frames(1);
		step();
		// Eleven cells on means one column right and one row up, so the right-up direction
		// survived the dialog.
		assertEquals(cell + 11, ball.cellIndex);
		// Bounded at 3000 frames, so a game that never ends fails the assert below instead of
		// hanging.
		for (int i = 0; i < 3000 && arcanoid.status != ArcanoidGameStatus.GAME_OVER; i++) {
			// Each ball launched, the handle goes off to the right and misses it.
			if (ball.status == TrackBallStates.MOVE_ON_HOLD) {
				tap("leftButton");
				press("rightButton");
				frames(40);
				release("rightButton");
				press("rotateButton");
			}
			frames(1);
		}
		assertEquals(ArcanoidGameStatus.GAME_OVER, arcanoid.status);
		assertEquals(0, spares());
		((ArcanoidOption) field("arcanoidOption")).removeOption();
		ArcanoidHandle handle = field("handle");
		assertEquals(ArcanoidHandleStates.EXIT, handle.status);
		waitForMenu();
		// After the menu, the handle reports a collision at column 5 again.
		assertTrue(handle.canTrackBallCollide((short) 5));
		assertEquals(ArcanoidGameStatus.MENU_DISPLAYING, arcanoid.status);
		assertEquals(ArcanoidStates.WAITING, stack.status);
		assertTrue(game().highScore >= Integer.parseInt(arcanoid.score));
	}

	@Test
	public void ballBouncesOffBricksAndWallsAndIsLostPastTheHandle() {
		startArcanoid();
		press("rotateButton");
		// A brick hit on the way up turns the ball down, on to the free side.
		put(3, 11, TrackBallStates.MOVE_RIGHT_UP);
		step();
		assertBall(5, 11, TrackBallStates.MOVE_RIGHT_DOWN);
		assertEquals("100", arcanoid.score);
		assertEquals(79, bricks());
		// With a brick on that side too, it goes back the way it came.
		stack.burstStackCell(123);
		// Bursting 123 empties the cell the ball is put on: row 12, column 3.
		put(3, 12, TrackBallStates.MOVE_RIGHT_UP);
		step();
		assertBall(3, 12, TrackBallStates.MOVE_LEFT_DOWN);
		// A wall counts as a brick beside it: the ball stays on the grid (on the right, though the brick at
		// the row's other end, 130, is gone).
		stack.burstStackCell(121);
		// Bursting 121 here and 128 below empties the ball's start cells for the two wall cases.
		put(1, 12, TrackBallStates.MOVE_LEFT_UP);
		step();
		assertBall(1, 12, TrackBallStates.MOVE_RIGHT_DOWN);
		stack.burstStackCell(128);
		put(8, 12, TrackBallStates.MOVE_RIGHT_UP);
		step();
		assertBall(8, 12, TrackBallStates.MOVE_LEFT_DOWN);
		// The handle (columns 4 to 6) sends back a ball over its last column and loses one beside it.
		put(5, 2, TrackBallStates.MOVE_RIGHT_DOWN);
		step();
		step();
		assertBall(7, 2, TrackBallStates.MOVE_RIGHT_UP);
		int left = bricks();
		put(8, 2, TrackBallStates.MOVE_LEFT_DOWN);
		step();
		step();
		assertEquals(ArcanoidGameStatus.OPTION_OVER, arcanoid.status);
		assertEquals(3, spares());
		waitForMenu();
		// A lost ball leaves the bricks as they were.
		assertEquals(left, bricks());
		// The last brick burst loads the bricks again.
		for (int i = 120; i < 200; i++)
			if (i != 155)
				stack.burstStackCell(i);
		// Every cell from 120 to 199 except 155 (column 5, row 15) was burst, so the ball going
		// right-up from (4, 14) meets the last brick.
		put(4, 14, TrackBallStates.MOVE_RIGHT_UP);
		step();
		assertEquals(ArcanoidGameStatus.STACK_OVER, arcanoid.status);
		waitForMenu();
		assertEquals(ArcanoidGameStatus.GAME_PLAYING, arcanoid.status);
		// All 80 bricks are back after the reload.
		assertEquals(80, bricks());
		assertBall(5, 1, TrackBallStates.MOVE_ON_HOLD);
	}

	/**
	 * Robolectric runs this test on a screen 340 dp wide and 640 dp high.
	 */
	@Test
	@Config(qualifiers = "w340dp-h640dp")
	public void theCellsFitTheBoardOnAScreen340PixelsWide() throws Exception {
		startArcanoid();
		assertCellsFitTheBoard();
	}
}
