/*
 * Runs the snake game on a 10 by 20 grid indexed row * 10 + column. createParts builds the grid
 * group, the wall cells (once) and an idle snake. startNewGame puts a fresh snake, the wall and
 * the food group under the grid before play. The snake calls back eatenFood and playGameOverSound,
 * placeFood picks the next free cell, and update checks each frame whether the snake is on a wall
 * cell. The wall and food groups are added in startNewGame and removed in playGameOverSound, so
 * they are on the board only while a game runs.
 */
package com.garrerex.paper.brick.main.screens;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.garrerex.paper.brick.main.Game;
import com.garrerex.paper.brick.main.sprites.Snake;
import com.garrerex.paper.brick.main.sprites.SnakeCell;
import com.garrerex.paper.brick.main.sprites.SnakeGlitteringCell;
import com.garrerex.paper.brick.main.sprites.StackCell;
import com.garrerex.paper.brick.main.sprites.TetrisButton;

/**
 * The snake game: arrows turn the snake, rotate speeds it while held, food adds 100 points and
 * every fifth food blinks and shortens the snake. The walled variant (Snakes B) has a wall along
 * the board's edges that ends the game as the snake's own body does.
 */
public class SnakesScreen extends BoardScreen {

	public static enum SnakesGameStatus {
		GAME_PLAYING, GAME_OVER
	}

	/** Written by the snake when it runs into itself. */
	public SnakesGameStatus gameState;
	public Snake snake;
	/** The food the snake looks for; never null while it plays. */
	public SnakeCell foodCell;
	private final boolean walled;
	private int foodCount;
	private TextureRegion square;
	/** At the grid origin: the snake, and while playing the wall and the food. */
	private Group grid, wallGroup, foodGroup;

	public SnakesScreen(Game game, boolean walled) {
		super(game);
		this.walled = walled;
		rotateString = "speed";
	}

	@Override
	protected void createParts(TextureRegion square, float originX, float originY) {
		this.square = square;
		grid = new Group();
		grid.x = originX;
		grid.y = originY;
		wallGroup = new Group();
		foodGroup = new Group();
		// In the walled variant this keeps the 56 border cells of the 200: rows 0 and 19 and
		// columns 0 and 9.
		for (int i = 0; i < 200; i++)
			if (isWall(i))
				wallGroup.addActor(new StackCell(square, (short) (i % 10), (short) (i / 10), cellGap));
		// createScreen shows the level picture next, so the snake never steps on its empty body.
		snake = new Snake(getCellType(), cellGap, this);
		grid.addActor(snake);
		stage.addActor(grid);
	}

	private boolean isWall(int index) {
		// Always false for the plain variant, so placeFood and update find no wall there.
		return walled && (index % 10 == 0 || index % 10 == 9 || index < 10 || index >= 190);
	}

	@Override
	protected boolean isBoardWaiting() {
		return snake.status == Snake.SnakeStates.WAITING;
	}

	@Override
	protected void showPicture(String stateName) {
		snake.status = Snake.SnakeStates.valueOf(stateName);
	}

	@Override
	protected boolean playsMode(Game.GameScreen mode) {
		return mode == (walled ? Game.GameScreen.GAME_SCREEN_SNAKES_B : Game.GameScreen.GAME_SCREEN_SNAKES);
	}

	/** A fresh snake (its animation counter at rest), the wall, and food before play begins. */
	@Override
	public void startNewGame() {
		// The old snake comes off the grid before the new one goes on, so only one snake is ever
		// under the grid.
		grid.removeActor(snake);
		snake = new Snake(getCellType(), cellGap, this);
		snake.initialize();
		grid.addActor(snake);
		grid.addActor(wallGroup);
		grid.addActor(foodGroup);
		// The count restarts, so the fifth food of every game is the first one that blinks.
		foodCount = 0;
		placeFood();
		gameState = SnakesGameStatus.GAME_PLAYING;
		beginGame();
		snake.status = Snake.SnakeStates.PLAYING;
	}

	/** The next food on a random cell free of the snake and the wall; every fifth one blinks. */
	private void placeFood() {
		int index;
		do {
			// Draws again until the cell is free of both snake and wall; the loop ends only when
			// such a cell comes up.
			index = MathUtils.random(0, 199);
		} while (snake.checkIfIndexExists(index) || isWall(index));
		short column = (short) (index % 10), row = (short) (index / 10);
		// The count is raised before the test, so foods 5, 10, 15 and so on are glittering cells.
		foodCell = ++foodCount % 5 == 0
				? new SnakeGlitteringCell(square, column, row, cellGap, SnakeCell.CellDirection.DIR_RIGHT)
				: new SnakeCell(square, column, row, cellGap, SnakeCell.CellDirection.DIR_RIGHT);
		// Clearing first keeps exactly one food on the board.
		foodGroup.clear();
		foodGroup.addActor(foodCell);
	}

	/** The snake has eaten the food and grown or shrunk: 100 points, and the next food. */
	public void eatenFood(float cellGap) {
		playSound(lineMatchSound);
		addScore(100);
		placeFood();
	}

	/** Arrows turn the snake across the way it goes; rotate speeds it until let go. */
	@Override
	protected void buttonPressed(TetrisButton button) {
		// Only an arrow across the current heading acts; for example, while the snake moves
		// horizontally, left and right presses do nothing.
		if (button == rotateButton)
			snake.isSpeedButtonPressed = true;
		else if (snake.isMovingHorizontal && button == upButton)
			snake.moveUp();
		else if (snake.isMovingHorizontal && button == downButton)
			snake.moveDown();
		else if (!snake.isMovingHorizontal && button == leftButton)
			snake.moveLeft();
		else if (!snake.isMovingHorizontal && button == rightButton)
			snake.moveRight();
	}

	@Override
	protected void buttonsReleased() {
		snake.isSpeedButtonPressed = false;
	}

	/** A snake that has stepped into the wall ends the game before it moves on. */
	@Override
	public void update(float delta) {
		// The condition re-reads status on every pass, and playGameOverSound sets GAME_OVER, so
		// the loop stops after the first wall hit and the sound plays once.
		for (int i = 0; walled && status == GameStatus.GAME_PLAYING && i < 200; i++)
			if (isWall(i) && snake.checkIfIndexExists(i)) {
				gameState = SnakesGameStatus.GAME_OVER;
				snake.status = Snake.SnakeStates.OVER;
				playGameOverSound();
			}
		super.update(delta);
	}

	/** The snake calls this when it dies: the game ends, the wall and the food leave the board. */
	@Override
	public void playGameOverSound() {
		status = GameStatus.GAME_OVER;
		// Taking both groups off leaves only the snake on the grid; startNewGame adds them back.
		grid.removeActor(wallGroup);
		grid.removeActor(foodGroup);
		super.playGameOverSound();
	}
}
