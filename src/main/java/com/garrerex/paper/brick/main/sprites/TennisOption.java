/*
 * Fixes a Tennis game's spares at four, leaving the row and its removal to SpareOption.
 */
package com.garrerex.paper.brick.main.sprites;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/** The spare balls of a Tennis game, a row of cells in the next-piece box; a miss takes one. */
public class TennisOption extends SpareOption {

	/** Shows all the spares again, as at the start of a game. */
	public void initialize(TextureRegion cell, float cellGap) {
		initialize(cell, cellGap, 4);
	}
}
