// Stand-in for libGDX's MathUtils: the shared Random (seedable) and random(int, int).
package com.badlogic.gdx.math;

import java.util.Random;

public class MathUtils {
	public static final Random random = new Random();

	// A random int from start to end, both included.
	public static int random(int start, int end) { return start + random.nextInt(end - start + 1); }
}
