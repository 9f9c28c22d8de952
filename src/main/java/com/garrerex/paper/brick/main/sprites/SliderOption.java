/*
 * Fixes the Slider's spares at four and leaves the row and its removal to SpareOption, so
 * removeOption() succeeds four times after each initialize().
 */
package com.garrerex.paper.brick.main.sprites;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/** The Slider's spare balls, a row of four cells where the screen puts this group; a crash uses one. */
public class SliderOption extends SpareOption {

	/** Shows all the spares again, as at the start of a game. */
	public void initialize(TextureRegion cell, float cellGap) {
		initialize(cell, cellGap, 4);
	}
}
