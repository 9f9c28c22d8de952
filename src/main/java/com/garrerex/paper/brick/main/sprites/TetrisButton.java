/*
 * Draws one of two pictures: pressButton() and releaseButton() choose which, and draw() stretches
 * it to the actor's size.
 */
package com.garrerex.paper.brick.main.sprites;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** A button showing its normal or pressed picture; it starts at the normal picture's size. */
public class TetrisButton extends Actor {
	private TextureRegion normal, pressed, current;

	public TetrisButton(TextureRegion normal, TextureRegion pressed) {
		this.normal = current = normal;
		this.pressed = pressed;
		width = normal.getRegionWidth();
		height = normal.getRegionHeight();
	}

	public void pressButton() {
		current = pressed;
	}

	public void releaseButton() {
		current = normal;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// The pressed picture is drawn at the normal picture's size, whatever the size of its own
		// region.
		batch.draw(current, x, y, width, height);
	}
}
