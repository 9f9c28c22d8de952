/*
 * Plays a full-board sweep one step per call to play, for any board group that owns it. The owner
 * passes the picture for its current state from pictureFor and calls play each frame until it
 * returns true. Cells are made as rows fill and dropped as the picture clears them, in a 200-slot
 * array indexed row * 10 + column. The picture's lit cells stay until reset, which must run before
 * the board shows play again.
 */
package com.garrerex.paper.brick.main.sprites;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.garrerex.paper.brick.main.apps.AppConstants;

/**
 * The board animation the stacks share: one frame a step, steps 0 to 19 fill row after row, steps
 * 20 to 39 clear the cells that are dark in the picture, and the picture stays until reset().
 * Add it to the stack's group so that its cells share the grid's origin.
 */
public class BoardAnimation extends Group {
	private final TextureRegion region;
	private final float cellGap;
	private final StackCell[] cells = new StackCell[200];
	private int steps = -1;
	/**
	 * All false, so the clearing half removes every cell and ends on an empty board.
	 */
	private static final boolean[][] EMPTY_BOARD = new boolean[10][20];

	public BoardAnimation(TextureRegion region, float cellGap) {
		this.region = region;
		this.cellGap = cellGap;
	}

	/** Plays one step of the animation towards the picture; true on the step that ends it. */
	public boolean play(boolean[][] picture) {
		steps++;
		// The 41st call ends the run: calls 1 to 20 fill rows 0 to 19, calls 21 to 40 clear, and
		// the counter goes back to -1.
		if (steps == 40) {
			steps = -1;
			return true;
		}
		for (int i = 0; i < 10; i++) {
			if (steps < 20) {
				int index = steps * 10 + i;
				// A cell left from an earlier picture is kept rather than made twice.
				if (cells[index] == null) {
					cells[index] = new StackCell(region, (short) i, (short) steps, cellGap);
					addActor(cells[index]);
				}
			} else if (!picture[i][steps - 20]) {
				int index = (steps - 20) * 10 + i;
				removeActor(cells[index]);
				cells[index] = null;
			}
		}
		return false;
	}

	/** Takes the picture off the board and makes the next animation start from its first step. */
	public void reset() {
		clear();
		java.util.Arrays.fill(cells, null);
		steps = -1;
	}

	/**
	 * The picture for an animation state of any stack by its name: OVER shows GAME OVER,
	 * OPTION_OVER (a life lost) an empty board, MENU_LEVEL_0n the level, MODE_X the mode; null for a
	 * state that plays none.
	 */
	public static boolean[][] pictureFor(Enum<?> state) {
		// Matching on the name lets one method serve the state enums of every board.
		switch (state.name()) {
		case "OVER":
			return AppConstants.DISPLAY_GAME_OVER;
		case "OPTION_OVER":
			return EMPTY_BOARD;
		case "MENU_LEVEL_01":
			return AppConstants.DISPLAY_GAME_LEVEL_01;
		case "MENU_LEVEL_02":
			return AppConstants.DISPLAY_GAME_LEVEL_02;
		case "MENU_LEVEL_03":
			return AppConstants.DISPLAY_GAME_LEVEL_03;
		case "MENU_LEVEL_04":
			return AppConstants.DISPLAY_GAME_LEVEL_04;
		case "MENU_LEVEL_05":
			return AppConstants.DISPLAY_GAME_LEVEL_05;
		case "MODE_BRICKS":
			return AppConstants.DISPLAY_MODE_BRICKS;
		case "MODE_SNAKES":
			return AppConstants.DISPLAY_MODE_SNAKES;
		case "MODE_ARCANOID":
			return AppConstants.DISPLAY_MODE_ARCANOID;
		case "MODE_RACING":
			return AppConstants.DISPLAY_MODE_RACING;
		case "MODE_BATTLE":
			return AppConstants.DISPLAY_MODE_BATTLE;
		case "MODE_SLIDER":
			return AppConstants.DISPLAY_MODE_SLIDER;
		case "MODE_SHOOTER":
			return AppConstants.DISPLAY_MODE_SHOOTER;
		case "MODE_FILLER":
			return AppConstants.DISPLAY_MODE_FILLER;
		case "MODE_LINOID":
			return AppConstants.DISPLAY_MODE_LINOID;
		case "MODE_TENNIS":
			return AppConstants.DISPLAY_MODE_TENNIS;
		case "MODE_RALLEY":
			return AppConstants.DISPLAY_MODE_RALLEY;
		case "MODE_SNAKES_B":
			return AppConstants.DISPLAY_MODE_SNAKES_B;
		default:
			return null;
		}
	}
}
