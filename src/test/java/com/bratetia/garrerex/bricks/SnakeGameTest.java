/*
 * Runs both snake modes under Robolectric, through the chooser dialog and the menus, reading the
 * snake's body, the food and the board groups by private field name. A cell index is row times 10
 * plus column on a 10-by-20 board, and isEdge marks its border. The play test steers toward each
 * food by turning when the head shares its row or column, relying on the board wrapping round.
 * Further tests check where food may land and which cell a head can eat from.
 */
package com.bratetia.garrerex.bricks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.garrerex.paper.brick.main.Game.GameScreen;
import com.garrerex.paper.brick.main.TetrisGame;
import com.garrerex.paper.brick.main.data.ImageData;
import com.garrerex.paper.brick.main.screens.BoardScreen.GameStatus;
import com.garrerex.paper.brick.main.screens.SnakesScreen;
import com.garrerex.paper.brick.main.sprites.Snake;
import com.garrerex.paper.brick.main.sprites.Snake.SnakeStates;
import com.garrerex.paper.brick.main.sprites.SnakeCell;
import com.garrerex.paper.brick.main.sprites.SnakeCell.CellDirection;
import com.garrerex.paper.brick.main.sprites.SnakeGlitteringCell;

public class SnakeGameTest extends PlayTestBase {

	private SnakesScreen snakes() {
		return (SnakesScreen) screen();
	}

	private static int index(Object cell) {
		// The explicit type argument is needed because the cell comes in as Object.
		return SnakeGameTest.<Integer>field(cell, "cellIndex");
	}

	private int head() {
		// The head is the first cell of the private snakeBody list.
		return index(SnakeGameTest.<List<?>>field(snakes().snake, "snakeBody").get(0));
	}

	private static boolean isEdge(int i) {
		// Columns 0 and 9 and rows 0 and 19; for example 196 is row 19, column 6.
		return i % 10 == 0 || i % 10 == 9 || i < 10 || i >= 190;
	}

	private void assertBackInTheMenu(Snake snake) {
		assertEquals(GameStatus.GAME_OVER, snakes().status);
		assertEquals(SnakeStates.OVER, snake.status);
		assertEquals(1, ((Group) field("grid")).getActors().size());
		waitForMenu();
		assertEquals(GameStatus.MENU_DISPLAYING, snakes().status);
		assertEquals(SnakeStates.WAITING, snake.status);
	}

	@Test
	public void playsSnakeGameFromTheChooser() {
		// Seed 3 fixes where the foods appear, so the steering loop ends within its 400-step
		// bound.
		MathUtils.random.setSeed(3);
		waitForMenu();
		tap("startButton");
		// The start button opens a chooser dialog; its item 1 starts the snake game on this
		// screen.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Snake snake = snakes().snake;
		assertEquals(GameStatus.GAME_PLAYING, snakes().status);
		assertEquals(4, snake.getLength());
		// Held, rotate steps the snake every frame; it wraps round the board's edge.
		press("rotateButton");
		frames(5);
		assertEquals(GameStatus.GAME_PLAYING, snakes().status);
		assertTrue(head() < 103);
		// An arrow along the way it goes does nothing.
		int head = head();
		tap("rightButton");
		assertEquals(head, head());
		// Steered to five foods: four make it grow, the fifth blinks and takes a cell off.
		for (int steps = 0; !game().score.equals("500"); steps++) {
			assertTrue(steps < 400);
			// Food never lands on the snake's own cells.
			int food = index(snakes().foodCell);
			assertFalse(snake.checkIfIndexExists(food));
			// Only the fifth food, shown once the score reads 400, is the blinking kind.
			assertEquals(game().score.equals("400"), snakes().foodCell instanceof SnakeGlitteringCell);
			// Moving sideways, the snake turns up once the head is in the food's column; moving
			// up, it turns right once in the food's row. The wrapping board brings the head to the
			// food either way.
			if (snake.isMovingHorizontal && head() % 10 == food % 10)
				tap("upButton");
			else if (!snake.isMovingHorizontal && head() / 10 == food / 10)
				tap("rightButton");
			press("rotateButton");
			frames(1);
		}
		// Four plus four cells grown is 8, and the blinking fifth takes one off: 7.
		assertEquals(7, snake.getLength());
		release("rotateButton");
		// Along the board up, left and down: the head runs into its own body.
		tap(snake.isMovingHorizontal ? "upButton" : "leftButton");
		tap(snake.isMovingHorizontal ? "downButton" : "leftButton");
		tap(snake.isMovingHorizontal ? "downButton" : "rightButton");
		assertBackInTheMenu(snake);
		assertEquals("500", game().score);
	}

	@Test
	public void playsSnakesBFromTheMenuIntoTheWall() {
		startMode(GameScreen.GAME_SCREEN_SNAKES_B);
		Snake snake = snakes().snake;
		assertEquals(GameStatus.GAME_PLAYING, snakes().status);
		Group wall = field("wallGroup");
		// The border of a 10-by-20 board: 10 + 10 for the top and bottom rows, 18 + 18 for the
		// side columns, 56 cells.
		assertEquals(56, wall.getActors().size());
		for (Object cell : wall.getActors())
			assertTrue(isEdge(index(cell)));
		assertEquals(3, ((Group) field("grid")).getActors().size());
		tap("upButton");
		press("rotateButton");
		for (int i = 0; i < 20 && snakes().status == GameStatus.GAME_PLAYING; i++)
			frames(1);
		// Going up from its start, the head meets the wall in row 19 at index 196.
		assertEquals(196, head());
		assertBackInTheMenu(snake);
		// Start on its menu plays Snakes B again, on this screen.
		tap("startButton");
		assertEquals(GameStatus.GAME_PLAYING, snakes().status);
		assertEquals(3, ((Group) field("grid")).getActors().size());
	}

	@Test
	public void foodLandsOnAFreeCellAndOffTheWall() {
		for (GameScreen mode : new GameScreen[] { GameScreen.GAME_SCREEN_SNAKES, GameScreen.GAME_SCREEN_SNAKES_B }) {
			((TetrisGame) game()).changeScreen(mode);
			((TetrisGame) game()).startGame();
			int onEdge = 0;
			for (int i = 0; i < 300; i++) {
				// Each call places a new food and adds 100; 300 calls give the 30000 asserted
				// below, since startGame sets the score afresh for each mode.
				snakes().eatenFood(snakes().cellGap);
				int food = index(snakes().foodCell);
				assertFalse(snakes().snake.checkIfIndexExists(food));
				if (isEdge(food))
					onEdge++;
			}
			// In 300 placements food reaches the border in plain Snakes, and never where Snakes B
			// has its wall.
			assertEquals(mode == GameScreen.GAME_SCREEN_SNAKES, onEdge > 0);
			assertEquals("30000", game().score);
		}
	}

	private static SnakeCell cell(int column, int row) {
		TextureRegion square = ImageData.getSquare("squareS");
		// A one-cell square at the given column and row, heading right.
		return new SnakeCell(square, (short) column, (short) row, 1, CellDirection.DIR_RIGHT);
	}

	@Test
	public void onlyFoodInTheCellAheadOfTheHeadCanBeEaten() {
		// Heading right, only the next cell in the same row counts, and from column 9 that cell
		// wraps to column 0.
		assertTrue(cell(4, 10).canEatFood(cell(5, 10)));
		assertTrue(cell(9, 10).canEatFood(cell(0, 10)));
		assertFalse(cell(4, 10).canEatFood(cell(5, 3)));
		assertFalse(cell(4, 10).canEatFood(cell(3, 10)));
		assertFalse(cell(4, 10).canEatFood(cell(4, 11)));
	}
}
