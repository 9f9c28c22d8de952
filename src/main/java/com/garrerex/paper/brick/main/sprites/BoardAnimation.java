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
	private static final boolean[][] EMPTY_BOARD = new boolean[10][20];

	public BoardAnimation(TextureRegion region, float cellGap) {
		this.region = region;
		this.cellGap = cellGap;
	}

	/** Plays one step of the animation towards the picture; true on the step that ends it. */
	public boolean play(boolean[][] picture) {
		steps++;
		if (steps == 40) {
			steps = -1;
			return true;
		}
		for (int i = 0; i < 10; i++) {
			if (steps < 20) {
				int index = steps * 10 + i;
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
		String name = state.name();
		if (name.equals("OVER"))
			return AppConstants.DISPLAY_GAME_OVER;
		if (name.equals("OPTION_OVER"))
			return EMPTY_BOARD;
		try {
			if (name.startsWith("MENU_LEVEL_"))
				return (boolean[][]) AppConstants.class.getField("DISPLAY_GAME_LEVEL_" + name.substring(11)).get(null);
			if (name.startsWith("MODE_"))
				return (boolean[][]) AppConstants.class.getField("DISPLAY_" + name).get(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(name, e);
		}
		return null;
	}
}
