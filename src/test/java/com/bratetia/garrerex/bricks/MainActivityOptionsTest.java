/*
 * Drives MainActivity's options menu, back key and exit dialog through the running game. Each
 * choice is checked on screen at once, and again from the shared preferences after restart()
 * destroys the activity and starts a new one. choose clicks an options item, then answers each
 * dialog that opens in turn by list index, so nested dialogs take several indices. The exit dialog
 * is a GameSprite hit by stage coordinates, where y grows upward. Near its top, a quarter across
 * exits and three quarters across returns; its lower middle opens a market search.
 */
package com.bratetia.garrerex.bricks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;

import com.garrerex.paper.brick.main.data.ImageData;
import com.garrerex.paper.brick.main.screens.BoardScreen.GameStatus;
import com.garrerex.paper.brick.main.screens.MainScreen;
import com.garrerex.paper.brick.main.sprites.GameSprite;
import com.garrerex.paper.brick.main.sprites.StackCell;
import com.garrerex.paper.brick.main.sprites.TetrisButton;

/** MainActivity's options menu, back key, exit dialog and saved state, through the running game. */
public class MainActivityOptionsTest extends PlayTestBase {

	/**
	 * Each index clicks the dialog that opened last, so later indices answer the dialogs earlier
	 * clicks opened.
	 */
	private void choose(int menuItem, int... items) {
		shadowOf(activity).clickMenuItem(menuItem);
		for (int item : items)
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void buttonOrientationMovesTheControlsAtOnceAndIsSaved() {
		TetrisButton rotate = field("rotateButton"), left = field("leftButton");
		// By default the rotate button sits right of the left button.
		assertTrue(rotate.x > left.x);
		// Layout item 0 is orientation and its item 1 the right-hand mode. The same sprite objects
		// are read again, so they must move at once.
		choose(R.id.layoutOption, 0, 1);
		assertTrue(rotate.x < left.x);
		assertEquals("RHS", prefs().getString("layoutOrientation", null));
		restart();
		assertTrue(game().isButtonsLayoutOnRightMode);
		// After restart, field reads the new screen's buttons.
		assertTrue(((TetrisButton) field("rotateButton")).x < ((TetrisButton) field("leftButton")).x);
	}

	@Test
	public void layoutColourChangesTheBoardAtOnceAndIsSaved() {
		// Layout item 1 is colour: 0 blue, 2 grey. Board and background skins change at once.
		choose(R.id.layoutOption, 1, 0);
		assertSame(ImageData.getTexture("boardBlueS"), ((GameSprite) field("board")).skin);
		assertSame(ImageData.getTexture("bgBlue"), ((GameSprite) field("gameBackground")).skin);
		choose(R.id.layoutOption, 1, 2);
		assertSame(ImageData.getTexture("bgGrey"), ((GameSprite) field("gameBackground")).skin);
		assertEquals("grey", prefs().getString("layoutColor", null));
		restart();
		// With grey saved, the restarted board uses the boardWhiteS texture.
		assertSame(ImageData.getTexture("boardWhiteS"), ((GameSprite) field("board")).skin);
	}

	@Test
	public void vibrationOffStopsItAndOnVibratesOnTheNextSound() {
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// Item 0 turns vibration off. A tap on the level button plays a sound, which must not
		// vibrate.
		choose(R.id.vibrateOption, 0);
		waitForMenu();
		// Lets the menu take taps again after the dialog.
		tap("levelButton");
		assertFalse(shadowOf(vibrator).isVibrating());
		assertFalse(prefs().getBoolean("vibrateEnabled", true));
		choose(R.id.vibrateOption, 1);
		waitForMenu();
		tap("levelButton");
		assertTrue(shadowOf(vibrator).isVibrating());
		restart();
		assertTrue(game().isVibrateEnabled);
	}

	@Test
	public void rotationDirectionTurnsTheFallingShapeAndIsSaved() {
		// Rotate item 1 chooses anticlockwise and saves it at once.
		choose(R.id.rotateOption, 1);
		assertTrue(prefs().getBoolean("rotateOnAntiClockWise", false));
		waitForMenu();
		tap("startButton");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		MainScreen main = (MainScreen) screen();
		main.stack.clearStack();
		main.stack.nextShape = 2; // T, its stem down under (4, 17) once two rows down
		main.stack.enterNextShape();
		main.stack.moveDown();
		main.stack.moveDown();
		tap("rotateButton");
		// Turned anticlockwise from stem down, the stem, fallingCells[3], points right to (5, 17).
		StackCell stem = main.stack.fallingCells[3];
		assertEquals(5, stem.cellXIndex);
		assertEquals(17, stem.cellYIndex);
		restart();
		assertTrue(game().isRotateOnAntiClockWise);
	}

	@Test
	public void moreGamesAndTheExitDialogsLowerPartOpenTheMarket() {
		choose(R.id.moreMenu);
		// More games starts an activity for a market search.
		assertEquals("market://search?q=pub:Sample+Publisher", shadowOf(activity).getNextStartedActivity().getDataString());
		activity.onBackPressed();
		GameSprite dialog = field("exitOption");
		// A quarter up from the dialog's bottom, in the middle, is the market link.
		tapAt(dialog.x + dialog.width / 2, dialog.y + dialog.height / 4);
		assertEquals("market://search?q=pname:com.example.apps.classic.snakes",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void backShowsTheExitDialogWhoseBackReturnsAndWhoseExitSavesAndFinishes() {
		waitForMenu();
		tap("startButton");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		MainScreen main = (MainScreen) screen();
		frames(2);
		// The up button drops the first shape, landing its four cells; addScore then makes the
		// score 100.
		tap("upButton");
		main.addScore(100);
		activity.onBackPressed();
		assertEquals(GameStatus.EXIT_OPTION_DISPLAYING, main.status);
		GameSprite dialog = field("exitOption");
		// Three quarters across near the top is return: play resumes and the activity stays open.
		tapAt(dialog.x + 3 * dialog.width / 4, dialog.y + 7 * dialog.height / 8);
		assertEquals(GameStatus.GAME_PLAYING, main.status);
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		// A quarter across near the top is exit: the activity finishes and saves the score and
		// every board cell.
		tapAt(dialog.x + dialog.width / 4, dialog.y + 7 * dialog.height / 8);
		assertTrue(activity.isFinishing());
		assertEquals(100, prefs().getInt("lastPlayedScore", 0));
		int saved = 0;
		// Each cell is saved under tetrisBoardState plus its index, and exactly the shape's four
		// are true.
		for (int i = 0; i < 200; i++) {
			assertEquals(main.stack.landedCells[i] != null, prefs().getBoolean("tetrisBoardState" + i, false));
			saved += main.stack.landedCells[i] != null ? 1 : 0;
		}
		assertEquals(4, saved);
		restart();
		// After restart, the first back opens the exit dialog and a second back finishes the
		// activity.
		activity.onBackPressed();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aNewHighScoreAndTheMusicButtonAreSavedAndReadAtTheNextStart() {
		waitForMenu();
		// The music button turns music off and saves the choice at once.
		tap("musicButton");
		assertFalse(game().isMusicEnabled);
		assertFalse(prefs().getBoolean("musicEnabled", true));
		tap("startButton");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		((MainScreen) screen()).addScore(300);
		assertEquals(300, prefs().getInt("highscore", 0));
		restart();
		assertEquals("300", field("highscore"));
		assertFalse(game().isMusicEnabled);
		assertSame(ImageData.getTexture("soundoff"), ((GameSprite) field("soundSymbol")).skin);
		// Nothing in this run started another activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	private void tapAt(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}
}
