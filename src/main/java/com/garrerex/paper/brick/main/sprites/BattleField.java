/*
 * Runs Battle's board for BattleScreen. The player's tank and three enemy tanks are children of
 * this group, and addBullets puts their bullets on the stage. act either plays a picture or, while
 * PLAYING, steps the bullets every 0.05 s and the enemies at a pace set by the level. Hits go back
 * to the screen through enemyHit and playerHit, and playerHit's answer decides between the
 * lost-life sweep and game over. loadField sets up each round by placing the player and clearing
 * the enemies and bullets.
 */
package com.garrerex.paper.brick.main.sprites;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.garrerex.paper.brick.main.screens.BattleScreen;
import com.garrerex.paper.brick.main.screens.BattleScreen.TankState;

/**
 * Battle's board: the player's tank, the enemies that enter at the top corners, move and fire at a
 * pace set by the level, the bullets in flight, and the board animation.
 */
public class BattleField extends Group {

	public static enum BattleFieldStates {
		PLAYING, OVER, OPTION_OVER, WAITING, MENU_LEVEL_01, MENU_LEVEL_02, MENU_LEVEL_03, MENU_LEVEL_04, MENU_LEVEL_05,
		MODE_BRICKS, MODE_SNAKES, MODE_ARCANOID, MODE_RACING, MODE_BATTLE, MODE_SLIDER, MODE_SHOOTER, MODE_FILLER,
		MODE_LINOID, MODE_TENNIS, MODE_RALLEY, MODE_SNAKES_B
	}

	public BattleFieldStates status = BattleFieldStates.WAITING;
	public final BattleTank player;
	public final BattleTank[] enemies = new BattleTank[3];
	private final BattleScreen screen;
	private final BoardAnimation animation;
	private float enemyDeltaSum, bulletDeltaSum;

	public BattleField(TextureRegion region, float cellGap, float originX, float originY, BattleScreen screen) {
		this.screen = screen;
		// x and y are set before the tanks are made, because createTank hands them to each Bullet
		// as the grid origin.
		x = originX;
		y = originY;
		player = createTank(region, cellGap);
		for (int i = 0; i < enemies.length; i++)
			enemies[i] = createTank(region, cellGap);
		animation = new BoardAnimation(region, cellGap);
		addActor(animation);
	}

	/** A tank in this group; its bullet sits on the stage at the grid's origin, as bullets do. */
	private BattleTank createTank(TextureRegion region, float cellGap) {
		BattleTank tank = new BattleTank(cellGap, region, (short) 0, (short) 0);
		tank.bullet = new Bullet(region, (short) 0, (short) 0, cellGap, x, y);
		addActor(tank);
		return tank;
	}

	/** Adds the bullets to the stage, above the board. */
	public void addBullets(com.badlogic.gdx.scenes.scene2d.Stage stage) {
		stage.addActor(player.bullet);
		for (BattleTank enemy : enemies)
			stage.addActor(enemy.bullet);
	}

	/** A new round: the player at the bottom facing up, no enemy, no bullet, no picture. */
	public void loadField() {
		animation.reset();
		player.enterTankToBattle((short) 3, (short) 0, TankState.DIR_UP);
		// Bullets of the last round are stopped so none flies into the new one.
		player.bullet.hasGotFired = false;
		for (BattleTank enemy : enemies) {
			enemy.setStatus(TankState.OVER);
			enemy.bullet.hasGotFired = false;
		}
		// Both timers restart, so the first bullet and enemy steps come a full interval into the
		// round.
		enemyDeltaSum = bulletDeltaSum = 0;
	}

	/** Takes every tank and bullet off the board. */
	private void clearField() {
		player.setStatus(TankState.OVER);
		player.bullet.hasGotFired = false;
		for (BattleTank enemy : enemies) {
			enemy.setStatus(TankState.OVER);
			enemy.bullet.hasGotFired = false;
		}
	}

	@Override
	public void act(float delta) {
		boolean[][] picture = BoardAnimation.pictureFor(status);
		if (picture != null) {
			if (animation.play(picture)) {
				status = BattleFieldStates.WAITING;
				screen.boardAnimationCompleted();
			}
		} else if (status == BattleFieldStates.PLAYING) {
			bulletDeltaSum += delta;
			if (bulletDeltaSum >= 0.05f) {
				bulletDeltaSum = 0;
				throttleBullets();
			}
			enemyDeltaSum += delta;
			// Level 1 waits 0.2 * 5 = 1 s between enemy moves and level 5 waits 0.2 s; status is
			// checked again because throttleBullets may have ended the round just above.
			if (status == BattleFieldStates.PLAYING && enemyDeltaSum >= 0.2f * (6 - screen._game.level)) {
				enemyDeltaSum = 0;
				moveEnemies();
			}
		}
		super.act(delta);
	}

	/** Each flying bullet moves a cell; the player's hits an enemy, an enemy's hits the player. */
	public void throttleBullets() {
		player.bullet.throttle();
		for (BattleTank enemy : enemies) {
			// The flag is cleared on a hit, so one bullet takes out at most one enemy.
			if (player.bullet.hasGotFired && enemy.isTankHitByBullet(player.bullet)) {
				player.bullet.hasGotFired = false;
				enemy.setStatus(TankState.OVER);
				screen.enemyHit();
			}
		}
		for (BattleTank enemy : enemies) {
			enemy.bullet.throttle();
			// Enemy bullets move one at a time; the first that hits clears the board and returns,
			// so the later enemy bullets do not move on that step.
			if (enemy.bullet.hasGotFired && player.isTankHitByBullet(enemy.bullet)) {
				clearField();
				// A true answer from playerHit leads to the lost-life sweep, and false to game
				// over.
				status = screen.playerHit() ? BattleFieldStates.OPTION_OVER : BattleFieldStates.OVER;
				return;
			}
		}
	}

	/** Enemies step or turn and may fire; an empty corner lets a new one in. */
	public void moveEnemies() {
		for (BattleTank enemy : enemies) {
			// A dead tank is tried at an entry corner instead of moving this turn.
			if (enemy.status == TankState.OVER) {
				enterEnemy(enemy);
				continue;
			}
			// For each live enemy: one chance in four to turn either way; otherwise it steps
			// ahead, or turns when blocked. Then there is one chance in three to fire, and fire
			// refuses while its bullet still flies.
			if (MathUtils.random(0, 3) == 0)
				enemy.rotateTank(MathUtils.random(0, 1) == 0);
			else if (canMove(enemy))
				moveAhead(enemy);
			else
				enemy.rotateTank(true);
			if (MathUtils.random(0, 2) == 0)
				enemy.fire();
		}
	}

	private void enterEnemy(BattleTank enemy) {
		// Column 0 or 7 on row 17, so the 3x3 block takes columns 0 to 2 or 7 to 9 and rows 17 to
		// 19.
		enemy.enterTankToBattle((short) (MathUtils.random(0, 1) * 7), (short) 17, TankState.DIR_DOWN);
		for (BattleTank tank : tanks())
			if (tank != enemy && enemy.isTankColliding(tank)) {
				enemy.setStatus(TankState.OVER);
				return;
			}
	}

	/** Whether the tank can step the way it faces: no edge and no live tank ahead. */
	public boolean canMove(BattleTank tank) {
		// Any live tank whose canTankMove refuses stops the move, and a dead tank never moves.
		for (BattleTank other : tanks())
			if (other != tank && other.status != TankState.OVER && !other.canTankMove(tank))
				return false;
		return tank.status != TankState.OVER;
	}

	private void moveAhead(BattleTank tank) {
		switch (tank.status) {
		case DIR_UP:
			tank.moveUp();
			break;
		case DIR_DOWN:
			tank.moveDown();
			break;
		case DIR_LEFT:
			tank.moveLeft();
			break;
		// The default covers DIR_RIGHT; moveEnemies only gets here for a live tank, so OVER never
		// arrives.
		default:
			tank.moveRight();
			break;
		}
	}

	private BattleTank[] tanks() {
		// A new array on every call, with the player first.
		return new BattleTank[] { player, enemies[0], enemies[1], enemies[2] };
	}
}
