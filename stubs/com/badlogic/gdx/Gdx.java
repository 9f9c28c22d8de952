// Stand-in for libGDX's Gdx: the static service fields, installed by the backend (or a test) before create().
package com.badlogic.gdx;

import com.badlogic.gdx.graphics.GL10;

public class Gdx {
	public static Graphics graphics;
	public static Input input;
	public static Audio audio;
	public static Files files;
	public static GL10 gl;
}
