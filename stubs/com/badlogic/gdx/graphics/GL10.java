// Stand-in for libGDX's GL10: only the two calls and the constant this project uses.
package com.badlogic.gdx.graphics;

public interface GL10 {
	int GL_COLOR_BUFFER_BIT = 0x4000;
	void glClearColor(float red, float green, float blue, float alpha);
	void glClear(int mask);
}
