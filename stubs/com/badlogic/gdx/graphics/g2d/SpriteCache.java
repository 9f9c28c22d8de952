// Stand-in for libGDX's SpriteCache: draws nothing; cache ids count from 0 and restart at 0 after clear().
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.math.Matrix4;

public class SpriteCache {
	private int nextId;

	public void setProjectionMatrix(Matrix4 projection) {}
	public void begin() {}
	public void end() {}
	public void draw(int cacheId) {}
	public void clear() { nextId = 0; }
	/**
	 * libGDX's SpriteCache throws IllegalStateException on a nested beginCache; this stub checks
	 * nothing.
	 */
	public void beginCache() {}
	public void add(TextureRegion region, float x, float y, float width, float height) {}
	public int endCache() { return nextId++; }
	public void dispose() {}
}
