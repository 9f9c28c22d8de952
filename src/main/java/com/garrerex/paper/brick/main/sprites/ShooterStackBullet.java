/*
 * Moves a fired enemy bullet diagonally down the ten-column grid, one cell per throttle() call,
 * bouncing between columns 0 and 9.
 */
package com.garrerex.paper.brick.main.sprites;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * The enemy stack's bullet: each throttle() it goes one row down and one column left or right, as
 * its direction says, turning back off the side walls.
 */
public class ShooterStackBullet extends Bullet {

	public ShooterStackBullet(TextureRegion sprite, short cellXIndex, short cellYIndex, float cellGap, float originX,
			float originY) {
		super(sprite, cellXIndex, cellYIndex, cellGap, originX, originY);
	}

	@Override
	public void throttle() {
		if (!hasGotFired)
			return;
		// The turn is settled before the step, so the next column stays within 0 to 9: at column 9
		// heading right, the bullet goes to column 8, one row lower.
		if (cellXIndex == 0 && direction != BulletDirection.DIR_RIGHT)
			direction = BulletDirection.DIR_RIGHT;
		else if (cellXIndex == 9 && direction == BulletDirection.DIR_RIGHT)
			direction = BulletDirection.DIR_LEFT;
		moveTo(cellXIndex + (direction == BulletDirection.DIR_RIGHT ? 1 : -1), cellYIndex - 1);
	}
}
