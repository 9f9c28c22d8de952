/*
 * Runs MainActivity under Robolectric and plays it as a user would. Each test starts from a fresh
 * activity. Time moves only when frames() idles the main looper, and touches are real MotionEvents
 * dispatched to the game's view. Screen state is read through field(), which reflects into private
 * fields of the current screen, or of any object, by walking its class chain. The helpers build on
 * one another: tap presses and releases at a button's centre, then lets a frame pass. startMode
 * cycles the mode button, waiting after each tap, until the wanted mode is chosen.
 */
package com.bratetia.garrerex.bricks;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.garrerex.paper.brick.main.Game;
import com.garrerex.paper.brick.main.data.ImageData;
import com.garrerex.paper.brick.main.screens.Screen;
import com.garrerex.paper.brick.main.sprites.GameSprite;

/** Starts MainActivity as a user would and plays it: frames pass on the main looper, taps land on buttons. */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayTestBase {
	/**
	 * Kept so restart can take this activity through its lifecycle before a new one starts.
	 */
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void startApp() {
		start();
	}

	protected void start() {
		// setup() creates, starts and resumes the activity; two frames then let the game run its
		// first updates.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		frames(2);
	}

	/** Closes the app and starts it again, as the next run would. */
	protected void restart() {
		// Pause, stop and destroy run in that order, as when the app closes, before a new activity
		// starts.
		controller.pause().stop().destroy();
		start();
	}

	protected Game game() {
		return activity.tetrisGame;
	}

	protected Screen screen() {
		return activity.tetrisGame.currentScreen;
	}

	protected SharedPreferences prefs() {
		return activity.getSharedPreferences("whiture.tetris.pref", Context.MODE_PRIVATE);
	}

	protected void frames(int count) {
		// One frame is 16 ms, about 60 per second. idleFor advances the looper clock and runs
		// whatever falls due, so frames(60) is about one second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16L * count));
	}

	/** A field of the current screen (or of another object) by name, wherever it is declared. */
	@SuppressWarnings("unchecked")
	protected static <T> T field(Object owner, String name) {
		// Walks up from the runtime class, so private fields of superclasses are found; the first
		// class declaring the name wins.
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(owner);
			} catch (NoSuchFieldException e) {
				continue;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	protected <T> T field(String name) {
		return field(screen(), name);
	}

	protected void touch(int action, Actor button) {
		// Touches the button's centre.
		touch(action, button.x + button.width / 2, button.y + button.height / 2);
	}

	/** A touch at a stage position, turned back into the view's pixels (y down). */
	protected void touch(int action, float stageX, float stageY) {
		// The game's view is the first child of the first child of the content view.
		View view = ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		// Stage y grows upward and view y downward, so y is mirrored: stage y 0 becomes
		// screenHeight - 1. The last argument is meta state 0.
		MotionEvent event = MotionEvent.obtain(now, now, action, stageX, game().screenHeight - 1 - stageY, 0);
		view.dispatchTouchEvent(event);
		// recycle returns the event to MotionEvent's pool once it has been dispatched.
		event.recycle();
	}

	/** Presses and lets go of the screen's button of this name, then lets a frame pass. */
	protected void tap(String buttonName) {
		Actor button = field(buttonName);
		touch(MotionEvent.ACTION_DOWN, button);
		touch(MotionEvent.ACTION_UP, button);
		frames(1);
	}

	protected void press(String buttonName) {
		touch(MotionEvent.ACTION_DOWN, (Actor) field(buttonName));
	}

	protected void release(String buttonName) {
		touch(MotionEvent.ACTION_UP, (Actor) field(buttonName));
	}

	/** Lets frames pass until the board animation ends and the menu takes taps again. */
	protected void waitForMenu() {
		// Forty-five frames, about 0.72 s.
		frames(45);
	}

	/** From the menu, taps mode until that mode is chosen, then start. */
	protected void startMode(Game.GameScreen mode) {
		waitForMenu();
		// Each tap on the mode button changes screenMode; the wait after it lets the board
		// animation end before the next tap.
		while (game().screenMode != mode) {
			tap("modeButton");
			waitForMenu();
		}
		tap("startButton");
	}

	/** The twenty rows of the screen's cells, with their gaps, fit on the board it shows. */
	protected void assertCellsFitTheBoard() throws Exception {
		// Looks up getCellType on the screen's runtime class and calls it.
		String cellType = (String) screen().getClass().getMethod("getCellType").invoke(screen());
		float cellGap = field("cellGap");
		// Twenty cells need 19 gaps between them: cells 14 px wide with 2 px gaps need 280 + 38 =
		// 318 px of board height.
		assertTrue(20 * ImageData.getSquare(cellType).getRegionWidth() + 19 * cellGap <= ((GameSprite) field("board")).height);
	}
}
