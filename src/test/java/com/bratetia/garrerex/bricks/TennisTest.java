/*
 * Runs the tennis mode under Robolectric: a ball bounces between the player's paddle on row 0, the
 * computer's paddle near the top and the side walls. Helpers read the stack, ball and paddle by
 * private field name. playBall steers the paddle as a user would, using landing to predict where
 * the ball comes down, so one ball is either returned or let past. Other tests place the ball with
 * step and check each bounce, the level's speed, and that a lost ball waits under the exit dialog.
 */
package com.bratetia.garrerex.bricks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.annotation.Config;

import android.view.MotionEvent;

import com.garrerex.paper.brick.main.Game;
import com.garrerex.paper.brick.main.TetrisGame;
import com.garrerex.paper.brick.main.screens.TennisScreen;
import com.garrerex.paper.brick.main.screens.TennisScreen.TennisGameStatus;
import com.garrerex.paper.brick.main.sprites.GameSprite;
import com.garrerex.paper.brick.main.sprites.TennisBall;
import com.garrerex.paper.brick.main.sprites.TennisBall.TennisBallDirection;
import com.garrerex.paper.brick.main.sprites.TennisHandle;
import com.garrerex.paper.brick.main.sprites.TennisHandle.TennisHandleStates;
import com.garrerex.paper.brick.main.sprites.TennisOption;
import com.garrerex.paper.brick.main.sprites.TennisStack;
import com.garrerex.paper.brick.main.sprites.TennisStack.TennisStackStates;

public class TennisTest extends PlayTestBase {

	private TennisScreen tennis() {
		return (TennisScreen) screen();
	}

	private TennisStack stack() {
		return field("stack");
	}

	private TennisBall ball() {
		return field(stack(), "ball");
	}

	private static int column(TennisHandle handle) {
		// The paddle's left column; with three cells its centre is this plus one.
		return (Integer) field(handle, "column");
	}

	/** Where the ball comes down on row 0, off the walls and the computer's paddle on its way. */
	private int landing() {
		TennisBall ball = ball();
		boolean isDown = ball.direction.name().endsWith("DOWN");
		// Unfolds the walls: going down the ball moves one column per row and needs cellYIndex
		// steps to reach row 0; going up it needs 36 minus cellYIndex.
		int p = ball.cellXIndex + (ball.direction.name().contains("RIGHT") ? 1 : -1) * (isDown ? ball.cellYIndex : 36 - ball.cellYIndex);
		// Java's % keeps the sign, so the extra +18 brings negative sums into 0 to 17.
		p = (p % 18 + 18) % 18;
		// Folds the unfolded column back off the walls, which repeat every 18 columns. From (2,5)
		// going left and down: 2 - 5 = -3, which becomes 15 and then 18 - 15 = 3.
		return p > 9 ? 18 - p : p;
	}

	/** Plays one ball as a user: serves, holds an arrow to where it comes down (or away), taps speed meanwhile. */
	private void playBall(boolean isReturned) {
		String score = tennis().score, held = null;
		// Stops when the round ends, when the score changes, or after 2000 steps.
		for (int i = 0; i < 2000 && tennis().status == TennisGameStatus.GAME_PLAYING && score.equals(tennis().score); i++) {
			// Before the serve the paddle heads right; to return, it goes under the landing
			// column; to miss, it goes to the side away from it: 8 when the ball comes down left
			// of 5, else 1.
			int want = !ball().hasGotFired ? 9 : isReturned ? landing() : landing() < 5 ? 8 : 1;
			int centre = column(tennis().playerHandle) + 1;
			String button = want < centre ? "leftButton" : want > centre ? "rightButton" : null;
			// Presses and releases only when the wanted arrow changes, so an arrow stays held
			// across frames.
			if (held != null && !held.equals(button))
				release(held);
			if (button != null && !button.equals(held))
				press(button);
			held = button;
			// On target the speed button is tapped; it also serves a ball on hold, as the speed
			// test shows.
			if (button == null)
				tap("rotateButton");
			else
				frames(1);
		}
	}

	@Test
	public void playsFromTheMenuToGameOver() {
		startMode(Game.GameScreen.GAME_SCREEN_TENNIS);
		assertEquals(TennisGameStatus.GAME_PLAYING, tennis().status);
		assertEquals(TennisStackStates.PLAYING, stack().status);
		tap("startButton");
		frames(30);
		assertEquals(TennisGameStatus.PAUSE, tennis().status);
		tap("startButton");
		assertEquals(TennisGameStatus.GAME_PLAYING, tennis().status);
		press("leftButton");
		frames(3);
		release("leftButton");
		assertEquals(3, column(tennis().playerHandle));
		// Moving the paddle has put the ball in play.
		assertTrue(ball().hasGotFired);
		playBall(true);
		assertEquals("100", tennis().score);
		assertFalse(ball().direction.name().endsWith("DOWN"));
		// Each missed ball takes one spare, from 3 down to 0; the miss after that ends the game.
		for (int spares = 3; spares >= 0; spares--) {
			playBall(false);
			assertEquals(TennisStackStates.OPTION_OVER, stack().status);
			waitForMenu();
			assertEquals(TennisGameStatus.GAME_PLAYING, tennis().status);
			assertEquals(spares, ((TennisOption) field("tennisOption")).getActors().size());
		}
		playBall(false);
		assertEquals(TennisGameStatus.GAME_OVER, tennis().status);
		assertEquals(TennisStackStates.OVER, stack().status);
		assertEquals(TennisHandleStates.EXIT, tennis().playerHandle.status);
		waitForMenu();
		assertEquals(TennisGameStatus.MENU_DISPLAYING, tennis().status);
		assertEquals(TennisStackStates.WAITING, stack().status);
		// The one return's 100 points became the high score.
		assertEquals(100, game().highScore);
	}

	private void startTennis(int level) {
		((TetrisGame) game()).changeScreen(Game.GameScreen.GAME_SCREEN_TENNIS);
		// Set between changeScreen and startGame, so the started game runs at this level.
		game().level = level;
		((TetrisGame) game()).startGame();
	}

	/** Puts the ball on a cell going one way, and takes one step. */
	private void step(int column, int row, TennisBallDirection direction) {
		ball().setCellCoordinates((short) column, (short) row);
		ball().direction = direction;
		ball().hasGotFired = true;
		// accelerateTennisBall moves the ball one cell.
		stack().accelerateTennisBall();
	}

	private void assertBall(int column, int row, TennisBallDirection direction) {
		assertEquals(column, ball().cellXIndex);
		assertEquals(row, ball().cellYIndex);
		assertEquals(direction, ball().direction);
	}

	@Test
	public void bouncesOffThePaddlesAndIsLostPastThePlayers() {
		startTennis(1);
		// The player's paddle on columns 4-6: the ball to column 4 goes back up and scores.
		step(3, 1, TennisBallDirection.MOVE_RIGHT_DOWN);
		assertBall(4, 2, TennisBallDirection.MOVE_RIGHT_UP);
		assertEquals("100", tennis().score);
		// The computer's paddle under the ball's way sends it back before the top row.
		step(5, 18, TennisBallDirection.MOVE_RIGHT_UP);
		assertBall(6, 17, TennisBallDirection.MOVE_RIGHT_DOWN);
		// Off the side wall onto the paddle on columns 0-2; past its other edge the ball is lost.
		for (int i = 0; i < 4; i++)
			tennis().playerHandle.follow(0);
		step(0, 1, TennisBallDirection.MOVE_LEFT_DOWN);
		// From (0,1) the wall turns the ball right; it lands on the paddle at columns 0 to 2 and
		// goes back up at (1,2).
		assertBall(1, 2, TennisBallDirection.MOVE_RIGHT_UP);
		// From (4,1) going left it comes down in column 3, just past the paddle's right edge.
		step(4, 1, TennisBallDirection.MOVE_LEFT_DOWN);
		assertEquals(TennisGameStatus.OPTION_OVER, tennis().status);
		assertEquals(TennisStackStates.OPTION_OVER, stack().status);
		// Nothing moves while the exit dialog shows; back to the game, the round starts again.
		activity.onBackPressed();
		frames(60);
		assertEquals(TennisStackStates.OPTION_OVER, stack().status);
		GameSprite dialog = field("exitOption");
		touch(MotionEvent.ACTION_UP, dialog.x + dialog.width * 3 / 4, dialog.y + dialog.height * 9 / 10);
		assertEquals(TennisGameStatus.OPTION_OVER, tennis().status);
		waitForMenu();
		assertEquals(TennisGameStatus.GAME_PLAYING, tennis().status);
		assertEquals(4, column(tennis().playerHandle));
		// A new round puts the paddle back at column 4 and holds the ball above it at (5,1).
		assertBall(5, 1, TennisBallDirection.MOVE_ON_HOLD);
	}

	@Test
	public void speedsUpWithTheLevelAndTheSpeedButton() {
		startTennis(4);
		// Level 4 gives a speed limit of 0.1.
		assertEquals(0.1f, stack().speedLimit, 1e-6);
		tap("rotateButton");
		// The first tap serves without moving the ball; each later tap moves it one cell, to (6,2)
		// and (7,3).
		assertBall(5, 1, TennisBallDirection.MOVE_RIGHT_UP);
		tap("rotateButton");
		tap("rotateButton");
		assertBall(7, 3, TennisBallDirection.MOVE_RIGHT_UP);
		// At level 4, seven frames bring one more step.
		frames(7);
		assertBall(8, 4, TennisBallDirection.MOVE_RIGHT_UP);
	}

	@Test
	@Config(qualifiers = "w340dp-h640dp")
	public void theCellsFitTheBoardOnAScreen340PixelsWide() throws Exception {
		startMode(Game.GameScreen.GAME_SCREEN_TENNIS);
		assertCellsFitTheBoard();
	}
}
