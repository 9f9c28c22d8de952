package com.garrerex.paper.brick.main.sprites;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;

/** The Filler's spare guns, shown as a row of cells in the next-cells box. */
public class FillerOption extends Group {
	private static final int SPARES = 3;

	/** Shows the full set of spares again. */
	public void initialize(TextureRegion cellRegion, float cellGap) {
		clear();
		for (int i = 0; i < SPARES; i++)
			addActor(new StackCell(cellRegion, (short) i, (short) 0, cellGap));
	}

	/** Takes one spare away; false, changing nothing, when none is left. */
	public boolean removeOption() {
		if (getActors().isEmpty())
			return false;
		removeActor(getActors().get(getActors().size() - 1));
		return true;
	}
}
