// Stand-in for libGDX's Camera: position and viewport only; combined is an empty matrix holder.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public abstract class Camera {
	public final Vector3 position = new Vector3();
	public final Matrix4 combined = new Matrix4();
	public float viewportWidth, viewportHeight;

	/**
	 * Does nothing here, so combined stays empty; libGDX's update() recomputes the projection,
	 * view and combined matrices.
	 */
	public void update() {}
}
