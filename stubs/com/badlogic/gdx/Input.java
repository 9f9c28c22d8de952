// Stand-in for libGDX's Input: last touch position, the input processor, and vibration through Android's Vibrator.
package com.badlogic.gdx;

import android.content.Context;
import android.os.Vibrator;

public class Input {
	// Last touch position in screen pixels, y down; the backend writes it before it calls the processor.
	public int x, y;
	private final Context context;
	private InputProcessor processor;

	public Input(Context context) { this.context = context; }

	public int getX() { return x; }
	public int getY() { return y; }
	public void setInputProcessor(InputProcessor processor) { this.processor = processor; }
	public InputProcessor getInputProcessor() { return processor; }

	@SuppressWarnings("deprecation")
	public void vibrate(int milliseconds) {
		if (context == null) return;
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) vibrator.vibrate(milliseconds);
	}
}
