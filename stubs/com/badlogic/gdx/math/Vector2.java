// Stand-in for libGDX's Vector2: only the members this project uses.
package com.badlogic.gdx.math;

public class Vector2 {
	public float x, y;

	public Vector2() {}

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
