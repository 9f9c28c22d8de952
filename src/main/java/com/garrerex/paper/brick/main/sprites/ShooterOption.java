package com.garrerex.paper.brick.main.sprites;

import java.util.List;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/** The Shooter's spare guns: four cells in a row where the screen puts the group. */
public class ShooterOption extends Group {

	/** Shows the four spares again. */
	public void initialize(TextureRegion cellRegion, float cellGap) {
		clear();
		for (int i = 0; i < 4; i++)
			addActor(new StackCell(cellRegion, (short) i, (short) 0, cellGap));
	}

	/** Takes off one spare; false when none is left. */
	public boolean removeOption() {
		List<Actor> spares = getActors();
		if (spares.isEmpty())
			return false;
		removeActor(spares.get(spares.size() - 1));
		return true;
	}
}
