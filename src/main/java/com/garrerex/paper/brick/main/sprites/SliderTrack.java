/*
 * Drives the Slider board once per frame from act(). A status with a board picture plays that
 * animation, CRASHING blinks a patch of cells, and PLAYING shifts the rows on a timer. The cells
 * array is what collision tests read, while the group's children are what is drawn, so every
 * change must touch both. Each finished stage is reported back through the screen's callbacks.
 */
package com.garrerex.paper.brick.main.sprites;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.garrerex.paper.brick.main.screens.SliderScreen;

/**
 * The Slider's track: every odd row from 1 to 17 is a wall of blocks with a gap of three cells; the
 * rows from 1 up shift one column right (wrapping) on the level's timer and carry the ball; row 19
 * holds the line that the joined balls build, and row 0 stays empty. Cells are indexed
 * row * 10 + column, row 0 at the bottom.
 */
public class SliderTrack extends Group {

	public static enum TrackState {
		PLAYING, CRASHING, OVER, WAITING, OPTION_OVER, MENU_LEVEL_01, MENU_LEVEL_02, MENU_LEVEL_03, MENU_LEVEL_04,
		MENU_LEVEL_05, MODE_BRICKS, MODE_SNAKES, MODE_ARCANOID, MODE_RACING, MODE_BATTLE, MODE_SLIDER, MODE_SHOOTER,
		MODE_FILLER, MODE_LINOID, MODE_TENNIS, MODE_RALLEY, MODE_SNAKES_B
	}

	public TrackState status = TrackState.WAITING;

	/** The blocks and, in row 19, the line's cells; the line's cells stay here until clearLines(). */
	private final StackCell[] cells = new StackCell[200];
	private final SliderScreen screen;
	private final TextureRegion region;
	private final float cellGap;
	private final BoardAnimation animation;
	/** The cells around a crash, shown and hidden in turn while CRASHING. */
	private final Group crashPatch = new Group();
	private float lastDeltaSum;
	private int crashSteps;

	public SliderTrack(String cellType, float cellGap, SliderScreen screen, TextureRegion region) {
		this.cellGap = cellGap;
		this.screen = screen;
		this.region = region;
		animation = new BoardAnimation(region, cellGap);
		addActor(animation);
	}

	@Override
	public void act(float delta) {
		// While the exit dialog shows, even super.act() is skipped, so no child advances either.
		if (screen.status == SliderScreen.SliderState.EXIT_OPTION_DISPLAYING)
			return;
		boolean[][] picture = BoardAnimation.pictureFor(status);
		if (picture != null) {
			// play() is called every frame until it returns true; only then does the track drop to
			// WAITING.
			if (animation.play(picture)) {
				status = TrackState.WAITING;
				screen.boardAnimationCompleted();
			}
		} else if (status == TrackState.CRASHING) {
			// Counted in frames, not seconds: every sixth frame removeActor() either takes the
			// patch off or, returning false because it was already off, puts it back; frame 60
			// ends the crash.
			crashSteps++;
			if (crashSteps == 60)
				screen.crashTrackCompleted();
			else if (crashSteps % 6 == 0 && !removeActor(crashPatch))
				addActor(crashPatch);
		} else if (status == TrackState.PLAYING) {
			// The period shrinks with the level: level 1 waits 1.25 seconds, level 5 only 0.25.
			// The frame that triggers a move does not add its delta.
			if (lastDeltaSum >= 0.25f * (6 - screen._game.level)) {
				lastDeltaSum = 0;
				moveBlocks();
				screen.blocksMoved();
			} else {
				lastDeltaSum += delta;
			}
		}
		super.act(delta);
	}

	/** A fresh field of walls, each with its gap at a random column; the line's cells come back. */
	public void initialize() {
		clearTrack();
		for (int row = 1; row < 18; row += 2) {
			int gap = MathUtils.random(0, 9);
			for (int column = 0; column < 10; column++)
				if ((column - gap + 10) % 10 >= 3) {
					cells[row * 10 + column] = new StackCell(region, (short) column, (short) row, cellGap);
					addActor(cells[row * 10 + column]);
				}
		}
		// The line's cells survive in the array, but clear() took them out of the group, so they
		// are added back here.
		for (int i = 190; i < 200; i++)
			if (cells[i] != null)
				addActor(cells[i]);
		lastDeltaSum = 0;
	}

	/** Takes every cell and picture off the board; the line's cells are kept for initialize(). */
	public void clearTrack() {
		// clear() also drops the animation and the crash patch, so the animation is re-added at
		// once; the array is emptied only up to index 189.
		clear();
		addActor(animation);
		animation.reset();
		java.util.Arrays.fill(cells, 0, 190, null);
	}

	/** Forgets the line built so far. */
	public void clearLines() {
		for (int i = 190; i < 200; i++) {
			removeActor(cells[i]);
			cells[i] = null;
		}
	}

	/** Stops the track and blinks the cells around the crash; crashTrackCompleted() follows about a second later. */
	public void crashTrack(int cellIndex) {
		status = TrackState.CRASHING;
		crashSteps = 0;
		crashPatch.clear();
		// A three-by-three square around the crash cell, clipped at the edges: index 190 (row 19,
		// column 0) gives only columns 0 and 1 of rows 18 and 19.
		for (int column = cellIndex % 10 - 1; column <= cellIndex % 10 + 1; column++)
			for (int row = cellIndex / 10 - 1; row <= cellIndex / 10 + 1; row++)
				if (column >= 0 && column < 10 && row >= 0 && row < 20)
					crashPatch.addActor(new StackCell(region, (short) column, (short) row, cellGap));
		addActor(crashPatch);
	}

	/** True when the ball stands on a block or a line cell while the track plays (never again once it crashes). */
	public boolean isSliderBallColliding(SliderBall ball) {
		return status == TrackState.PLAYING && cells[ball.cellIndex] != null;
	}

	/**
	 * The ball joins the line in its column when that cell is free; a line made full clears the board
	 * and calls lineCompleted(). False when the cell is taken.
	 */
	public boolean addBallToTrack(int cellIndex) {
		// The ball's column picks the slot: cellIndex 187 means column 7, slot 197.
		int index = 190 + cellIndex % 10;
		if (cells[index] != null)
			return false;
		cells[index] = new StackCell(region, (short) (index % 10), (short) 19, cellGap);
		addActor(cells[index]);
		for (int i = 190; i < 200; i++)
			if (cells[i] == null)
				return true;
		// clearTrack() leaves the full line in the array, so the line is forgotten only if
		// clearLines() runs before the next initialize().
		clearTrack();
		screen.lineCompleted();
		return true;
	}

	/** Every row from 1 up moves one column right, the last column coming round to the first. */
	private void moveBlocks() {
		// Row 19 is shifted too, so the line turns with the walls; row 0 never moves.
		for (int row = 1; row < 20; row++) {
			StackCell last = cells[row * 10 + 9];
			// The last cell is saved first because the copy overwrites it; System.arraycopy
			// handles the overlapping ranges as if through a temporary copy.
			System.arraycopy(cells, row * 10, cells, row * 10 + 1, 9);
			cells[row * 10] = last;
			// Each moved cell gets its new slot's coordinates, so drawing matches the array.
			for (int column = 0; column < 10; column++)
				if (cells[row * 10 + column] != null)
					cells[row * 10 + column].setCellCoordinates((short) column, (short) row);
		}
	}

	public float getCellWidth() {
		return region.getRegionWidth();
	}
}
