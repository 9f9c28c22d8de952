/*
 * Draws a Battle tank from six reusable cells. setStatus rebuilds the children from SHAPES for the
 * facing and records the first cell as the nozzle. fire then launches the tank's bullet from there
 * in the same direction. Stepping and collision tests are inherited from Tank.
 */
package com.garrerex.paper.brick.main.sprites;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.garrerex.paper.brick.main.screens.BattleScreen;

/**
 * A tank of Battle, the player's or an enemy: six cells of its 3x3 block drawn facing its status,
 * the barrel cell being the nozzle. OVER takes it off the board.
 */
public class BattleTank extends Tank {

	/** The six cells per direction (DIR_UP, DIR_DOWN, DIR_LEFT, DIR_RIGHT) from the lower left, the nozzle first. */
	private static final int[][][] SHAPES = { { { 1, 2 }, { 0, 1 }, { 1, 1 }, { 2, 1 }, { 0, 0 }, { 2, 0 } },
			{ { 1, 0 }, { 0, 1 }, { 1, 1 }, { 2, 1 }, { 0, 2 }, { 2, 2 } },
			{ { 0, 1 }, { 1, 0 }, { 1, 1 }, { 1, 2 }, { 2, 0 }, { 2, 2 } },
			{ { 2, 1 }, { 1, 0 }, { 1, 1 }, { 1, 2 }, { 0, 0 }, { 0, 2 } } };

	/** Built in initialize, which runs inside Tank's constructor: no initialiser may undo it. */
	private StackCell[] cells;
	/** The tank's own bullet. */
	public Bullet bullet;

	public BattleTank(float cellGap, TextureRegion cellRegion, short yIndex, short xIndex) {
		super(cellGap, cellRegion, yIndex, xIndex);
	}

	@Override
	public void initialize(TextureRegion sprite) {
		cells = new StackCell[6];
		for (int i = 0; i < 6; i++)
			cells[i] = new StackCell(sprite, (short) 0, (short) 0, cellGap);
		setStatus(BattleScreen.TankState.OVER);
	}

	@Override
	public void setStatus(BattleScreen.TankState tankState) {
		status = tankState;
		// Clearing first means a turn, or OVER, leaves no stale cells behind.
		clear();
		if (tankState == BattleScreen.TankState.OVER)
			return;
		// Indexing by ordinal needs TankState to start with DIR_UP, DIR_DOWN, DIR_LEFT, DIR_RIGHT
		// in the order of SHAPES; DIR_UP at xIndex 3, yIndex 0 puts the nozzle at column 4, row 2.
		int[][] shape = SHAPES[tankState.ordinal()];
		for (int i = 0; i < 6; i++) {
			cells[i].setCellCoordinates((short) (xIndex + shape[i][0]), (short) (yIndex + shape[i][1]));
			addActor(cells[i]);
		}
		nozzleXIndex = cells[0].cellXIndex;
		nozzleYIndex = cells[0].cellYIndex;
	}

	/** Fires the bullet from the nozzle the way the tank faces, unless it is still flying. */
	public boolean fire() {
		if (bullet.hasGotFired || status == BattleScreen.TankState.OVER)
			return false;
		bullet.setCellCoordinates(nozzleXIndex, nozzleYIndex);
		// The bullet's direction is chosen by the same ordinal, so BulletDirection must list its
		// directions in TankState's order.
		bullet.direction = Bullet.BulletDirection.values()[status.ordinal()];
		bullet.hasGotFired = true;
		return true;
	}
}
