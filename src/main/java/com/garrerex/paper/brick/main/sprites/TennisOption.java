package com.garrerex.paper.brick.main.sprites;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;

/** The spare balls of a Tennis game, a row of cells in the next-piece box; a miss takes one. */
public class TennisOption extends Group {
	private final StackCell[] cells = new StackCell[4];
	private int count;

	/** Shows all the spares again, as at the start of a game. */
	public void initialize(TextureRegion cell, float cellGap) {
		clear();
		for (count = 0; count < cells.length; count++) {
			cells[count] = new StackCell(cell, (short) count, (short) 0, cellGap);
			addActor(cells[count]);
		}
	}

	/** Takes a spare off; false when none was left. */
	public boolean removeOption() {
		if (count == 0)
			return false;
		removeActor(cells[--count]);
		return true;
	}
}
