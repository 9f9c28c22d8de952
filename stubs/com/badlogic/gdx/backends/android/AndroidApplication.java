// Stand-in for libGDX's Android backend: sets Gdx.*, feeds touches to the input processor and runs the frame loop on the main looper.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL10;

public class AndroidApplication extends Activity {
	private static final long FRAME_MS = 16;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ApplicationListener listener;
	private boolean created, running;
	private long lastFrameTime;

	private final Runnable start = new Runnable() {
		@Override
		public void run() {
			listener.create();
			created = true;
			listener.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			lastFrameTime = SystemClock.uptimeMillis();
			running = true;
			handler.postDelayed(frame, FRAME_MS);
		}
	};

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			if (!running) return;
			long now = SystemClock.uptimeMillis();
			Gdx.graphics.deltaTime = (now - lastFrameTime) / 1000f;
			lastFrameTime = now;
			listener.render();
			if (running) handler.postDelayed(this, FRAME_MS);
		}
	};

	/**
	 * useGL2 is ignored here, where libGDX uses it to choose OpenGL ES 2.0; frames run on the main
	 * looper every 16 ms, not on a GL thread.
	 */
	public View initializeForView(ApplicationListener listener, boolean useGL2) {
		this.listener = listener;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		Graphics graphics = new Graphics();
		graphics.width = metrics.widthPixels;
		graphics.height = metrics.heightPixels;
		Gdx.graphics = graphics;
		Gdx.input = new Input(this);
		Gdx.audio = new Audio();
		Gdx.files = new Files(getAssets());
		Gdx.gl = new GL10() {
			@Override
			public void glClearColor(float red, float green, float blue, float alpha) {}

			@Override
			public void glClear(int mask) {}
		};
		handler.post(start);
		return new View(this) {
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				int x = (int) event.getX(), y = (int) event.getY();
				Gdx.input.x = x;
				Gdx.input.y = y;
				InputProcessor processor = Gdx.input.getInputProcessor();
				if (processor == null) return true;
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					processor.touchDown(x, y, event.getActionIndex(), 0);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_CANCEL:
					processor.touchUp(x, y, event.getActionIndex(), 0);
					break;
				case MotionEvent.ACTION_MOVE:
					// A drag always reports pointer 0, where libGDX reports the pointer that
					// moved.
					processor.touchDragged(x, y, 0);
					break;
				}
				return true;
			}
		};
	}

	/**
	 * This class never calls the listener's pause or resume, while libGDX calls them from onPause
	 * and onResume.
	 */
	@Override
	protected void onDestroy() {
		running = false;
		handler.removeCallbacks(start);
		handler.removeCallbacks(frame);
		if (created) {
			created = false;
			listener.dispose();
		}
		super.onDestroy();
	}
}
