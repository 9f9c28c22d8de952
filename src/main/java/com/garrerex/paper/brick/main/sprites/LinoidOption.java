/*
 * Sets up Linoid's spare rounds by passing four as the count to SpareOption's initialize.
 */
package com.garrerex.paper.brick.main.sprites;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/** Linoid's spare rounds, four cells in a row in the "next" window; a lost round takes one off. */
public class LinoidOption extends SpareOption {

	/** Shows all the spares again, as at the start of a game. */
	public void initialize(TextureRegion cell, float cellGap) {
		initialize(cell, cellGap, 4);
	}
}
