// Stand-in for libGDX's GL20: only the constant this project uses.
package com.badlogic.gdx.graphics;

public interface GL20 {
	int GL_COLOR_BUFFER_BIT = 0x4000;
}
