/*
 * Hosts the libGDX TetrisGame view with a banner ad pinned to the bottom centre. On create it
 * restores the high score, the saved board, score, level and options from one private
 * SharedPreferences store. It writes them back through the listener callbacks and the option
 * dialogs. All dialogs share one click handler, so popupMode must be set before each dialog is
 * shown, because it decides how the tapped index is read. Every write uses commit, which blocks
 * until the store is saved.
 */
package com.bratetia.garrerex.bricks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.garrerex.paper.brick.main.Game.GameScreen;
import com.garrerex.paper.brick.main.TetrisGame;
import com.garrerex.paper.brick.main.apps.IGdxEventListener;
import com.garrerex.paper.brick.main.screens.Screen.GameLayout;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class MainActivity extends AndroidApplication implements
		IGdxEventListener, DialogInterface.OnClickListener {
	/**
	 * Created in onCreate and read by every callback and dialog branch; only onBackPressed checks
	 * it for null.
	 */
	TetrisGame tetrisGame;
	/**
	 * Names the dialog currently shown; onClick switches on it, and a null value there would throw
	 * NullPointerException.
	 */
	PopupMode popupMode;

	public enum PopupMode {
		POPUP_MODE_LAYOUT, POPUP_MODE_ORIENTATION, POPUP_MODE_GAMES, POPUP_MODE_COLORS, POPUP_VIBRATE_ONOFF, POPUP_ROTATE_DIR, POPUP_LOAD_LAST_PLAYED
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RelativeLayout layout = new RelativeLayout(this);
		// Android requires window features to be requested before setContentView, which is called
		// at the end of this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
		final SharedPreferences prefs = getSharedPreferences(
				"whiture.tetris.pref", Context.MODE_PRIVATE);
		
		// A missing key returns the -1 default, which becomes 0; a stored -1 would also become 0.
		int highScore = prefs.getInt("highscore", -1);
		if (highScore == -1) {
			highScore = 0;
		}
		tetrisGame = new TetrisGame(highScore, this);
		tetrisGame.isPlayedGameLeft = false;
		// The score is kept as text; exitPressed parses it back with Integer.parseInt, so it must
		// stay a plain decimal integer.
		tetrisGame.score = "" + prefs.getInt("lastPlayedScore", 0);
		tetrisGame.level = prefs.getInt("lastPlayedLevel", 1);
		tetrisGame.isRotateOnAntiClockWise = prefs.getBoolean(
				"rotateOnAntiClockWise", false);
		tetrisGame.isVibrateEnabled = prefs.getBoolean("vibrateEnabled", true);
		tetrisGame.isMusicEnabled = prefs.getBoolean("musicEnabled", true);

		// Reads keys tetrisBoardState0 to tetrisBoardState199, and a missing key counts as an
		// empty cell, so this assumes the board array holds at least 200 cells.
		for (int i = 0; i < 200; i++)
			tetrisGame.tetrisBoardState[i] = prefs.getBoolean(
					"tetrisBoardState" + i, false);
		// A single filled cell marks an unfinished game to resume; an all-empty board leaves the
		// flag false.
		for (int i = 0; i < 200; i++) {
			if (tetrisGame.tetrisBoardState[i]) {
				tetrisGame.isPlayedGameLeft = true;
				break;
			}
		}

		// Any value other than "LHS", including unexpected text, puts the buttons on the right.
		String layoutOrientationPref = prefs.getString("layoutOrientation",
				"LHS");
		if (layoutOrientationPref.equals("LHS"))
			tetrisGame.isButtonsLayoutOnRightMode = false;
		else
			tetrisGame.isButtonsLayoutOnRightMode = true;

		// "grey" maps to LAYOUT_BLACK, matching what the "Black" dialog entry stores; missing or
		// unknown values fall back to yellow.
		String layoutColorPref = prefs.getString("layoutColor", "yellow");
		if (layoutColorPref.equals("blue"))
			tetrisGame.gameLayout = GameLayout.LAYOUT_BLUE;
		else if (layoutColorPref.equals("grey"))
			tetrisGame.gameLayout = GameLayout.LAYOUT_BLACK;
		else if (layoutColorPref.equals("white"))
			tetrisGame.gameLayout = GameLayout.LAYOUT_WHITE;
		else if (layoutColorPref.equals("pink"))
			tetrisGame.gameLayout = GameLayout.LAYOUT_PINK;
		else
			tetrisGame.gameLayout = GameLayout.LAYOUT_YELLOW;

		// initializeForView returns the game view instead of setting it as content, so it can
		// share the RelativeLayout with the ad.
		View gameView = initializeForView(tetrisGame, false);
		// The last argument is the Ad Unit ID.
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");

		// Initiate a generic request to load it with an ad.
		AdRequest adRequest = new AdRequest();

		adView.loadAd(adRequest);
		// The game view is added first, so the ad, added later, is drawn on top of it.
		layout.addView(gameView);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);

		layout.addView(adView, params);

		setContentView(layout);
	}

	@Override
	public void onBackPressed() {
		// Back is handed to the game instead of closing the activity; leaving goes through
		// exitPressed, which saves state before finish.
		if (tetrisGame != null)
			tetrisGame.handleExitEvent();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.appcontextmenu, menu);
		return true;
	}

	/**
	 * Each case sets popupMode before showing its dialog, and the order of the item array fixes
	 * the index onClick receives. It returns true even for ids it does not handle.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.layoutOption:
			popupMode = PopupMode.POPUP_MODE_LAYOUT;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Please Select");
			// Index 0 leads to the orientation dialog and index 1 to the colour dialog, both
			// opened from onClick.
			String items[] = new String[] { "Button Orientation",
					"Layout Color" };
			builder.setItems(items, this);

			AlertDialog alertDialog = builder.create();
			alertDialog.show();
			break;

		case R.id.vibrateOption:
			popupMode = PopupMode.POPUP_VIBRATE_ONOFF;

			builder = new AlertDialog.Builder(this);
			builder.setTitle("Set Vibration Mode");
			builder.setItems(new String[] { "Turn Off", "Turn On" }, this);
			alertDialog = builder.create();
			alertDialog.show();
			break;
		case R.id.rotateOption:
			popupMode = PopupMode.POPUP_ROTATE_DIR;
			builder = new AlertDialog.Builder(this);
			builder.setTitle("Set Tetris Shape Rotation Direction");
			builder.setItems(new String[] { "Clock-wise", "Anti clock-wise" },
					this);
			alertDialog = builder.create();
			alertDialog.show();
			break;
		case R.id.moreMenu:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri
					.parse("market://search?q=pub:Sample+Publisher"));
			startActivity(intent);
			break;
		}
		return true;
	}

	@Override
	public void startPressed() {
		// In onClick, index 0 starts the brick game and index 1 the snake game.
		popupMode = PopupMode.POPUP_MODE_GAMES;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("2 In 1");
		String items[] = new String[] { "Brick Game", "Snake Game" };
		builder.setItems(items, this);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();

	}

	@Override
	public void scoreUpdated(int highscore) {
		// Stores whatever value it is given, without comparing it to the saved one.
		SharedPreferences prefs = getSharedPreferences("whiture.tetris.pref",
				Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt("highscore", highscore);
		editor.commit();
	}

	@Override
	public void exitPressed() {
		SharedPreferences prefs = getSharedPreferences("whiture.tetris.pref",
				Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		// Every cell is written, empty ones included, so a board saved earlier is fully
		// overwritten.
		for (int i = 0; i < tetrisGame.tetrisBoardState.length; i++)
			editor.putBoolean("tetrisBoardState" + i,
					tetrisGame.tetrisBoardState[i]);
		// If score is not integer text, parseInt throws here, before commit and finish, so nothing
		// from this method is saved.
		editor.putInt("lastPlayedScore", Integer.parseInt(tetrisGame.score));
		editor.putInt("lastPlayedLevel", tetrisGame.level);
		editor.commit();
		// Called after commit, so the saved state is on disk before the activity closes.
		finish();
	}

	@Override
	public void musicModeChanged(boolean isMusicOn) {
		SharedPreferences prefs = getSharedPreferences("whiture.tetris.pref",
				Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean("musicEnabled", isMusicOn);
		editor.commit();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the position of the tapped item in the dialog that popupMode names.
		switch (popupMode) {
		case POPUP_MODE_LAYOUT:
			switch (which) {
			case 0:
				// popupMode is switched before the nested dialog opens, so its click is routed to
				// the orientation branch.
				popupMode = PopupMode.POPUP_MODE_ORIENTATION;
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Select button orientation");
				builder.setItems(new String[] { "Left", "Right" }, this);
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
				break;
			case 1:
				popupMode = PopupMode.POPUP_MODE_COLORS;
				builder = new AlertDialog.Builder(this);
				builder.setTitle("Select layout color");
				builder.setItems(new String[] { "Blue", "Pink", "Black",
						"White", "Yellow" }, this);
				alertDialog = builder.create();
				alertDialog.show();
				break;
			}
			break;
		case POPUP_MODE_ORIENTATION:
			SharedPreferences prefs = getSharedPreferences("whiture.tetris.pref",
					Context.MODE_PRIVATE);
			Editor editor = prefs.edit();
			switch (which) {
			case 0:
				tetrisGame.isButtonsLayoutOnRightMode = false;
				editor.putString("layoutOrientation", "LHS");
				// Called after the flag changes so the game can apply the new side.
				tetrisGame.optionsSet();
				break;
			case 1:
				tetrisGame.isButtonsLayoutOnRightMode = true;
				editor.putString("layoutOrientation", "RHS");
				tetrisGame.optionsSet();
				break;
			}
			editor.commit();
			break;

		case POPUP_MODE_GAMES:
			switch (which) {
			case 0:
				// The screen is switched before startGame, so the chosen game is the one started.
				tetrisGame.changeScreen(GameScreen.GAME_SCREEN_BRICKS);
				tetrisGame.startGame();
				break;
			case 1:
				tetrisGame.changeScreen(GameScreen.GAME_SCREEN_SNAKES);
				tetrisGame.startGame();
				break;
			}
			break;

		case POPUP_MODE_COLORS:
			prefs = getSharedPreferences("whiture.tetris.pref",
					Context.MODE_PRIVATE);
			editor = prefs.edit();
			switch (which) {
			case 0:
				// Each colour both sets the field and calls changeLayout; the stored string must
				// match the names onCreate parses.
				tetrisGame.gameLayout = GameLayout.LAYOUT_BLUE;
				tetrisGame.changeLayout(GameLayout.LAYOUT_BLUE);
				editor.putString("layoutColor", "blue");
				break;
			case 1:
				tetrisGame.gameLayout = GameLayout.LAYOUT_PINK;
				tetrisGame.changeLayout(GameLayout.LAYOUT_PINK);
				editor.putString("layoutColor", "pink");
				break;
			case 2:
				tetrisGame.gameLayout = GameLayout.LAYOUT_BLACK;
				tetrisGame.changeLayout(GameLayout.LAYOUT_BLACK);
				// "Black" is stored as "grey", which onCreate maps back to LAYOUT_BLACK.
				editor.putString("layoutColor", "grey");
				break;
			case 3:
				tetrisGame.gameLayout = GameLayout.LAYOUT_WHITE;
				tetrisGame.changeLayout(GameLayout.LAYOUT_WHITE);
				editor.putString("layoutColor", "white");
				break;
			case 4:
				tetrisGame.gameLayout = GameLayout.LAYOUT_YELLOW;
				tetrisGame.changeLayout(GameLayout.LAYOUT_YELLOW);
				editor.putString("layoutColor", "yellow");
				break;
			}
			editor.commit();
			break;
		case POPUP_VIBRATE_ONOFF:
			prefs = getSharedPreferences("whiture.tetris.pref",
					Context.MODE_PRIVATE);
			editor = prefs.edit();
			switch (which) {
			case 0:
				// Only the field and the preference change; nothing else in the game is notified.
				tetrisGame.isVibrateEnabled = false;
				editor.putBoolean("vibrateEnabled", false);
				break;
			case 1:
				tetrisGame.isVibrateEnabled = true;
				editor.putBoolean("vibrateEnabled", true);
				break;
			}
			editor.commit();
			break;

		case POPUP_ROTATE_DIR:
			prefs = getSharedPreferences("whiture.tetris.pref",
					Context.MODE_PRIVATE);
			editor = prefs.edit();
			switch (which) {
			case 0:
				// Index 0 is "Clock-wise", matching the item order in onOptionsItemSelected.
				tetrisGame.isRotateOnAntiClockWise = false;
				editor.putBoolean("rotateOnAntiClockWise", false);
				break;
			case 1:
				tetrisGame.isRotateOnAntiClockWise = true;
				editor.putBoolean("rotateOnAntiClockWise", true);
				break;
			}
			editor.commit();
			break;
		}

	}

	@Override
	public void appPressed() {
		// Opens a store listing found by package name.
		Intent intent=new Intent(Intent.ACTION_VIEW);
		intent.setData( Uri
				.parse("market://search?q=pname:com.example.apps.classic.snakes"));
		startActivity(intent);
	}

	@Override
	public void appLoaded() {
	}
}
