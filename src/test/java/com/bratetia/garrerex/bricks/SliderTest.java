/*
 * Runs the slider mode under Robolectric: a ball climbs through gaps in rows of moving walls to
 * add one block to the top line. Helpers read the screen, track, ball and spare sprites by private
 * field name, and climb steers the ball with arrow taps as a player would. startSlider must come
 * first; its seed fixes where the gaps lie. Tests check scoring at the top, crashes costing
 * spares, a completed line, and that a crash waits while the exit dialog shows.
 */
package com.bratetia.garrerex.bricks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.robolectric.annotation.Config;

import android.view.MotionEvent;

import com.badlogic.gdx.math.MathUtils;
import com.garrerex.paper.brick.main.Game;
import com.garrerex.paper.brick.main.screens.SliderScreen;
import com.garrerex.paper.brick.main.screens.SliderScreen.SliderState;
import com.garrerex.paper.brick.main.sprites.GameSprite;
import com.garrerex.paper.brick.main.sprites.SliderBall;
import com.garrerex.paper.brick.main.sprites.SliderOption;
import com.garrerex.paper.brick.main.sprites.SliderTrack;
import com.garrerex.paper.brick.main.sprites.SliderTrack.TrackState;
import com.garrerex.paper.brick.main.sprites.StackCell;

public class SliderTest extends PlayTestBase {

	private SliderScreen slider() {
		return (SliderScreen) screen();
	}

	private SliderTrack track() {
		return field("sliderTrack");
	}

	private SliderBall ball() {
		return field("sliderBall");
	}

	private int spares() {
		return ((SliderOption) field("sliderOption")).getActors().size();
	}

	private StackCell cell(int index) {
		// The track's private cells array, indexed by row times 10 plus column; null means an
		// empty cell.
		return ((StackCell[]) field(track(), "cells"))[index];
	}

	private void startSlider() {
		// Seed 7 fixes the wall layout that climb and the fixed positions below rely on.
		MathUtils.random.setSeed(7);
		startMode(Game.GameScreen.GAME_SCREEN_SLIDER);
		assertEquals(SliderState.GAME_PLAYING, slider().status);
		assertEquals(TrackState.PLAYING, track().status);
	}

	/** Steers the ball up through the walls' gaps as a player would, until it stands in this row. */
	private void climb(int row) {
		// At most 200 taps; the assertion after the loop catches a climb that never gets there.
		for (int i = 0; i < 200 && ball().cellYIndex < row; i++) {
			// up is the first index of the row above; gap starts at -10 so any free column is
			// nearer than it.
			int up = (ball().cellYIndex + 1) * 10, column = ball().cellXIndex, gap = -10;
			// Picks the free column nearest the ball; on a tie the lower column stays, as the
			// comparison is strict. Ball at 6 with 2 and 8 free: |8-6| = 2 beats |2-6| = 4, so gap
			// is 8.
			for (int c = 0; c < 10; c++)
				if (cell(up + c) == null && Math.abs(c - column) < Math.abs(gap - column))
					gap = c;
			// Under the gap it goes up; otherwise one column toward it per tap.
			tap(gap == column ? "upButton" : gap < column ? "leftButton" : "rightButton");
		}
		assertEquals(row, ball().cellYIndex);
	}

	@Test
	public void playsSliderFromTheMenuUntilTheLastSpareEndsTheGame() {
		startSlider();
		// The blocks move on the level's timer and carry a ball that has left row 0.
		climb(2);
		int column = ball().cellXIndex;
		frames(80);
		// 80 frames of the level's timer moved the wall the ball rides one column right.
		assertEquals(column + 1, ball().cellXIndex);
		// A ball that reaches the top joins the line there and scores.
		climb(18);
		column = ball().cellXIndex;
		tap("upButton");
		// A join scores 100 and puts a block in row 19 at the ball's column; the ball starts again
		// from row 0.
		assertEquals("100", game().score);
		assertEquals(0, ball().cellYIndex);
		assertEquals(19, cell(190 + column).cellYIndex);
		// Running into the wall crashes: each crash costs a spare, the one with none left ends the game.
		for (int lost = 1; lost <= 5; lost++) {
			// Six left taps run the ball past column 0 from its start in column 5.
			for (int i = 0; i < 6; i++)
				tap("leftButton");
			// Four spares at the start: 3, 2, 1, 0, and the fifth crash, with none left, stays at
			// 0 and ends the game.
			assertEquals(Math.max(0, 4 - lost), spares());
			assertEquals(lost < 5 ? SliderState.OPTION_OVER : SliderState.GAME_OVER, slider().status);
			// 120 frames let each crash and the pause after it finish.
			frames(120);
		}
		waitForMenu();
		assertEquals(SliderState.MENU_DISPLAYING, slider().status);
		assertEquals(TrackState.WAITING, track().status);
		assertEquals(SliderBall.SliderBallStates.GAME_OVER, ball().status);
	}

	@Test
	public void aFailedJoinCrashesTheBallOnce() {
		startSlider();
		// A block already at 193, row 19 column 3, straight above the ball: moving up into it
		// crashes instead of joining, with no score.
		track().addBallToTrack(193);
		ball().setCellCoordinates((short) 3, (short) 18);
		tap("upButton");
		assertEquals(SliderState.OPTION_OVER, slider().status);
		assertEquals(3, spares());
		assertEquals("0", game().score);
	}

	@Test
	public void aCrashPlaysOnLaterFramesAndWaitsUnderTheExitDialog() {
		startSlider();
		// At the right edge the moving blocks carry the ball into a crash.
		ball().setCellCoordinates((short) 9, (short) 2);
		for (int i = 0; i < 80 && track().status == TrackState.PLAYING; i++)
			frames(1);
		assertEquals(SliderState.OPTION_OVER, slider().status);
		assertEquals(TrackState.CRASHING, track().status);
		assertEquals(3, spares());
		activity.onBackPressed();
		// 200 frames under the dialog leave the crash where it was.
		frames(200);
		assertEquals(TrackState.CRASHING, track().status);
		GameSprite dialog = field("exitOption");
		touch(MotionEvent.ACTION_DOWN, dialog.x + dialog.width * 0.75f, dialog.y + dialog.height * 0.9f);
		touch(MotionEvent.ACTION_UP, dialog.x + dialog.width * 0.75f, dialog.y + dialog.height * 0.9f);
		assertEquals(SliderState.OPTION_OVER, slider().status);
		// 62 frames finish the crash, 42 more start the next round with the ball back in column 5.
		frames(62);
		assertEquals(TrackState.OPTION_OVER, track().status);
		frames(42);
		assertEquals(SliderState.GAME_PLAYING, slider().status);
		assertEquals(TrackState.PLAYING, track().status);
		assertEquals(SliderBall.SliderBallStates.GAME_ON, ball().status);
		assertEquals(5, ball().cellXIndex);
	}

	@Test
	public void aCompletedLineEndsTheRoundWithoutCostingASpare() {
		startSlider();
		// Nine blocks from 180 to 188; the ball in column 9 is the tenth cell of the line.
		for (int column = 0; column < 9; column++)
			track().addBallToTrack(180 + column);
		ball().setCellCoordinates((short) 9, (short) 18);
		tap("upButton");
		assertEquals("100", game().score);
		assertEquals(SliderState.OPTION_OVER, slider().status);
		assertEquals(TrackState.OPTION_OVER, track().status);
		frames(42);
		assertEquals(SliderState.GAME_PLAYING, slider().status);
		// Still four spares: a line ends the round without a loss.
		assertEquals(4, spares());
		// A fresh field of nine walls of seven blocks besides the animation, and no line.
		assertEquals(64, track().getActors().size());
		for (int i = 190; i < 200; i++)
			assertNull(cell(i));
	}

	@Test
	@Config(qualifiers = "w340dp-h640dp")
	public void theCellsFitTheBoardOnAScreen340PixelsWide() throws Exception {
		startSlider();
		assertCellsFitTheBoard();
	}
}
