/*
 * Holds Arcanoid's bricks and board animation for ArcanoidScreen. loadStack fills the top eight
 * rows, and the screen bursts bricks by cell index and asks about bricks beside the ball.
 * stackOver and optionOver switch the status, so act plays the sweep and then calls
 * screen.boardAnimationCompleted. The bricks live in their own group beside the animation group,
 * so clearing them leaves any picture in place. The static isExitShown lets sibling sprites find
 * this stack through their shared parent and stand still with it.
 */
package com.garrerex.paper.brick.main.sprites;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.garrerex.paper.brick.main.data.ImageData;
import com.garrerex.paper.brick.main.screens.ArcanoidScreen;
import com.garrerex.paper.brick.main.screens.ArcanoidScreen.ArcanoidGameStatus;

/**
 * Arcanoid's board: the bricks in rows 12 to 19, which the screen's ball bursts, and the board
 * animation. Cells are indexed row * 10 + column, row 0 at the bottom.
 */
public class ArcanoidStack extends Group {

	public static enum ArcanoidStates {
		/**
		 * The names after WAITING match the cases of BoardAnimation.pictureFor, which chooses a
		 * picture by the constant's name.
		 */
		PLAYING, OVER, WAITING, OPTION_OVER, STACK_OVER, MENU_LEVEL_01, MENU_LEVEL_02, MENU_LEVEL_03, MENU_LEVEL_04,
		MENU_LEVEL_05, MODE_BRICKS, MODE_SNAKES, MODE_ARCANOID, MODE_RACING, MODE_BATTLE, MODE_SLIDER, MODE_SHOOTER,
		MODE_FILLER, MODE_LINOID, MODE_TENNIS, MODE_RALLEY, MODE_SNAKES_B
	}

	public ArcanoidStates status = ArcanoidStates.WAITING;
	/** Read by the screen only: the ball steps faster while it is held. */
	public boolean isSpeedButtonPressed;

	private final ArcanoidScreen screen;
	private final TextureRegion region;
	private final float cellGap;
	private final Group bricks = new Group();
	private final BoardAnimation animation;

	public ArcanoidStack(String cellType, float cellGap, ArcanoidScreen screen) {
		this.region = ImageData.getSquare(cellType);
		this.cellGap = cellGap;
		this.screen = screen;
		animation = new BoardAnimation(region, cellGap);
		addActor(bricks);
		addActor(animation);
	}

	/** Plays the animation of the status; nothing moves while the exit dialog shows. */
	@Override
	public void act(float delta) {
		if (screen.status == ArcanoidGameStatus.EXIT_OPTION_DISPLAYING)
			return;
		// On game over the bricks are emptied every frame while the GAME OVER picture plays.
		if (status == ArcanoidStates.OVER)
			bricks.clear();
		// A cleared stack sweeps to an empty board as a lost ball does; the screen then reloads it.
		boolean[][] picture = BoardAnimation.pictureFor(status == ArcanoidStates.STACK_OVER ? ArcanoidStates.OPTION_OVER : status);
		// play returns true on its 41st call; WAITING has no picture, so play is no longer called,
		// while the picture's cells stay until reset.
		if (picture != null && animation.play(picture)) {
			status = ArcanoidStates.WAITING;
			screen.boardAnimationCompleted();
		}
		super.act(delta);
	}

	/** Takes off any picture and puts the bricks back: rows 12 to 19, full. */
	public void loadStack() {
		bricks.clear();
		animation.reset();
		// Eight rows of ten make 80 bricks, at indices 120 to 199.
		for (short row = 12; row < 20; row++)
			for (short column = 0; column < 10; column++)
				bricks.addActor(new StackCell(region, column, row, cellGap));
	}

	/** Takes the brick off this cell; false when there is none. */
	public boolean burstStackCell(int cellIndex) {
		return bricks.removeActor(brickAt(cellIndex));
	}

	public boolean isStackEmpty() {
		return bricks.getActors().isEmpty();
	}

	/** Whether a brick is right of the ball one row down; the right wall counts as one, so the ball stays on the grid. */
	public boolean isRightAdjacentDownCellExists(TrackBall ball) {
		// Example: a ball at column 3, row 15 checks index 14 * 10 + 4 = 144; at column 9 the wall
		// answers before any index is built.
		return ball.cellXIndex == 9 || brickAt((ball.cellYIndex - 1) * 10 + ball.cellXIndex + 1) != null;
	}

	/** Whether a brick is left of the ball one row down; the left wall counts as one. */
	public boolean isLeftAdjacentDownCellExists(TrackBall ball) {
		// At column 0 the wall answers before any index is built, so column -1 is never looked up.
		return ball.cellXIndex == 0 || brickAt((ball.cellYIndex - 1) * 10 + ball.cellXIndex - 1) != null;
	}

	/** The last brick is gone: the board sweeps, then the screen reloads the bricks. */
	public void stackOver() {
		status = ArcanoidStates.STACK_OVER;
		// The speed flag is dropped so it does not carry over the sweep.
		isSpeedButtonPressed = false;
	}

	/** A ball is lost: the board sweeps over the bricks, which stay. */
	public void optionOver() {
		status = ArcanoidStates.OPTION_OVER;
		isSpeedButtonPressed = false;
	}

	public float getCellWidth() {
		// The region's pixel width is taken as the width of one cell.
		return region.getRegionWidth();
	}

	private StackCell brickAt(int cellIndex) {
		// A linear search over the bricks, returning null when no brick holds the index.
		for (Actor brick : bricks.getActors())
			if (((StackCell) brick).isYourIndex(cellIndex))
				return (StackCell) brick;
		return null;
	}

	/** Whether the exit dialog shows, for a sprite on the stage beside the stack: then it stands still. */
	static boolean isExitShown(Actor sprite) {
		// A sprite with no parent, or whose parent holds no ArcanoidStack, is never paused; the
		// first stack found decides.
		if (sprite.parent != null)
			for (Actor actor : sprite.parent.getActors())
				if (actor instanceof ArcanoidStack)
					return ((ArcanoidStack) actor).screen.status == ArcanoidGameStatus.EXIT_OPTION_DISPLAYING;
		return false;
	}
}
