// Stand-in for libGDX's Actor (old scene2d API): only the members this project calls.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class Actor {
	public float x, y, width, height;
	public Group parent;

	public Actor() {}

	public void act(float delta) {}

	public void draw(SpriteBatch batch, float parentAlpha) {}

	// x, y in the actor's own coordinates.
	public Actor hit(float x, float y) { return x >= 0 && x < width && y >= 0 && y < height ? this : null; }
}
