package com.garrerex.paper.brick.main.sprites;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;

/** The Slider's spare balls, a row of four cells where the screen puts this group; a crash uses one. */
public class SliderOption extends Group {

	/** Four spares, from the group's origin rightwards. */
	public void initialize(TextureRegion region, float cellGap) {
		clear();
		for (int i = 0; i < 4; i++)
			addActor(new StackCell(region, (short) i, (short) 0, cellGap));
	}

	/** Takes one spare off; false when none is left. */
	public boolean removeOption() {
		if (getActors().isEmpty())
			return false;
		removeActor(getActors().get(getActors().size() - 1));
		return true;
	}
}
