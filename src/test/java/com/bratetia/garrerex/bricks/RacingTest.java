/*
 * Plays the racing and ralley modes. The player's car moves between columns and rows while other
 * cars, kept in track.cars as {column, row} pairs, come down the track; passing one scores 100 and
 * hitting one costs a spare. drive holds the speed button and each frame finds the nearest car
 * ahead. It steers away from it to score, or onto its column to crash. crashToGameOver repeats
 * crashes, checking the spare count after each, until the game ends and the menu returns. Seeding
 * MathUtils.random makes the stream of cars repeat.
 */
package com.bratetia.garrerex.bricks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.view.MotionEvent;

import com.badlogic.gdx.math.MathUtils;
import com.garrerex.paper.brick.main.Game.GameScreen;
import com.garrerex.paper.brick.main.screens.BoardScreen.GameStatus;
import com.garrerex.paper.brick.main.screens.RacingScreen;
import com.garrerex.paper.brick.main.sprites.GameSprite;
import com.garrerex.paper.brick.main.sprites.RacingTrack;
import com.garrerex.paper.brick.main.sprites.RacingTrack.RacingTrackStates;

public class RacingTest extends PlayTestBase {

	private RacingScreen racing() {
		return (RacingScreen) screen();
	}

	/** Drives with speed held, away from the nearest car ahead or into it, until a crash or the score. */
	private void drive(boolean dodge, int score) {
		RacingTrack track = racing().track;
		press("rotateButton");
		// At most 3000 frames per drive.
		for (int i = 0; i < 3000 && racing().status == GameStatus.GAME_PLAYING
				&& Integer.parseInt(game().score) < score; i++) {
			int[] next = null;
			// Picks the car with the lowest row that is still above playerRow - 4.
			for (int[] car : track.cars)
				if (car[1] > track.playerRow - 4 && (next == null || car[1] < next[1]))
					next = car;
			if (next != null) {
				// To dodge in ralley, a car in column 4 or more sends the player to column 1,
				// otherwise 6. In racing, a car in column 2 sends the player to 5, otherwise 2. To
				// crash, the target is the car's own column.
				int target = !dodge ? next[0] : racing().isRalley ? (next[0] >= 4 ? 1 : 6) : (next[0] == 2 ? 5 : 2);
				if (target != track.playerColumn) {
					tap(target > track.playerColumn ? "rightButton" : "leftButton");
					// The tap ends with ACTION_UP for the only pointer, so the speed button is
					// pressed again.
					press("rotateButton");
				}
			}
			frames(1);
		}
		release("rotateButton");
	}

	/** Crashes into the cars until the game is over, a spare going at each crash, and the menu comes back. */
	private void crashToGameOver() {
		// The count runs 3 to -1: five crashes from four spares. The crashes while spares remain
		// leave 3, 2, 1 and 0 in OPTION_OVER, and the fifth ends the game with 0.
		for (int spares = 3; spares >= -1; spares--) {
			drive(false, Integer.MAX_VALUE);
			assertEquals(Math.max(spares, 0), racing().option.getActors().size());
			assertEquals(spares >= 0 ? GameStatus.OPTION_OVER : GameStatus.GAME_OVER, racing().status);
			assertEquals(spares >= 0 ? RacingTrackStates.OPTION_OVER : RacingTrackStates.OVER, racing().track.status);
			waitForMenu();
		}
		assertEquals(GameStatus.MENU_DISPLAYING, racing().status);
		assertEquals(RacingTrackStates.WAITING, racing().track.status);
	}

	@Test
	public void playsRacingFromTheMenuToGameOver() {
		MathUtils.random.setSeed(3);
		startMode(GameScreen.GAME_SCREEN_RACING);
		assertTrue(!racing().isRalley && racing().status == GameStatus.GAME_PLAYING);
		assertEquals(4, racing().option.getActors().size());
		tap("rightButton");
		// One right tap puts the car in column 5, one of the two columns the racing dodge uses.
		assertEquals(5, racing().track.playerColumn);
		tap("upButton");
		assertEquals(0, racing().track.playerRow);
		drive(true, 300);
		assertEquals("300", game().score);
		assertEquals(GameStatus.GAME_PLAYING, racing().status);
		crashToGameOver();
	}

	@Test
	public void playsRalleyFromTheMenuToGameOver() {
		MathUtils.random.setSeed(5);
		startMode(GameScreen.GAME_SCREEN_RALLEY);
		RacingTrack track = racing().track;
		assertTrue(racing().isRalley && racing().status == GameStatus.GAME_PLAYING);
		tap("rightButton");
		tap("upButton");
		tap("upButton");
		tap("downButton");
		// After right, up, up, down the ralley car stands at column 3, row 1.
		assertEquals(3, track.playerColumn);
		assertEquals(1, track.playerRow);
		drive(true, 200);
		assertEquals("200", game().score);
		crashToGameOver();
	}

	@Test
	public void passesScoreAndCrashesCostASpare() {
		startMode(GameScreen.GAME_SCREEN_RACING);
		RacingTrack track = racing().track;
		// A car leaving the road in the other lane is passed: 100 points, and 1000 is level 2.
		game().score = "900";
		track.cars.clear();
		// A car in column 5 at row -3, already off the road; one step counts it as passed, and a
		// car at row 20 is what remains.
		track.cars.add(new int[] { 5, -3 });
		track.step();
		assertTrue(track.cars.size() <= 1 && track.cars.get(0)[1] == 20);
		assertEquals("1000", game().score);
		assertEquals(2, game().level);
		// Nothing moves under the exit dialog.
		activity.onBackPressed();
		frames(60);
		// Sixty frames under the dialog leave that car at row 20.
		assertEquals(20, track.cars.get(0)[1]);
		GameSprite dialog = field("exitOption");
		touch(MotionEvent.ACTION_UP, dialog.x + 3 * dialog.width / 4, dialog.y + 7 * dialog.height / 8);
		assertEquals(GameStatus.GAME_PLAYING, racing().status);
		// Rotate held is the speed button: rows go by every 0.05 s instead of the level's 0.4 s.
		press("rotateButton");
		frames(10);
		release("rotateButton");
		assertTrue(track.cars.get(0)[1] <= 18);
		// A car ahead in the lane: its back wheels pass beside the player's nose, its body hits.
		track.cars.set(0, new int[] { 2, 4 });
		track.step();
		assertEquals(GameStatus.GAME_PLAYING, racing().status);
		track.step();
		assertEquals(GameStatus.OPTION_OVER, racing().status);
		assertEquals(3, racing().option.getActors().size());
		waitForMenu();
		assertEquals(GameStatus.GAME_PLAYING, racing().status);
		// The new round starts with no cars.
		assertTrue(track.cars.isEmpty());
		// Changing lane onto a car alongside is a crash too.
		track.cars.add(new int[] { 5, 1 });
		tap("rightButton");
		assertEquals(GameStatus.OPTION_OVER, racing().status);
		assertEquals(2, racing().option.getActors().size());
	}
}
