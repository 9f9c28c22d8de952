/*
 * Sets up the Shooter's spare guns by passing four as the count to SpareOption's initialize.
 */
package com.garrerex.paper.brick.main.sprites;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/** The Shooter's spare guns: four cells in a row where the screen puts the group. */
public class ShooterOption extends SpareOption {

	/** Shows all the spares again, as at the start of a game. */
	public void initialize(TextureRegion cell, float cellGap) {
		initialize(cell, cellGap, 4);
	}
}
