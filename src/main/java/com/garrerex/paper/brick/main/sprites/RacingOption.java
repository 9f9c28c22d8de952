package com.garrerex.paper.brick.main.sprites;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;

/** The four spare lives of Racing and Ralley, a row of cells where the screen puts the group. */
public class RacingOption extends Group {

	/** Shows all four spares again. */
	public void initialize(TextureRegion region, float cellGap) {
		clear();
		for (short i = 0; i < 4; i++)
			addActor(new StackCell(region, i, (short) 0, cellGap));
	}

	/** Takes one spare away; true while any is left, so that the game goes on. */
	public boolean removeOption() {
		removeActor(getActors().get(getActors().size() - 1));
		return !getActors().isEmpty();
	}
}
