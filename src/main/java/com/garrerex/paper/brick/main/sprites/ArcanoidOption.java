package com.garrerex.paper.brick.main.sprites;

import java.util.List;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/** Arcanoid's spare balls, a row of cells in the board's next window; one goes with each ball lost. */
public class ArcanoidOption extends Group {

	/** Shows the four spare balls of a new game. */
	public void initialize(TextureRegion region, float cellGap) {
		clear();
		for (short i = 0; i < 4; i++)
			addActor(new StackCell(region, i, (short) 0, cellGap));
	}

	/** Takes a spare ball off; nothing when none is left. */
	public void removeOption() {
		List<Actor> cells = getActors();
		if (!cells.isEmpty())
			removeActor(cells.get(cells.size() - 1));
	}
}
