/*
 * Holds spare lives as child cells in one row. The child count is the spare count, so initialize()
 * refills it and removeOption() spends one.
 */
package com.garrerex.paper.brick.main.sprites;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;

/** Spare lives (balls, guns, rounds) shown as a row of cells where the next cells go; a lost one is taken off. */
public class SpareOption extends Group {

	/** Shows this many spares, one cell each in a row. */
	public void initialize(TextureRegion cell, float cellGap, int spares) {
		clear();
		for (int i = 0; i < spares; i++)
			addActor(new StackCell(cell, (short) i, (short) 0, cellGap));
	}

	/** Takes a spare away; false when none was left. */
	public boolean removeOption() {
		if (getActors().isEmpty())
			return false;
		// The last child added goes, the one in the highest column: four spares in columns 0 to 3
		// shrink to 0 to 2.
		removeActor(getActors().get(getActors().size() - 1));
		return true;
	}
}
