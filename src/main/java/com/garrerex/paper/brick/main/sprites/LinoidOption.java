package com.garrerex.paper.brick.main.sprites;

import java.util.List;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/** Linoid's spare rounds, four cells in a row in the "next" window; a lost round takes one off. */
public class LinoidOption extends Group {

	/** Shows all four spares again. */
	public void initialize(TextureRegion region, float cellGap) {
		clear();
		for (short i = 0; i < 4; i++)
			addActor(new StackCell(region, i, (short) 0, cellGap));
	}

	/** Takes one spare off; false when none is left. */
	public boolean removeOption() {
		List<Actor> spares = getActors();
		return !spares.isEmpty() && removeActor(spares.get(spares.size() - 1));
	}
}
