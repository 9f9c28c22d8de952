/*
 * Gives Arcanoid's spare-ball row a fixed count of four by passing it to the shared SpareOption
 * initialiser.
 */
package com.garrerex.paper.brick.main.sprites;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/** Arcanoid's spare balls, a row of cells in the board's next window; one goes with each ball lost. */
public class ArcanoidOption extends SpareOption {

	/** Shows the four spare balls of a new game. */
	public void initialize(TextureRegion region, float cellGap) {
		initialize(region, cellGap, 4);
	}
}
