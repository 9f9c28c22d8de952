/*
 * Plays the Brick Game on the BoardScreen frame, with a BrickStack and its next-shape group on the
 * grid. createScreen saves the level and score before the base resets them, and puts them back
 * along with the landed cells when an unfinished game is waiting. saveBoard copies the stack's
 * landed cells into the game after every start, landing and game over. destroy wipes that copy.
 * Start in the Brick Game's own mode goes to the host instead of beginning here.
 */
package com.garrerex.paper.brick.main.screens;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.garrerex.paper.brick.main.Game;
import com.garrerex.paper.brick.main.TetrisGame;
import com.garrerex.paper.brick.main.sprites.BrickStack;
import com.garrerex.paper.brick.main.sprites.TetrisButton;

/**
 * The Brick Game, the first screen. Its landed cells are kept in the game's tetrisBoardState, so
 * that a game left unfinished comes back, paused, at the next start.
 */
public class MainScreen extends BoardScreen {

	public BrickStack stack;

	public MainScreen(Game game) {
		super(game);
	}

	@Override
	public void createScreen() {
		TetrisGame tetrisGame = (TetrisGame) _game;
		// The base createScreen sets level 1 and recomputes the score, so the values are kept
		// first.
		int savedLevel = _game.level;
		String savedScore = _game.score;
		super.createScreen();
		if (tetrisGame.isPlayedGameLeft) {
			tetrisGame.isPlayedGameLeft = false;
			// Each set index is a landed cell, numbered row * 10 + column.
			for (int i = 0; i < 200; i++)
				if (tetrisGame.tetrisBoardState[i])
					stack.addLandedCell(i);
			_game.level = savedLevel;
			_game.levelStr = "0" + savedLevel;
			_game.score = savedScore;
			updateScore();
			stack.status = BrickStack.BrickStackStates.PLAYING;
			// The restored game comes back paused, and start resumes it.
			status = GameStatus.PAUSE;
		}
	}

	@Override
	protected void createParts(TextureRegion square, float originX, float originY) {
		stack = new BrickStack(square, cellGap, this);
		stack.x = originX;
		stack.y = originY;
		// The coming shape is shown where the other screens show their next cells.
		stack.nextShapeGroup.x = nextCellsOriginX;
		stack.nextShapeGroup.y = nextCellsOriginY;
		stage.addActor(stack);
		stage.addActor(stack.nextShapeGroup);
	}

	@Override
	protected boolean isBoardWaiting() {
		return stack.status == BrickStack.BrickStackStates.WAITING;
	}

	@Override
	protected void showPicture(String stateName) {
		// stateName must name a BrickStackStates constant, or valueOf throws
		// IllegalArgumentException.
		stack.status = BrickStack.BrickStackStates.valueOf(stateName);
	}

	@Override
	protected boolean playsMode(Game.GameScreen mode) {
		return mode == Game.GameScreen.GAME_SCREEN_BRICKS;
	}

	/** Start with the Brick Game's mode offers the choice of the two games in one. */
	@Override
	protected void startPressed() {
		if (playsMode(_game.screenMode))
			_game.gdxEventListener.startPressed();
		else
			super.startPressed();
	}

	@Override
	public void startNewGame() {
		// The empty stack is saved before beginGame clears the score.
		stack.clearStack();
		saveBoard();
		beginGame();
		stack.status = BrickStack.BrickStackStates.PLAYING;
	}

	@Override
	protected void buttonPressed(TetrisButton button) {
		if (button == leftButton) {
			stack.moveLeft();
		} else if (button == rightButton) {
			stack.moveRight();
		} else if (button == downButton) {
			stack.moveDown();
			playSound(moveSound);
		} else if (button == upButton) {
			// The up arrow drops the shape.
			stack.drop();
		} else if (button == rotateButton) {
			// The sound plays only when rotate returns true.
			if (stack.rotate(_game.isRotateOnAntiClockWise))
				playSound(progressSound);
		}
	}

	/** A shape has landed and cleared so many full rows, 100 points each. */
	public void shapeLanded(int clearedRows) {
		if (clearedRows > 0) {
			playSound(lineMatchSound);
			// Two rows at once score 200.
			addScore(100 * clearedRows);
		}
		// The saved board follows the stack after every landing.
		saveBoard();
	}

	/** The next shape found no room: the game-over animation plays, then the menu comes back. */
	public void gameOver() {
		status = GameStatus.GAME_OVER;
		saveBoard();
		playGameOverSound();
	}

	/** tetrisBoardState holds the landed cells. */
	private void saveBoard() {
		boolean[] boardState = ((TetrisGame) _game).tetrisBoardState;
		for (int i = 0; i < 200; i++)
			boardState[i] = stack.landedCells[i] != null;
	}

	/** A board left for another game is not one to come back to. */
	@Override
	public void destroy() {
		// The saved board is wiped before the base frees the rest, so leaving this screen discards
		// it.
		java.util.Arrays.fill(((TetrisGame) _game).tetrisBoardState, false);
		super.destroy();
	}
}
