/*
 * Sets up the Filler's spare guns by passing three as the count to SpareOption's initialize.
 */
package com.garrerex.paper.brick.main.sprites;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/** The Filler's spare guns, shown as a row of cells in the next-cells box. */
public class FillerOption extends SpareOption {

	/** Shows all the spares again, as at the start of a game. */
	public void initialize(TextureRegion cell, float cellGap) {
		initialize(cell, cellGap, 3);
	}
}
