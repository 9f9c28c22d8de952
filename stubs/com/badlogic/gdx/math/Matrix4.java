// Stand-in for libGDX's Matrix4: an empty holder, since nothing is drawn.
package com.badlogic.gdx.math;

public class Matrix4 {
}
