/*
 * Draws one picture at the actor's position and size, and never takes part in hit testing.
 */
package com.garrerex.paper.brick.main.sprites;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** One cell of the board, sized from its picture. */
public class TetrisCell extends Actor {
	protected TextureRegion _sprite;

	public TetrisCell(TextureRegion sprite) {
		_sprite = sprite;
		width = sprite.getRegionWidth();
		height = sprite.getRegionHeight();
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		batch.draw(_sprite, x, y, width, height);
	}

	@Override
	public Actor hit(float x, float y) {
		// Returning null makes the cell transparent to touches, so they reach the actors
		// underneath.
		return null;
	}
}
